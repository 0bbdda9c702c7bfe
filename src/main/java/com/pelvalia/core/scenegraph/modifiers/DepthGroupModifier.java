/*
 * Creates a native modifier with a depth group fixed at construction; nothing changes it
 * afterwards, and finalize frees it.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class DepthGroupModifier implements SceneModifier {

    private final long ptr;

    private final native long alloc(int depthGroup);

    private final native void delete(long ptr);

    public DepthGroupModifier(int depthGroup) {
        this.ptr = alloc(depthGroup);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
