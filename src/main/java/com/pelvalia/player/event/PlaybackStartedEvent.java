package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class PlaybackStartedEvent {
    public final POI poi;

    public PlaybackStartedEvent(POI poi) {
        this.poi = poi;
    }
}
