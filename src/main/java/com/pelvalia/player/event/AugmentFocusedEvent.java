package com.pelvalia.player.event;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/** Posted on the SDK event bus. */
public class AugmentFocusedEvent extends AugmentEvent {
    public AugmentFocusedEvent(Layer20 layer, POI poi) {
        super(layer, poi);
    }
}
