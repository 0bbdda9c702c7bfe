/*
 * Carries one preview frame to the GL thread. updateTexture runs before processFrame so the native
 * code gets the transform matrix refreshed for this frame.
 */
package com.pelvalia.camera;

class ProcessFrameRunnable implements Runnable {
    final CameraRenderManager manager;
    final long timestamp;
    final byte[] data;

    ProcessFrameRunnable(CameraRenderManager manager, long timestamp, byte[] data) {
        this.manager = manager;
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public void run() {
        this.manager.onFrameData(this.timestamp, this.data);

        this.manager.updateTexture();

        CameraRenderManager.processFrame(this.manager.ptr, this.timestamp, this.manager.transformMatrix);
    }
}
