package com.pelvalia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.pelvalia.util.EglOffscreenContext;
import com.pelvalia.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Body of the "camera" thread.
 */
class CameraOpenRunnable implements Runnable {
    final CameraRenderManager manager;
    final CountDownLatch latch;

    CameraOpenRunnable(CameraRenderManager manager, CountDownLatch latch) {
        this.manager = manager;
        this.latch = latch;
    }

    @Override
    public void run() {
        // The looper must exist before the Handler and before Camera.open. stop() posts to this
        // handler, and camera callbacks are delivered on this looper thread.
        Looper.prepare();

        this.manager.handler = new Handler();

        synchronized(CameraRenderManager.LOCK) {
          try {
            // Create buffer pool if needed
            if(this.manager.surfaceView == null) {
                // Without a surface view, a 16x16 offscreen EGL context is created.
                this.manager.bufferPool = new EglOffscreenContext(this.manager.contextFactory, 16, 16);
            }

            if(this.manager.cameraId == -1) {
                Logger.error(CameraRenderManager.TAG, "Could not find back facing camera");
                return;
            }

            try {
                this.manager.camera = Camera.open(this.manager.cameraId);
            } catch(RuntimeException e) {
                Logger.error(CameraRenderManager.TAG, "Could not open camera");
                return;
            }
            Camera.Parameters cameraParams = this.manager.camera.getParameters();
            this.manager.autoFocusSupported = cameraParams.getSupportedFocusModes().contains("auto");

            this.manager.selectPreviewSize();

            // Initialize native code if we're not using a surface view
            if(this.manager.surfaceView == null) {
                CameraRenderManager.initialize(this.manager.ptr, this.manager.usesSurfaceTexture(),
                        this.manager.previewWidth, this.manager.previewHeight);
            }

            // Released once the preview size is known so openCamera can continue; preview setup
            // then runs outside the lock.
          } finally {
            this.latch.countDown();
          }
        }

        // Configure and start camera preview
        this.manager.configureAndStartPreview();

        // Run this looper until stopHandler() quits it
        Looper.loop();
    }
}
