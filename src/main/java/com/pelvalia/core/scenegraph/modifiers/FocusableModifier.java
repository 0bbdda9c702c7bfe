/*
 * Owns a native modifier with no settings, allocated on construction and freed in finalize.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class FocusableModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final long ptr = alloc();

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
