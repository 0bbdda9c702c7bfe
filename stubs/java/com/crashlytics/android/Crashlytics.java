// Stand-in for the unserved Crashlytics crash-report service: only the members this app calls.
// Nothing is sent anywhere; log lines and exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(String message) { Log.i(TAG, String.valueOf(message)); }
    public static void logException(Throwable throwable) { Log.e(TAG, "exception", throwable); }
    public static void setUserIdentifier(String id) { Log.i(TAG, "user id " + id); }
    public static void setUserEmail(String email) { Log.i(TAG, "user email " + email); }
    public static void setUserName(String name) { Log.i(TAG, "user name " + name); }
}
