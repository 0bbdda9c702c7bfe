/*
 * Handles taps on the navigation drawer's menu. Each tap toggles the item's checked state and
 * closes the drawer. It then dispatches on the item id, either to a MainActivity method or by
 * starting an activity directly. Every branch returns true, so each selection counts as handled.
 * The listener reads MainActivity's drawerLayout and careerUrl fields, so both must be set before
 * the drawer is used.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.widget.Toast;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.AboutActivity;
import com.priratec.mimsconsult.home.ShareActivity;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

final class DrawerItemSelectedListener
  implements NavigationView.OnNavigationItemSelectedListener
{
  private MainActivity activity;
  
  DrawerItemSelectedListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onNavigationItemSelected(MenuItem menuItem)
  {
    // Flips the item's checked state before dispatching, on every tap.
    if (menuItem.isChecked()) {
      menuItem.setChecked(false);
    } else {
      menuItem.setChecked(true);
    }
    // The drawer is closed before dispatch, so it is already closing when the next screen starts.
    this.activity.drawerLayout.closeDrawers();
    switch (menuItem.getItemId())
    {
    case R.id.menu_drugs: 
      this.activity.openDrugSearch();
      return true;
    case R.id.menu_career: 
      Intent careerIntent = new Intent(this.activity.getApplicationContext(), DisplayWebPageActivity.class);
      careerIntent.putExtra("page_url", this.activity.careerUrl);
      careerIntent.putExtra("TITLE", "");
      // The NEW_TASK and MULTIPLE_TASK flags start the career page in a new task on each tap,
      // rather than in the drawer's task.
      careerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      this.activity.startActivity(careerIntent);
      return true;
    case R.id.menu_clinicalNews: 
      this.activity.openClinicalNews();
      return true;
    case R.id.menu_generalNews: 
      this.activity.openGeneralNews();
      return true;
    case R.id.menu_specialReports: 
      this.activity.openSpecialReports();
      return true;
    case R.id.menu_diseases: 
      this.activity.openDiseases();
      return true;
    case R.id.menu_multimedia: 
      // These four items call static MainActivity methods, passing the activity as the only
      // argument.
      MainActivity.access$7200(this.activity);
      return true;
    case R.id.menu_calculators: 
      MainActivity.access$7300(this.activity);
      return true;
    case R.id.menu_medicalEvents: 
      MainActivity.access$7400(this.activity);
      return true;
    case R.id.menu_qcScanner: 
      // When denied, the camera permission is requested with request code 1, and the scanner is not
      // opened on this tap.
      if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED)
      {
        ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.CAMERA" }, 1);
        return true;
      }
      // Reached only when the camera permission is not denied.
      this.activity.openScanner();
      return true;
    case R.id.menu_bookmarks: 
      MainActivity.access$7600(this.activity);
      return true;
    // The notification row is handled by its switch listener, so selecting the row does nothing
    // here.
    case R.id.notification: 
      return true;
    case R.id.menu_privacy_policy: 
      // The privacy policy opens in WebViewActivity, titled with the registration_privacy string
      // and loading the URL from ServiceUrls.
      Intent privacyIntent = new Intent(this.activity.getApplicationContext(), WebViewActivity.class);
      privacyIntent.putExtra("title", this.activity.getString(R.string.registration_privacy));
      privacyIntent.putExtra("source", ServiceUrls.getPrivacyPolicyUrl());
      this.activity.startActivity(privacyIntent);
      return true;
    case R.id.menu_about: 
      this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
      return true;
    case R.id.menu_tell_a_friend: 
      Intent shareIntent = new Intent(this.activity, ShareActivity.class);
      // The %s becomes "IN", and lowercasing the whole string makes the id parameter
      // "in.mimsconsult.priratec.com".
      shareIntent.putExtra(ShareActivity.SHARE_URL_KEY, String.format("https://play.google.com/store/apps/details?id=%s.mimsconsult.priratec.com", new Object[] { "IN" }).toLowerCase());
      shareIntent.putExtra("caller", "MainActivity");
      this.activity.startActivity(shareIntent);
      return true;
    case R.id.menu_logout: 
      // Two different string literals never compare equal, so this branch is never taken and every
      // logout runs the code below.
      if ("IN".equals("CN"))
      {
        new AppUtils().createLogoutDialog(this.activity).create().show();
        return true;
      }
      new AppUtils().createLogoutDialog(this.activity).show();
      // The toast appears at once, together with the dialog, because show does not wait for the
      // user's choice.
      Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.home_logout), Toast.LENGTH_SHORT).show();
      return true;
    // Any unlisted menu id shows a short toast but still reports the item as handled.
    default: 
      Toast.makeText(this.activity.getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
      return true;
    }
  }
}
