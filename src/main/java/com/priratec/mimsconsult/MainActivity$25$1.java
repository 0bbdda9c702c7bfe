package com.priratec.mimsconsult;

import com.priratec.analytics.PlatformType;

import java.util.ArrayList;

final class MainActivity$25$1 implements Runnable {
    private ArrayList items;
    private MainActivity$25 owner;

    MainActivity$25$1(MainActivity$25 owner, ArrayList list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public final void run() {
        // Sends the search entries as a "Notification" event. An empty list is still sent.
        owner.outerActivity.appConfig.trackEvent(owner.outerActivity.getApplication(), "Notification", "Notification", this.items, PlatformType.SECOND);
    }
}
