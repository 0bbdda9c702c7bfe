/*
 * List action shown with the back icon. Executing it finishes the EventListActivity it was built
 * with, closing that screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

final class EventListBackAction extends BaseListItem
{
  private EventListActivity activity;

  public EventListBackAction(EventListActivity activity)
  {
    super(R.drawable.icon_back);
    this.activity = activity;
  }

  @Override
  public final void execute()
  {
    this.activity.finish();
  }
}
