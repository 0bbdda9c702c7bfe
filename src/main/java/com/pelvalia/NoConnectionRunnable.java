/*
 * Posted to the UI thread by ErrorDialogs for code -10. When finish is false, it shows the
 * no-connection dialog and leaves the activity open. When finish is true, it shows a short toast
 * and then finishes the activity.
 */
package com.pelvalia;

import android.app.Activity;
import android.widget.Toast;

import com.pelvalia.player.R;

/**
 * A Runnable for no-connection events.
 * 
 */
final class NoConnectionRunnable implements Runnable {
    final boolean finish;
    final Activity activity;

    NoConnectionRunnable(final boolean finish, final Activity activity) {
        this.finish = finish;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!finish) {
            ErrorDialogs.showNoConnectionDialog(activity);

        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.error_no_active_connection, Toast.LENGTH_SHORT).show();
        }
        if (finish) {
            activity.finish();
        }
    }
}
