package com.pelvalia.controller;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

import java.util.List;

/**
 * Told about POIs added, updated and removed by a layer, and about radius changes.
 */
public interface LayerListener {
    void onPoisChanged(Layer20 layer, List<POI> added, List<POI> updated, List<POI> removed);

    void onLayerProgress(Layer20 layer, int radius);
}
