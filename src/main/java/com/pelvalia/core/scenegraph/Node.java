package com.pelvalia.core.scenegraph;

/**
 * A node of the scene graph. Nodes anchored to a tracked image take the tracker's transform; the
 * others ignore it.
 */
public abstract class Node {

    public abstract void resetRenderables();

    public void setAnchorTransform(float[] anchorTransform) {
    }

    public void setTransform(float[] transform) {
    }

    public void setOpacity(float opacity) {
    }
}
