/*
 * Toggles a relative rotation flag on a native modifier. The native object is allocated with each
 * instance and freed by finalize once the wrapper is collected.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class RelativeRotationModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setRelativeRotation(long ptr, boolean relativeRotation);

    private final long ptr = alloc();

    public final void setRelativeRotation(boolean relativeRotation) {
        setRelativeRotation(ptr, relativeRotation);
    }

    @Override
    protected final void finalize() {
        delete(ptr);
    }

}
