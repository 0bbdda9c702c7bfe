package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

/**
 * Back button item for an event page; executing it finishes the activity.
 */
final class EventPageBackAction extends BaseListItem
{
  private EventPageActivity activity;

  public EventPageBackAction(EventPageActivity paramEventPageActivity)
  {
    super(R.drawable.icon_back);
    this.activity = paramEventPageActivity;
  }

  @Override
  public final void execute()
  {
    this.activity.finish();
  }
}
