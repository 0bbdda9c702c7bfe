/*
 * Sets an opacity value on a native modifier that is created with the object and freed in
 * finalize.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class OpacityModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setOpacity(long ptr, float opacity);

    private final long ptr = alloc();

    public final void setOpacity(float opacity) {
        setOpacity(this.ptr, opacity);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }

}
