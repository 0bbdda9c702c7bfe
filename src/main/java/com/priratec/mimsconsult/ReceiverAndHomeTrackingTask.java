/*
 * Registers the activity's badge receiver for local registrationComplete broadcasts and then, only
 * when a user profile email exists, tracks the Home page.
 */
package com.priratec.mimsconsult;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.SessionPreferences;

final class ReceiverAndHomeTrackingTask
  implements Runnable
{
  private MainActivity activity;
  
  ReceiverAndHomeTrackingTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).registerReceiver(this.activity.badgeReceiver, new IntentFilter("registrationComplete"));
    // The receiver is registered before this check, so it is set up even when no email is stored.
    if (new SessionPreferences(this.activity.getApplicationContext()).getUserProfile().email == null) {
      return;
    }
    this.activity.appConfig.trackPage(this.activity.getApplication(), "Home", "Home", null, TrackingProperty.NONE, PlatformType.SECOND);
  }
}
