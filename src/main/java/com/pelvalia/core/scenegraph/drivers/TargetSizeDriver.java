/*
 * Owns a native driver object that is allocated on construction and freed in finalize, with no
 * other operations.
 */
package com.pelvalia.core.scenegraph.drivers;

public final class TargetSizeDriver implements SceneDriver {

    private final native long alloc();

    private final native void delete(long ptr);

    private final long ptr = alloc();

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }

}
