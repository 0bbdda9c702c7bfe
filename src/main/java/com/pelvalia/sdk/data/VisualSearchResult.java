package com.pelvalia.sdk.data;

/**
 * A layer found by visual search, with the keys of its reference images.
 */
public class VisualSearchResult {
    private final Layer layer;
    private final String[] referenceImages;

    public VisualSearchResult(Layer layer, String[] referenceImages) {
        this.layer = layer;
        this.referenceImages = referenceImages;
    }

    public Layer getLayer() {
        return layer;
    }

    public String[] getReferenceImages() {
        return referenceImages;
    }
}
