/*
 * Records an "App Launch" page view through the activity's appConfig, then saves a false launch
 * flag in the ContentCache passed in. Both the activity and the cache come from whoever creates
 * the task.
 */
package com.priratec.mimsconsult;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ContentCache;

final class LaunchTrackingTask
  implements Runnable
{
  private MainActivity activity;
  private ContentCache store;
  
  LaunchTrackingTask(MainActivity activity, ContentCache store)
  {
    this.activity = activity;
    this.store = store;
  }
  
  @Override
  public final void run()
  {
    // The launch flag is cleared only after the launch page has been tracked.
    this.activity.appConfig.trackPage(this.activity.getApplication(), "Admin", "App Launch", null, TrackingProperty.NONE, PlatformType.FIRST);
    this.store.saveLaunchFlag(false);
  }
}
