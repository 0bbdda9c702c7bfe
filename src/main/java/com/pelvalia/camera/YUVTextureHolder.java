/*
 * Holds native state allocated for a given preview size; setupFrame passes each frame's bytes to
 * it through the stored pointer.
 */
package com.pelvalia.camera;

public final class YUVTextureHolder {
    private native static long alloc(int previewWith, int previewHeight);

    private native static void setupYUVFrame(long ptr, byte[] data);

    private long ptr;

    protected YUVTextureHolder(int previewWith, int previewHeight) {
        this.ptr = alloc(previewWith, previewHeight);
    }

    protected final void setupFrame(byte[] data) {
        setupYUVFrame(this.ptr, data);
    }
}
