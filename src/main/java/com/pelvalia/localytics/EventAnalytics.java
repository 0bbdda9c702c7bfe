/*
 * Acts as a scan listener that reports only the start of image tracking. Once setLayer has given
 * it a layer, each onImageTracked passes that layer and the image key to
 * LocalyticsHelper.tagStartTracking; the other callbacks do nothing.
 */
package com.pelvalia.localytics;

import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.fragment.ScanListener;

/**
 * Tags the start of tracking of a layer's reference images.
 */
public class EventAnalytics implements ScanListener {
    private Layer20 layer;

    public void setLayer(Layer20 layer) {
        this.layer = layer;
    }

    @Override
    public void onImageTracked(String key) {
        // Before setLayer is called, tracked images are not tagged.
        if (layer != null) {
            LocalyticsHelper.tagStartTracking(layer, key);
        }
    }

    @Override
    public void onQrTracked(String key, String value) {
    }

    @Override
    public void onImageLost(String key) {
    }

    @Override
    public void onQrLost(String key, String value) {
    }

    @Override
    public void onTrackingUpdate() {
    }
}
