/*
 * Sets a size value and an enabled flag on a native size modifier, forwarding each directly. The
 * native object is allocated with the instance and freed in finalize.
 */
package com.pelvalia.core.scenegraph.modifiers;

public final class SizeModifier implements SceneModifier {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setEnabled(long ptr, boolean enabled);

    private final native void setSize(long ptr, float size);

    private final long ptr = alloc();

    public final void setSize(float size) {
        setSize(this.ptr, size);
    }

    public final void setEnabled(boolean enabled) {
        setEnabled(this.ptr, enabled);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }


}
