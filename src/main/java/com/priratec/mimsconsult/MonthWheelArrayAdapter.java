package com.priratec.mimsconsult;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Numeric wheel adapter over the range minValue to maxValue, drawn in sans-serif; it keeps the
 * given current item in textSize.
 */
final class MonthWheelArrayAdapter extends NumericWheelAdapter
{
  private int currentIndex;
  private int textSize;

  public MonthWheelArrayAdapter(EventsByMonthActivity activity, Context context, int minValue, int maxValue, int currentItem)
  {
    super(context, minValue, maxValue);
    this.textSize = currentItem;
    setTextSize(16);
  }

  @Override
  public final View getItem(int index, View convertView, ViewGroup parent)
  {
    // Records the last index the wheel asked for before delegating.
    this.currentIndex = index;
    return super.getItem(index, convertView, parent);
  }

  @Override
  protected final void configureTextView(TextView view)
  {
    super.configureTextView(view);
    view.setTypeface(Typeface.SANS_SERIF);
  }
}
