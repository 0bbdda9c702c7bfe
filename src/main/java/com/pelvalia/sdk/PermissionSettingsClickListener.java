/*
 * Handles a click on the permission dialog by opening the system screen that shows this app's
 * details, where the user can change its permissions.
 */
package com.pelvalia.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelvalia.util.Logger;

class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
  final LayarSDKFragment.PermissionDialogFragment fragment;

  PermissionSettingsClickListener(LayarSDKFragment.PermissionDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI names the app whose details screen opens, taken from the dialog fragment's
    // context.
    intent.setData(Uri.parse("package:" + fragment.getContext().getPackageName()));

    Logger.debug(LayarSDKFragment.PermissionDialogFragment.TAG,
        "Attempting to start intent: " + intent);
    fragment.startActivity(intent);
  }
}
