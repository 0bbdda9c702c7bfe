/*
 * Dialog button handler that opens the system location source settings with the stored context and
 * then dismisses the dialog; ErrorDialogs attaches it to the yes button of its GPS-disabled
 * dialog.
 */
package com.pelvalia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Click listener for launching the settings panel for location services.
 * 
 */
final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    LocationSettingsClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.dismiss();
    }
}
