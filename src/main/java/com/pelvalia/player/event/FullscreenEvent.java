package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class FullscreenEvent {
    public final POI poi;
    public final String videoUrl;
    public final boolean videoMode;

    public FullscreenEvent(POI poi, String videoUrl, boolean videoMode) {
        this.poi = poi;
        this.videoUrl = videoUrl;
        this.videoMode = videoMode;
    }
}
