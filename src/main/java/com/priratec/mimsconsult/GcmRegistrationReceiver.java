package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import in.mimsconsult.mims.com.R;

final class GcmRegistrationReceiver extends BroadcastReceiver {
    private MainActivity outerActivity;

    GcmRegistrationReceiver(MainActivity activity) {
        outerActivity = activity;
    }

    /**
     * Called when an intent broadcast is received.
     * @param context  The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Picks a message string by the "sentTokenToServer" preference, which reads as false until
        // it has been written.
        if (sharedPreferences.getBoolean(
                "sentTokenToServer", false)) {
            String message = outerActivity.getString(R.string.gcm_send_message);
        } else {
            String message = outerActivity.getString(R.string.token_error_message);
        }
    }
}
