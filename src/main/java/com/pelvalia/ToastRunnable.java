/*
 * Shows a short toast of a string resource through the application context and, when finish is
 * set, finishes the activity afterwards; ErrorDialogs posts it with runOnUiThread.
 */
package com.pelvalia;

import android.app.Activity;
import android.widget.Toast;

/**
 * Runnable for displaying Toasts.
 * 
 */
final class ToastRunnable implements Runnable {
    final Activity activity;
    final int resId;
    final boolean finish;

    ToastRunnable(final Activity activity, final int resId, final boolean finish) {
        this.activity = activity;
        this.resId = resId;
        this.finish = finish;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        if (finish) {
            activity.finish();
        }
    }
}
