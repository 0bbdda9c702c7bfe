/*
 * Starts RegistrationIntentService with an explicit intent from MainActivity, but only when
 * MainActivity.access$8500 returns true for the activity; otherwise nothing is started.
 */
package com.priratec.mimsconsult;

import android.content.Intent;

import com.gcm.RegistrationIntentService;

final class StartRegistrationServiceTask implements Runnable {
    private MainActivity outerActivity;

    StartRegistrationServiceTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        if (MainActivity.access$8500(outerActivity)) {
            Intent intent = new Intent(outerActivity, RegistrationIntentService.class);
            outerActivity.startService(intent);
        }
    }
}
