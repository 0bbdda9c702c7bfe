/*
 * List action shown with the back icon. Executing it finishes the EventsMainLayout it was given,
 * closing that screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import in.mimsconsult.mims.com.R;

final class EventsMainBackAction extends BaseListItem
{
  private EventsMainLayout layout;

  public EventsMainBackAction(EventsMainLayout layout)
  {
    super(R.drawable.icon_back);
    this.layout = layout;
  }

  @Override
  public final void execute()
  {
    this.layout.finish();
  }
}
