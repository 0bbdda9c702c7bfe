/*
 * Holds a transform in a native constant driver: setTransform sends a float array down,
 * getTransform reads one back, and finalize frees the native object.
 */
package com.pelvalia.core.scenegraph.drivers;

public final class ConstantDriver implements SceneDriver {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native float[] getTransform(long ptr);

    private final native void setTransform(long ptr, float[] transform);

    /**
     * Allocated by a field initializer, so each instance gets its own native object during
     * construction.
     */
    private final long ptr = alloc();

    public final void setTransform(float[] transform) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(transform, "transform");
        setTransform(ptr, transform);
    }

    public final float[] getTransform() {
        return getTransform(ptr);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
