/*
 * Passes a pickable flag to a native modifier; the modifier is allocated with the object and freed
 * in finalize.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class PickableModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setPickable(long ptr, boolean pickable);

    private final long ptr = alloc();

    public final void setPickable(boolean pickable) {
        setPickable(ptr, pickable);
    }

    @Override
    protected final void finalize() {
        delete(ptr);
    }

}
