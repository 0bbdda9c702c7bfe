/*
 * Drawer toggle for the main activity that, each time the drawer opens, posts a side-menu
 * page-tracking call, rewrites some menu titles and syncs the notification switch with the cache.
 * The switch's listener writes each change to the same ContentCache and forces the switch off
 * whenever the activity reports notifications disabled, sending a local broadcast in that case.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class MainDrawerToggle
  extends ActionBarDrawerToggle
{
  final MainActivity activity;
  final ContentCache store;
  
  MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerRes, int closeDrawerRes, ContentCache store)
  {
    super(hostActivity, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
    this.activity = activity;
    this.store = store;
  }
  
  @Override
  public final void onDrawerClosed(View view)
  {
    super.onDrawerClosed(view);
  }
  
  @Override
  public final void onDrawerOpened(View view)
  {
    super.onDrawerOpened(view);
    this.activity.runOnUiThread(new SideMenuTrackingTask(this));
    // The switch is inside the notification item's action view; the null check below skips the
    // sync when it is not found.
    SwitchCompat notificationSwitchCompat = (SwitchCompat)this.activity.navigationView.getMenu().findItem(R.id.notification).getActionView().findViewById(R.id.switch_compat);
    MenuItem specialReportsItem = this.activity.navigationView.getMenu().findItem(R.id.menu_specialReports);
    // Line breaks in these two titles become spaces, so a title split over two lines shows its
    // words on one line.
    specialReportsItem.setTitle(specialReportsItem.getTitle().toString().replace("\n", " "));
    MenuItem calculatorsItem = this.activity.navigationView.getMenu().findItem(R.id.menu_calculators);
    calculatorsItem.setTitle(calculatorsItem.getTitle().toString().replace("\n", " "));
    MenuItem aboutItem = this.activity.navigationView.getMenu().findItem(R.id.menu_about);
    // Every "MIMS" in the About and Tell-a-friend titles becomes "CIMS"; repeating this on each
    // opening changes nothing once done.
    aboutItem.setTitle(aboutItem.getTitle().toString().replace("MIMS", "CIMS"));
    MenuItem tellAFriendItem = this.activity.navigationView.getMenu().findItem(R.id.menu_tell_a_friend);
    tellAFriendItem.setTitle(tellAFriendItem.getTitle().toString().replace("MIMS", "CIMS"));
    if (notificationSwitchCompat != null)
    {
      notificationSwitchCompat.setChecked(this.store.isNotificationActivated());
      // The listener is attached before the forced reset below, so with a stored true and
      // notifications disabled, setChecked(false) fires it: it saves false and, since isChecked is
      // false, sends the blocked broadcast.
      notificationSwitchCompat.setOnCheckedChangeListener(new NotificationSwitchListener(this, notificationSwitchCompat));
      if (!this.activity.isNotificationEnabled())
      {
        notificationSwitchCompat.setChecked(false);
        this.store.saveNotificationActivation(false);
      }
    }
  }
  
  @Override
  public final void onDrawerSlide(View view, float slideOffset)
  {
    super.onDrawerSlide(view, slideOffset);
  }

  static final class SideMenuTrackingTask
    implements Runnable
  {
    private MainDrawerToggle parent;

    SideMenuTrackingTask(MainDrawerToggle parent)
    {
      this.parent = parent;
    }

    @Override
    public final void run()
    {
      this.parent.activity.appConfig.trackPage(this.parent.activity.getApplication(), "Home", "Side_Menu", null, TrackingProperty.NONE, PlatformType.SECOND);
    }
  }

  static final class NotificationSwitchListener
    implements CompoundButton.OnCheckedChangeListener
  {
    private MainDrawerToggle parent;
    private SwitchCompat notificationSwitchCompat;

    NotificationSwitchListener(MainDrawerToggle parent, SwitchCompat notificationSwitchCompat)
    {
      this.parent = parent;
      this.notificationSwitchCompat = notificationSwitchCompat;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
      // Saves the user's choice first, then undoes it if notifications are disabled. Turning the
      // switch on in that state makes setChecked fire a nested call with false, which saves false
      // and sends the broadcast once; the outer call then skips the broadcast because its
      // isChecked is true.
      this.parent.store.saveNotificationActivation(isChecked);
      if (!this.parent.activity.isNotificationEnabled())
      {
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
}
