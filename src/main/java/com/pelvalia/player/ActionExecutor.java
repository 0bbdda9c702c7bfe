package com.pelvalia.player;

import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/**
 * Runs a layer or POI action.
 */
public interface ActionExecutor {
    void executeAction(Layer20 layer, POI poi, Action action);
}
