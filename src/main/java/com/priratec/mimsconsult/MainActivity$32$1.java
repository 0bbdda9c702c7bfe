package com.priratec.mimsconsult;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

final class MainActivity$32$1
  implements Runnable
{
  private MainActivity$32 parent;
  
  MainActivity$32$1(MainActivity$32 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    // Records a side-menu page view each time the drawer is opened.
    this.parent.activity.appConfig.trackPage(this.parent.activity.getApplication(), "Home", "Side_Menu", null, TrackingProperty.NONE, PlatformType.SECOND);
  }
}
