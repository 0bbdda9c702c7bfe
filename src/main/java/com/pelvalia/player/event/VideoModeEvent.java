package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** A POI's video switching between inline and fullscreen; subscribers tell the two apart by the subclass posted. */
public abstract class VideoModeEvent {
    public final POI poi;
    public final String videoUrl;
    public final boolean videoMode;

    protected VideoModeEvent(POI poi, String videoUrl, boolean videoMode) {
        this.poi = poi;
        this.videoUrl = videoUrl;
        this.videoMode = videoMode;
    }
}
