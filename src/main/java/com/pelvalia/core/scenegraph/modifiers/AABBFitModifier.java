package com.pelvalia.core.scenegraph.modifiers;

public final class AABBFitModifier implements SceneModifier {

    private final long ptr;

    private final native long alloc(boolean fit);

    private final native void delete(long ptr);

    private final native void setFit(long ptr, boolean fit);

    /**
     * The initial fit flag goes to the native allocator. setFit can change it later.
     */
    public AABBFitModifier(boolean fit) {
        this.ptr = alloc(fit);
    }

    public final void setFit(boolean fit) {
        setFit(this.ptr, fit);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }


}
