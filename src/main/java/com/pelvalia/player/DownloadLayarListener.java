/*
 * Dialog button listener that, on a click of whatever button it is attached to, opens the player
 * app's store details page by starting a view intent on a market URI from the given activity.
 */
package com.pelvalia.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the player app.
 */
class DownloadLayarListener implements DialogInterface.OnClickListener {
    final LayerActionHandler handler;
    final Activity activity;

    DownloadLayarListener(LayerActionHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvalia")));
    }
}
