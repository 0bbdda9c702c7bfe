package com.pelvalia.player.rendering.renderable;

import com.pelvalia.data.POI;

/**
 * Posted when a web POI asks to open a URL outside its view.
 */
public class OpenUrlEvent {
    public final POI poi;
    public final String url;

    public OpenUrlEvent(POI poi, String url) {
        this.poi = poi;
        this.url = url;
    }
}
