package com.priratec.mimsconsult;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel adapter over a string array, drawn in sans-serif; it keeps the given text size.
 */
final class MonthWheelAdapter extends ArrayWheelAdapter<String>
{
  private int currentIndex;
  private int textSize;

  public MonthWheelAdapter(EventsByMonthActivity paramEventsByMonthActivity, Context paramContext, String[] paramArrayOfString, int paramInt)
  {
    super(paramContext, paramArrayOfString);
    this.textSize = paramInt;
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
