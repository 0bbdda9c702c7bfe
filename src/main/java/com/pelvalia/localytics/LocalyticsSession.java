// Stand-in for the analytics library's session (no upload host is named): it records events and logs them on upload.
package com.pelvalia.localytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One analytics session: a random session id, an installation key kept in preferences, and the
 * events tagged while it is open. upload() hands the recorded events to the log and clears them
 * (this SDK version names no analytics host).
 */
public class LocalyticsSession {
    private static final String TAG = "LocalyticsSession";
    private final String mode;
    private final String sessionKey;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<String> events = new ArrayList<String>();
    private boolean open;

    public LocalyticsSession(Context context, String mode) {
        this.mode = mode;
        SharedPreferences prefs = context.getSharedPreferences("localytics", Context.MODE_PRIVATE);
        String key = prefs.getString("installation_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("installation_key", key).apply();
        }
        sessionKey = key;
    }

    public synchronized void open(String source) {
        open = true;
        events.add("open " + mode + " " + source);
    }

    public synchronized void close(String closeMode) {
        open = false;
        events.add("close " + closeMode);
    }

    public synchronized void tagEvent(String interactionType, String key, Map params, boolean flush) {
        if (open) {
            events.add(interactionType + key + " " + params);
        }
    }

    public synchronized void upload() {
        for (String event : events) {
            Logger.debug(TAG, sessionId + ": " + event);
        }
        events.clear();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
