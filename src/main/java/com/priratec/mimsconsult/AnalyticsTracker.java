/*
 * A static facade that is never instantiated. Every call stores the given Application in a static
 * field and builds a new ServiceUrls just for that call. trackEvent, track, trackPageView and
 * trackScreen all route to the title-and-key trackPage, so they send the same data. getConfigValue
 * reads the last Application stored.
 */
package com.priratec.mimsconsult;

import android.app.Application;

import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;

import java.util.ArrayList;
import java.util.HashMap;

/** Page and event tracking of the screens; hands each call on to ServiceUrls.trackPage (Adobe). */
public final class AnalyticsTracker {
    /**
     * Holds the last Application passed to init or to any trackPage call; getConfigValue needs it
     * to be set first.
     */
    private static Application application;

    private AnalyticsTracker() {
    }

    public static void trackPage(Application app, String channel, String pageName, String title, TrackingProperty key, int platform) {
        // The Application is stored before delegating, so even a call that then fails leaves
        // getConfigValue usable.
        application = app;
        new ServiceUrls(app).trackPage(app, channel, pageName, title, key, platform);
    }

    public static void trackPage(Application app, String channel, String pageName, ArrayList<TrackingEntry> entries, int platform) {
        application = app;
        // The list and map overloads call ServiceUrls overloads of the same shape; nothing is
        // converted here.
        new ServiceUrls(app).trackPage(app, channel, pageName, entries, platform);
    }

    public static void trackPage(Application app, String channel, String pageName, HashMap<TrackingProperty, String> params, int platform) {
        application = app;
        new ServiceUrls(app).trackPage(app, channel, pageName, params, platform);
    }

    /**
     * Behaves exactly like trackPage; this class has no separate path for events.
     */
    public static void trackEvent(Application app, String channel, String pageName, String title, TrackingProperty key, int platform) {
        trackPage(app, channel, pageName, title, key, platform);
    }

    public static void trackEvent(Application app, String channel, String pageName, HashMap<TrackingProperty, String> params, int platform) {
        trackPage(app, channel, pageName, params, platform);
    }

    public static void track(Application app, String channel, String pageName, String title, TrackingProperty key, int platform) {
        trackPage(app, channel, pageName, title, key, platform);
    }

    public static void trackPageView(Application app, String channel, String pageName, String title, TrackingProperty key, int platform) {
        trackPage(app, channel, pageName, title, key, platform);
    }

    public static void trackScreen(Application app, String channel, String pageName, String title, TrackingProperty key, int platform) {
        trackPage(app, channel, pageName, title, key, platform);
    }

    /** Called as the application starts, so that getConfigValue works before any page is tracked. */
    static void init(Application app) {
        application = app;
    }

    /** A base URL placeholder (e.g. BASE_COMMUNITY_URL) resolved for the current environment. */
    public static String getConfigValue(String key) {
        // Resolves against whatever Application was stored last; before any init or trackPage
        // call, the field is still null.
        return new ServiceUrls(application).resolveUrls(key);
    }
}
