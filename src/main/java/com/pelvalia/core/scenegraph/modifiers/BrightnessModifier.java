/*
 * Sets a brightness value on a native modifier that is allocated when the object is built and
 * freed in finalize.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class BrightnessModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setBrightness(long ptr, float brightness);

    private final long ptr = alloc();

    public final void setBrightness(float brightness) {
        setBrightness(this.ptr, brightness);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
