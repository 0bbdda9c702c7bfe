/*
 * Tracks a news search after its request returns 200. onResult turns the non-null query, category
 * and type of the search parameters into tracking entries, and TrackEventTask sends them on the UI
 * thread through appConfig.trackEvent.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.home.NewsSearchParams;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

final class NewsSearchTrackingCallback implements ServiceCallback {
    final MainActivity outerActivity;
    private NewsSearchParams data;

    NewsSearchTrackingCallback(MainActivity activity, NewsSearchParams data) {
        this.outerActivity = activity;
        this.data = data;
    }

    @Override
    public final Context getApplicationContext() {
        return outerActivity.getApplicationContext();
    }

    @Override
    public final void onResult(HashMap<String, String> map, ApiAction action) {
        String status = map.get("RESPONSE_STATUS");

        // Any other status sends no tracking at all.
        if (status.equals("200")) {
            ArrayList items = new ArrayList();
            // Each non-null value adds one entry, so query "x" with category null and type "y"
            // yields PROP_27 and PROP_29 only; with all three null, an empty list is still
            // tracked.
            if (data.query != null) {
                TrackingEntry te = outerActivity.appConfig.createTrackingEntry();
                te.key = TrackingProperty.PROP_27;
                te.value = data.query;
                items.add(te);
            }
            // data.filter must be non-null here, since its fields are read without a check.
            if (data.filter.category != null) {
                TrackingEntry te = outerActivity.appConfig.createTrackingEntry();
                te.key = TrackingProperty.PROP_28;
                te.value = data.filter.category;
                items.add(te);
            }
            if (data.filter.type != null) {
                TrackingEntry te = outerActivity.appConfig.createTrackingEntry();
                te.key = TrackingProperty.PROP_29;
                te.value = data.filter.type;
                items.add(te);
            }
            outerActivity.runOnUiThread(new TrackEventTask(this, items));
        }
    }

    static final class TrackEventTask implements Runnable {
        private ArrayList items;
        private NewsSearchTrackingCallback owner;

        TrackEventTask(NewsSearchTrackingCallback owner, ArrayList list) {
            this.owner = owner;
            this.items = list;
        }

        @Override
        public final void run() {
            // The list is sent with "Notification" as both labels and with PlatformType.SECOND.
            owner.outerActivity.appConfig.trackEvent(owner.outerActivity.getApplication(), "Notification", "Notification", this.items, PlatformType.SECOND);
        }
    }
}
