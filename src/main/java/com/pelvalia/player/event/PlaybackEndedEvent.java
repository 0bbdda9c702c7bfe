package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class PlaybackEndedEvent {
    public final POI poi;

    public PlaybackEndedEvent(POI poi) {
        this.poi = poi;
    }
}
