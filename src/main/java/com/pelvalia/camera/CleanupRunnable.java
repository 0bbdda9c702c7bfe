/*
 * Passes the stopping manager's native pointer to cleanup; camera teardown queues it on the GL
 * thread without waiting.
 */
package com.pelvalia.camera;

class CleanupRunnable implements Runnable {
    final StopCameraRunnable parent;

    CleanupRunnable(StopCameraRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        CameraRenderManager.cleanup(this.parent.manager.ptr);
    }
}
