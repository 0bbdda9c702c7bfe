/*
 * A static pass-through with no state. trackEvent and trackPageWithProperty are identical: each
 * sends value as the title argument of AnalyticsTracker.trackPage, which also stores the
 * Application for later config lookups.
 */
package com.priratec.mimsconsult;

import android.app.Application;

import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;

import java.util.ArrayList;

/** Tracking calls of the newer detail screens; hands them on to AnalyticsTracker. */
public final class AnalyticsTracker2 {
    private AnalyticsTracker2() {
    }

    public static TrackingEntry newEntry() {
        // Each call returns a new TrackingEntry built with a null argument, ready to be collected
        // into the list for trackPage.
        return new TrackingEntry(null);
    }

    public static void trackPage(Application app, String channel, String pageName, ArrayList<TrackingEntry> entries, int platform) {
        AnalyticsTracker.trackPage(app, channel, pageName, entries, platform);
    }

    public static void trackEvent(Application app, String channel, String pageName, String value, TrackingProperty key, int platform) {
        AnalyticsTracker.trackPage(app, channel, pageName, value, key, platform);
    }

    public static void trackPageWithProperty(Application app, String channel, String pageName, String value, TrackingProperty key, int platform) {
        AnalyticsTracker.trackPage(app, channel, pageName, value, key, platform);
    }
}
