/*
 * Back action that does not finish its activity. Instead it calls openEventList on
 * EventsByMonthActivity with that activity's current year and month fields.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

final class EventsByMonthBackAction extends BaseListItem
{
  private EventsByMonthActivity activity;

  public EventsByMonthBackAction(EventsByMonthActivity activity)
  {
    super(R.drawable.icon_back);
    this.activity = activity;
  }

  @Override
  public final void execute()
  {
    this.activity.openEventList(this.activity.year, this.activity.month);
  }
}
