/*
 * Drives the device's first back-facing camera through the legacy Camera API and passes each
 * preview frame to native code, keyed by a pointer allocated in the constructor. start() checks
 * the camera permission, then openCamera() starts a looper thread that opens the camera and picks
 * a preview size. That thread counts down a latch before configuring the preview, so the caller
 * blocks only until the size is known. Each frame reaches onPreviewFrame on that thread and runs
 * synchronously on the GL thread before its buffer is recycled. stop() posts teardown to that
 * thread's handler and waits.
 */
package com.pelvalia.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.pelvalia.util.DeviceFlags;
import com.pelvalia.util.DeviceInfo;
import com.pelvalia.util.EglOffscreenContext;
import com.pelvalia.util.Logger;
import com.pelvalia.util.NativeUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Subclasses supply the preview target and say whether a SurfaceTexture is used; both hooks are
 * called from the camera thread during open and configuration.
 */
public abstract class CameraRenderManager implements Camera.PreviewCallback {
    static final String TAG = CameraRenderManager.class.getSimpleName();

    /**
     * Static, so it serialises open and teardown across every manager instance, not just this one.
     */
    static final Object LOCK = new Object();

    protected Context context;
    /**
     * Native handle from alloc(); every native call takes it, and teardown hands it to cleanup on
     * the GL thread.
     */
    long ptr;
    /**
     * Stays -1 when the constructor finds no back-facing camera, and the open runnable then gives
     * up before calling Camera.open.
     */
    protected int cameraId = -1;
    protected Camera camera;
    /**
     * Created only when no surface view is set, as a 16x16 offscreen context; stop releases it if
     * present.
     */
    EglOffscreenContext bufferPool;
    /**
     * Created on the camera thread; stop() posts teardown through it and stopHandler() quits its
     * looper and clears it.
     */
    Handler handler;
    /**
     * Holds the one frame buffer sized in configureAndStartPreview; each frame returns it to the
     * camera after processing.
     */
    private byte[][] callbackBuffers;
    int previewWidth;
    int previewHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Must be set before start(), because the open path checks it to decide whether to build
     * bufferPool and which thread calls initialize.
     */
    GLSurfaceView surfaceView;
    /**
     * Identity until a subclass's updateTexture overwrites it; processFrame receives it for every
     * frame.
     */
    protected float[] transformMatrix = new float[16];
    /**
     * True only while a camera opened by start() is held; it gates stop() so teardown is posted at
     * most once per open.
     */
    private boolean running;
    boolean autoFocusSupported;
    private boolean continuousFocus;
    /**
     * One-shot: onPreviewFrame clears it after delivering a single frame.
     */
    private Camera.PreviewCallback previewCallback;
    public RequestType frameListener;
    GLSurfaceView.EGLContextFactory contextFactory;

    private native static long alloc();

    private native static int getSensorOrientation(long ptr);

    private native static void setSensorOrientation(long ptr, int orientation);

    private native static void setRenderRotation(long ptr, int rotation);

    private native static long currentTimestamp(long ptr);

    static native void initialize(long ptr, boolean usesSurfaceTexture, int width, int height);

    static native void processFrame(long ptr, long timestamp, float[] matrix);

    static native void cleanup(long ptr);

    /**
     * Allocates native state first, because setSensorOrientation below needs the pointer. Only the
     * first back-facing camera is used; its sensor orientation is stored natively.
     */
    protected CameraRenderManager(Context context, GLSurfaceView.EGLContextFactory contextFactory, int viewWidth, int viewHeight) {
        this.context = context;
        this.contextFactory = contextFactory;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        Matrix.setIdentityM(this.transformMatrix, 0);
        this.ptr = alloc(); // static JNI call

        Camera.CameraInfo info = new Camera.CameraInfo();
        for(int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);

            if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.cameraId = i;

                setSensorOrientation(this.ptr, info.orientation); // static JNI call

                break;
            }
        }
    }

    /**
     * Here w is the long side and h the short side. With w=800 and h=480 the target ratio is
     * 1.667. A 640x480 size (ratio 1.333, off by 0.333) fails the ratio test, while 800x480 passes
     * with height difference 0. A null list, or an empty one, gives null.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.2;
        double bestR = (double) w / h;
        double bestDiff = Double.MAX_VALUE;

        if(sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        for(Camera.Size size : sizes) {
            double r = (double) size.width / size.height;
            Logger.debug(TAG, "checking size (" + size.width + ", " + size.height + "), ratio = " + r
                    + ", diff = " + Math.abs(size.height - h) + ", atol = " + Math.abs(r - bestR)
                    + ", rtol = " + (size.height / (double) h));

            // make sure ratio is reasonable, and prefer downscales
            if(Math.abs(r - bestR) > ASPECT_TOLERANCE
                    || (size.height > h && (size.height / (double) h) > (1.0 + ASPECT_TOLERANCE))) {
                continue;
            }

            // The nearest height wins; the strict comparison keeps the first of equally close
            // sizes.
            if(Math.abs(size.height - h) < bestDiff) {
                optimalSize = size;
                bestDiff = Math.abs(size.height - h);
                Logger.debug(TAG, "-> choose as optimal size (minDiff = " + bestDiff + ")");
            }
        }

        // When no size passes the filters, the ratio is ignored and the size whose height is
        // nearest h is taken.
        if(optimalSize == null) {
            bestDiff = Double.MAX_VALUE;
            for(Camera.Size size : sizes) {
                Logger.debug(TAG, "checking size (" + size.width + ", " + size.height + "), diff = " + Math.abs(size.height - h));
                if(Math.abs(size.height - h) < bestDiff) {
                    optimalSize = size;
                    bestDiff = Math.abs(size.height - h);
                    Logger.debug(TAG, "-> choose as optimal size (minDiff = " + bestDiff + ")");
                }
            }
        }

        return optimalSize;
    }

    protected void setRotation(int rotation) {
        setRenderRotation(this.ptr, rotation); // static JNI call
    }

    /**
     * Without a surface view the runnable runs on the caller's thread. In sync mode the caller
     * blocks until the GL thread finishes the task; failures and interrupts are logged, not
     * rethrown.
     */
    void runOnGlThread(Runnable runnable, boolean sync) {
        if(this.surfaceView == null) {
            runnable.run();
        }
        else if(sync) {
            FutureTask<Void> task = new FutureTask<Void>(runnable, null);
            this.surfaceView.queueEvent(task);

            try {
                task.get();
            } catch(InterruptedException e) {
                Logger.error(TAG, "Failed to post to GL thread", e);
            } catch(ExecutionException e) {
                Logger.error(TAG, "Failed to post to GL thread", e);
            }
        }
        else {
            this.surfaceView.queueEvent(runnable);
        }
    }

    /**
     * Gets the raw preview bytes for each frame, on the GL thread (or on the camera thread without
     * a surface view), before updateTexture and native processing.
     */
    protected void onFrameData(long timestamp, byte[] data) {
        // override me
    }

    protected abstract boolean usesSurfaceTexture();

    /**
     * Called on the camera thread after the callback buffer is registered and just before
     * startPreview; an IOException is logged and the preview still starts.
     */
    protected abstract void setupPreviewTarget() throws IOException;

    protected void updateTexture() {
        // override me
    }

    /**
     * The latch is counted down in a finally block, so this returns even when opening fails. With
     * a surface view, native initialization happens here on the caller's thread; otherwise the
     * camera thread already did it.
     */
    private void openCamera() {
        final CountDownLatch latch = new CountDownLatch(1);

        new Thread(new CameraOpenRunnable(this, latch), "camera").start();

        try {
            latch.await();
        } catch(InterruptedException ignore) {
        }

        // Initialize native code
        if(this.surfaceView != null) {
            initialize(this.ptr, usesSurfaceTexture(), this.previewWidth, this.previewHeight);
        }
    }

    /**
     * Quitting the looper ends Looper.loop() in the camera thread, so that thread finishes.
     * Clearing the field makes a second call do nothing.
     */
    final void stopHandler() {
        if(this.handler != null) {
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    /**
     * Runs on the camera thread after the open latch is released. Parameters are applied first,
     * then the callback buffer, the preview target and finally startPreview.
     */
    @SuppressLint("NewApi")
    final void configureAndStartPreview() {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setPreviewSize(this.previewWidth, this.previewHeight);

        if(!DeviceFlags.isSamsungAdreno225 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setRecordingHint(true);
        }

        // Auto focus is the default. With continuous focus requested, continuous-picture is
        // preferred over continuous-video. A mode is applied only if the camera lists it.
        if(this.autoFocusSupported) {
            List<String> modes = parameters.getSupportedFocusModes();
            String mode = "auto";
            if(this.continuousFocus) {
                if(modes.contains("continuous-picture")) {
                    mode = "continuous-picture";
                }
                else if(modes.contains("continuous-video")) {
                    mode = "continuous-video";
                }
            }
            if(modes.contains(mode)) {
                parameters.setFocusMode(mode);
            }
        }

        // Keeps the range with the highest minimum, and the later one on ties. Values are in
        // thousandths of a frame per second. For example, [15000,30000] and [30000,30000] yield
        // 30000-30000, which passes the check below.
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        int max = 0, min = 0;
        if(ranges != null) {
            for(int[] range : ranges) {
                Logger.debug(TAG, "Supported fps range: " + range[0] + " - " + range[1]);
                if(range[0] >= min) {
                    min = range[0];
                    max = range[1];
                }
            }
        }

        // A fixed range at or above 30 fps is used when available; otherwise the highest discrete
        // frame rate is set instead.
        if(min >= 30000) {
            Logger.debug(TAG, "Setting fps range: " + min + " - " + max);
            parameters.setPreviewFpsRange(min, max);
        }
        else {
            List<Integer> rates = parameters.getSupportedPreviewFrameRates();
            int rate = 0;
            if(rates != null) {
                for(Integer r : rates) {
                    Logger.debug(TAG, "Supported fps rate: " + r);
                    if(r > rate) {
                        rate = r;
                    }
                }
            }
            Logger.debug(TAG, "Setting fps rate: " + rate);
            parameters.setPreviewFrameRate(rate);
        }

        // This device flag overrides whatever rate was chosen above with a fixed 15 fps range.
        if(DeviceFlags.isGlass) {
            parameters.setPreviewFpsRange(15000, 15000);
        }

        this.camera.setParameters(parameters);
        Logger.verbose(TAG, "Camera params: " + parameters.flatten());

        // Update callback buffers
        int bufferCount = 1;
        // Parameters are read back after setParameters, so the buffer matches the format and size
        // the camera accepted. For example, 640x480 at 12 bits per pixel needs 640*480*12/8 =
        // 460800 bytes.
        PixelFormat format = new PixelFormat();
        Camera.Parameters params = this.camera.getParameters();
        PixelFormat.getPixelFormatInfo(params.getPreviewFormat(), format);
        Camera.Size size = params.getPreviewSize();
        int bufSize = size.width * size.height * format.bitsPerPixel / 8;

        // With a single queued buffer, the camera delivers no new frame until onPreviewFrame hands
        // this buffer back.
        this.callbackBuffers = new byte[bufferCount][bufSize];
        Logger.debug(TAG, "preparing to add callback buffer: width=" + size.width + " height=" + size.height + " bufLen=" + bufSize);
        for(int i = 0; i < bufferCount; i++) {
            this.camera.addCallbackBuffer(this.callbackBuffers[i]);
        }
        this.camera.setPreviewCallbackWithBuffer(this);

        // Setup the preview
        try {
            setupPreviewTarget();
        } catch(IOException e) {
            Logger.error(TAG, "Could not setup camera preview surface", e);
        }

        this.camera.startPreview();
    }

    /**
     * A display size from DeviceFlags is used as-is, without checking it against the camera's
     * supported sizes. Otherwise the view's long side is capped at 800 with the ratio kept: a
     * 1920x1080 view gives 800x450, halved to 400x225 on a single-core device rated at 1000
     * BogoMIPS or less.
     */
    final void selectPreviewSize() {
        int sizeLong = 800;
        int sizeShort;
        int[] displaySize = DeviceFlags.getDisplaySize();

        if(displaySize != null) {
            this.previewWidth = displaySize[0];
            this.previewHeight = displaySize[1];
        }
        else {
            sizeLong = Math.max(this.viewWidth, this.viewHeight);
            sizeShort = Math.min(this.viewWidth, this.viewHeight);

            Logger.debug(TAG, "sizeLong = " + sizeLong + ", sizeShort = " + sizeShort);

            if(sizeLong > 800) {
                sizeShort = (int) (sizeShort * 800.0f / sizeLong);
                sizeLong = 800;
            }

            if(NativeUtil.getCpuCount() < 2 && DeviceInfo.getSpeedRatingBogoMIPS() <= 1000.0f) {
                sizeLong /= 2;
                sizeShort /= 2;
            }

            Logger.debug(TAG, "sizeLong = " + sizeLong + ", sizeShort = " + sizeShort);

            Camera.Size

            size = chooseOptimalSize(this.camera.getParameters().getSupportedPreviewSizes(), sizeLong, sizeShort);

            Logger.debug(TAG, "selectPreviewSize: " + size.width + "x" + size.height);

            this.previewWidth = size.width;
            this.previewHeight = size.height;
        }
    }

    /**
     * Calling start while already running does not reopen the camera; it only refreshes the
     * running flag.
     */
    public void start() {
        Logger.verbose(TAG, "start()");
        // Check Permission
        int hasPermission = ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA);
        if(hasPermission != PackageManager.PERMISSION_GRANTED) {
            Logger.error(TAG, "Don't have camera permission. Cannot start camera");
            return;
        }

        if(!this.running) {
            openCamera();
        }

        // Without a camera (none found or open failed) nothing runs that stop() must stop.
        this.running = this.camera != null;
    }

    /**
     * Switches to auto mode if needed before focusing. The mode stays auto afterwards until
     * setContinuousFocus changes it. Does nothing when no camera is open.
     */
    public void autoFocus(Camera.AutoFocusCallback cb) {
        if(this.camera != null) {
            Logger.debug(TAG, "autoFocus");
            Camera.Parameters params = this.camera.getParameters();
            String mode = params.getFocusMode();
            if(this.autoFocusSupported && !mode.equals("auto")) {
                params.setFocusMode("auto");
                this.camera.setParameters(params);
            }
            this.camera.autoFocus(new AutoFocusCallbackWrapper(cb));
        }
    }

    /**
     * Ignored when no camera is open; the callback receives only the next frame.
     */
    public void setPreviewCallback(Camera.PreviewCallback cb) {
        if(this.camera != null) {
            this.previewCallback = cb;
        }
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setFrameListener(RequestType listener) {
        this.frameListener = listener;
    }

    /**
     * The flag is stored for the next preview configuration. If a camera is open, the mode is
     * applied at once, using the same preference order, and only when it differs from the current
     * one.
     */
    public void setContinuousFocus(boolean val) {
        this.continuousFocus = val;

        if(this.camera != null && this.autoFocusSupported) {
            Camera.Parameters params = this.camera.getParameters();
            Logger.debug(TAG, "Current parameters: " + params.flatten());

            String curMode = params.getFocusMode();
            List<String> modes = params.getSupportedFocusModes();
            String newMode = "auto";
            if(val) {
                if(modes.contains("continuous-picture")) {
                    newMode = "continuous-picture";
                }
                else if(modes.contains("continuous-video")) {
                    newMode = "continuous-video";
                }
            }

            if(!newMode.equals(curMode)) {
                params.setFocusMode(newMode);
                this.camera.setParameters(params);
            }
        }
    }

    /**
     * Blocks until the camera thread has released the camera. Must not be called on the camera
     * thread itself, since the posted runnable could not run while this waits.
     */
    public void stop() {
        Logger.verbose(TAG, "stop()");
        if(this.running) {
            this.running = false;

            final CountDownLatch latch = new CountDownLatch(1);

            this.handler.post(new StopCameraRunnable(this, latch));

            try {
                latch.await();
            } catch(InterruptedException ignore) {
            }
        }
    }

    public long getTimestamp() {
        return currentTimestamp(this.ptr);
    }

    /**
     * Returns the sensor orientation the constructor stored natively.
     */
    public int getOrientation2() {
        return getSensorOrientation(this.ptr);
    }

    /**
     * Based on the view size given to the constructor; a square view counts as landscape.
     */
    public boolean isPortrait() {
        return this.viewHeight > this.viewWidth;
    }

    /**
     * Runs on the camera thread. The buffer is handed back only after the frame listener and the
     * synchronous GL processing are done with it, so the camera cannot overwrite data while they
     * read it.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(this.previewCallback != null) {
            this.previewCallback.onPreviewFrame(data, camera);
            this.previewCallback = null;
        }

        long timestamp = getTimestamp();

        if(this.frameListener != null) {
            this.frameListener.submitFrame(timestamp, data, this.previewWidth, this.previewHeight);
        }

        // Process in GL thread
        this.runOnGlThread(new ProcessFrameRunnable(this, timestamp, data), true);

        // Put buffer back
        camera.addCallbackBuffer(data);
    }
}
