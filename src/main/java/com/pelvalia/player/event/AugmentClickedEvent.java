package com.pelvalia.player.event;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/** Posted on the SDK event bus. */
public class AugmentClickedEvent extends AugmentEvent {
    public AugmentClickedEvent(Layer20 layer, POI poi) {
        super(layer, poi);
    }
}
