package com.pelvalia.player.fragment;

import com.pelvalia.sdk.data.Layer;

/**
 * Tells the SDK client an image of its layer was lost.
 */
class ReferenceImageLostTask implements Runnable {
    final ScanFragment fragment;
    final Layer layer;
    final String key;

    ReferenceImageLostTask(ScanFragment fragment, Layer layer, String key) {
        this.fragment = fragment;
        this.layer = layer;
        this.key = key;
    }

    @Override
    public void run() {
        fragment.sdkClient.onReferenceImageLost(layer, fragment.stripLayerPrefix(layer, key));
    }
}
