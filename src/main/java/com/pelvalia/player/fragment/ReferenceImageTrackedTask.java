package com.pelvalia.player.fragment;

import com.pelvalia.sdk.data.Layer;

/**
 * Tells the SDK client an image of its layer is tracked.
 */
class ReferenceImageTrackedTask implements Runnable {
    final ScanFragment fragment;
    final Layer layer;
    final String key;

    ReferenceImageTrackedTask(ScanFragment fragment, Layer layer, String key) {
        this.fragment = fragment;
        this.layer = layer;
        this.key = key;
    }

    @Override
    public void run() {
        fragment.sdkClient.onReferenceImageTracked(layer, fragment.stripLayerPrefix(layer, key));
    }
}
