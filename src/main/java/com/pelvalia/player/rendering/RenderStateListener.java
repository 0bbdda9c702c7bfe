package com.pelvalia.player.rendering;

import com.pelvalia.tracking.TrackingBackend;

/**
 * Asked before each frame whether the scene can be drawn, then told the targets seen in it.
 */
public interface RenderStateListener {
    boolean isReady();

    void onTrackedImages(TrackingBackend trackingBackend, String[] keys);
}
