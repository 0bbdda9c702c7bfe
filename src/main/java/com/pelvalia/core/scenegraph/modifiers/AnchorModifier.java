/*
 * Configures a native anchor modifier with on-screen size clamping, a stick-up-flat-things flag
 * and a two-value target size, each pushed straight to native code.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class AnchorModifier implements SceneModifier {

    private final long ptr = alloc();

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setClampSizeOnScreen(long ptr, boolean clampSizeOnScreen);

    private final native void setStickUpFlatThings(long ptr, boolean stickUpFlatThings);

    private final native void setTargetSize(long ptr, float targetSizeX, float targetSizeY);

    public final void setStickUpFlatThings(boolean stickUpFlatThings) {
        setStickUpFlatThings(this.ptr, stickUpFlatThings);
    }

    /**
     * Reads only elements 0 and 1 as x and y. Extra elements are ignored, and an array shorter
     * than two throws ArrayIndexOutOfBoundsException.
     */
    public final void setTargetSize(float[] targetSize) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(targetSize, "targetSize");
        setTargetSize(this.ptr, targetSize[0], targetSize[1]);
    }

    public final void setClampSizeOnScreen(boolean clampSizeOnScreen) {
        setClampSizeOnScreen(this.ptr, clampSizeOnScreen);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }

}
