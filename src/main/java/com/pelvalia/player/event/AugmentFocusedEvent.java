package com.pelvalia.player.event;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/** Posted on the SDK event bus. */
public class AugmentFocusedEvent {
    private final Layer20 layer;
    private final POI poi;

    public AugmentFocusedEvent(Layer20 layer, POI poi) {
        this.layer = layer;
        this.poi = poi;
    }

    public Layer20 getLayer() {
        return layer;
    }

    public POI getPoi() {
        return poi;
    }
}
