package com.pelvalia.player.event;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/** A layer's POI augment; subscribers tell the kinds apart by the subclass posted. */
public abstract class AugmentEvent {
    private final Layer20 layer;
    private final POI poi;

    protected AugmentEvent(Layer20 layer, POI poi) {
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
