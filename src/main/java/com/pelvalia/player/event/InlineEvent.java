package com.pelvalia.player.event;

import com.pelvalia.data.POI;

/** Posted on the SDK event bus. */
public class InlineEvent extends VideoModeEvent {
    public InlineEvent(POI poi, String videoUrl, boolean videoMode) {
        super(poi, videoUrl, videoMode);
    }
}
