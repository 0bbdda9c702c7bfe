package com.priratec.mimsconsult;

import android.content.Context;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

import java.util.HashMap;

/**
 * Handles the re-login that MainActivity$13 starts when the home news request returns anything but
 * 200.
 */
final class MainActivity$13$1 implements ServiceCallback {
    private MainActivity$13 outerCallback;

    MainActivity$13$1(MainActivity$13 callback) {
        this.outerCallback = callback;
    }

    @Override
    public final Context getApplicationContext() {
        return this.outerCallback.outerActivity.getApplicationContext();
    }

    @Override
    public final void onResult(HashMap<String, String> map, ApiAction action) {
        String lastResponseString;
        String status = map.get("RESPONSE_STATUS");
        lastResponseString = map.get("RESPONSE_STRING");
        // Only a 200 login result is processed. Other statuses are ignored, and exceptions are
        // printed without rethrowing.
        if (status.equalsIgnoreCase("200")) {
            try {
                this.outerCallback.outerActivity.processLoginResponse(lastResponseString);
                MainActivity.access$6900(this.outerCallback.outerActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
