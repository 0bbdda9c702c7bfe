package com.pelvalia.core.scenegraph.modifiers;

public final class AABBFitModifier implements SceneModifier {

    private final long ptr;

    private final native long alloc(boolean z);

    private final native void delete(long j);

    private final native void setFit(long j, boolean z);

    /**
     * The initial fit flag goes to the native allocator. setFit2 can change it later.
     */
    public AABBFitModifier(boolean aABBFit) {
        this.ptr = alloc(aABBFit);
    }

    public final void setFit2(boolean aABBFit) {
        setFit(this.ptr, aABBFit);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }


}
