package com.pelvalia.player.event;

/** Posted on the SDK event bus. */
public class PoiSelectedEvent {
    private final String poiId;

    public PoiSelectedEvent(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }
}
