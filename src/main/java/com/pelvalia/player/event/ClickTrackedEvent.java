package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class ClickTrackedEvent {
    public final POI poi;

    public ClickTrackedEvent(POI poi) {
        this.poi = poi;
    }
}
