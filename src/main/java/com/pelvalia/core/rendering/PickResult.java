package com.pelvalia.core.rendering;

import com.pelvalia.core.scenegraph.Node;

/**
 * The node hit by a touch, and where the touch hit it in the node's own coordinates.
 */
public class PickResult {
    public final Node node;
    public final float touchX;
    public final float touchY;

    public PickResult(Node node, float touchX, float touchY) {
        this.node = node;
        this.touchX = touchX;
        this.touchY = touchY;
    }
}
