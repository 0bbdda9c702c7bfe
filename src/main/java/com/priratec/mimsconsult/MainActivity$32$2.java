package com.priratec.mimsconsult;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

final class MainActivity$32$2
  implements CompoundButton.OnCheckedChangeListener
{
  private MainActivity$32 parent;
  private SwitchCompat notificationSwitchCompat;
  
  MainActivity$32$2(MainActivity$32 parent, SwitchCompat notificationSwitchCompat)
  {
    this.parent = parent;
    this.notificationSwitchCompat = notificationSwitchCompat;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The user's choice is saved first and then overridden when the system has notifications
    // turned off.
    this.parent.store.saveNotificationActivation(isChecked);
    if (!this.parent.activity.isNotificationEnabled())
    {
      // If the switch was on, this fires the listener again with false. That nested call saves
      // false and also sends the blocked broadcast.
      this.notificationSwitchCompat.setChecked(false);
      this.parent.store.saveNotificationActivation(false);
      if (!isChecked)
      {
        Intent intent = new Intent(AppConstants.notificationBlockedAction);
        LocalBroadcastManager.getInstance(this.parent.activity).sendBroadcast(intent);
      }
    }
  }
}
