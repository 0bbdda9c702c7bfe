package com.pelvalia.core.scenegraph.modifiers;

public final class DepthGroupModifier implements SceneModifier {

    private final long ptr;

    private final native long alloc(int i);

    private final native void delete(long j);

    /**
     * The depth group is fixed at allocation, and no setter changes it.
     */
    public DepthGroupModifier(int depthGroup) {
        this.ptr = alloc(depthGroup);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
