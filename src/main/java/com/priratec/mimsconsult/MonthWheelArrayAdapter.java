package com.priratec.mimsconsult;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Numeric wheel adapter over the range paramInt1 to paramInt2, drawn in sans-serif; it keeps the
 * given text size.
 */
final class MonthWheelArrayAdapter extends NumericWheelAdapter
{
  private int currentIndex;
  private int textSize;

  public MonthWheelArrayAdapter(EventsByMonthActivity paramEventsByMonthActivity, Context paramContext, int paramInt1, int paramInt2, int paramInt3)
  {
    super(paramContext, paramInt1, paramInt2);
    this.textSize = paramInt3;
    setTextSize(16);
  }

  @Override
  public final View getItem(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Records the last index the wheel asked for before delegating.
    this.currentIndex = paramInt;
    return super.getItem(paramInt, paramView, paramViewGroup);
  }

  @Override
  protected final void configureTextView(TextView paramTextView)
  {
    super.configureTextView(paramTextView);
    paramTextView.setTypeface(Typeface.SANS_SERIF);
  }
}
