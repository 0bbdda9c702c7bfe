package com.pelvalia.camera;

import com.pelvalia.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the camera thread through its handler. Holding LOCK keeps teardown from overlapping an
 * open. The latch is counted down last, so stop() returns only after the camera is released and the
 * looper is told to quit.
 */
class StopCameraRunnable implements Runnable {
    final CameraRenderManager manager;
    final CountDownLatch latch;

    StopCameraRunnable(CameraRenderManager manager, CountDownLatch latch) {
        this.manager = manager;
        this.latch = latch;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        synchronized(CameraRenderManager.LOCK) {
            Logger.verbose(CameraRenderManager.TAG, "stop() runnable");
            this.manager.camera.stopPreview();
            this.manager.camera.release();
            this.manager.camera = null;

            if(this.manager.bufferPool != null) {
                this.manager.bufferPool.release();
            }

            CleanupRunnable task = new CleanupRunnable(this);

            this.manager.runOnGlThread(task, false);
            this.manager.stopHandler();
            this.latch.countDown();
        }
    }
}
