/*
 * Dialog button handler that opens the system wireless settings with the stored context and then
 * dismisses the dialog; ErrorDialogs uses it for the settings button of its no-connection dialog.
 */
package com.pelvalia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Click listener for launching wireless settings
 * 
 * 
 */
final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    WirelessSettingsClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        dialog.dismiss();
    }
}
