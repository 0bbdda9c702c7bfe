package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class LayerLoadedEvent {
    public final POI poi;

    public LayerLoadedEvent(POI poi) {
        this.poi = poi;
    }
}
