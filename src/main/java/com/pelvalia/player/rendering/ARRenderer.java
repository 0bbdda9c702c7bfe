/*
 * Java side of a native renderer whose state lives behind the ptr handle; every getter and setter
 * forwards to a native call with it. GLSurfaceView calls the three Renderer methods on its GL
 * thread. Other threads queue renderable changes, which onDrawFrame drains at the start of each
 * frame. It then asks the tracking backend for the targets detected at the camera frame's
 * timestamp, passes them to a ready state listener, and finally renders with or without the scene.
 */
package com.pelvalia.player.rendering;

import android.opengl.GLSurfaceView;

import com.pelvalia.camera.CameraRenderManager;
import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.core.scenegraph.Node;
import com.pelvalia.core.scenegraph.SceneGraph;
import com.pelvalia.tracking.TrackingBackend;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera image and the scene graph with the native engine. Before each frame it hands
 * the targets the tracker saw at the camera frame's time to the render state listener.
 */
public class ARRenderer implements GLSurfaceView.Renderer {
    /**
     * Allocated by the field initializer, so the native state exists before the constructor body
     * runs; it is freed in finalize.
     */
    private final long ptr = alloc();
    private final CameraRenderManager cameraManager;
    private final TrackingBackend trackingBackend;
    /**
     * Lock-free queue: any thread may add events, and the GL thread removes them in onDrawFrame.
     */
    private final ConcurrentLinkedQueue<RenderableEvent> events = new ConcurrentLinkedQueue<RenderableEvent>();
    private RenderStateListener renderStateListener;
    private RenderingListener renderingListener;
    /**
     * When false, the native render is told to skip the scene; it starts true.
     */
    private boolean sceneEnabled = true;
    /**
     * Set in onSurfaceChanged; width and height stay zero until the surface has a size.
     */
    private int width;
    private int height;

    public ARRenderer(CameraRenderManager cameraManager, TrackingBackend trackingBackend) {
        this.cameraManager = cameraManager;
        this.trackingBackend = trackingBackend;
    }

    private native long alloc();

    private native void delete(long ptr);

    private native SceneGraph getSceneGraph(long ptr);

    private native Node getRootNode(long ptr);

    private native Node getHudRoot(long ptr);

    private native Node getDetachNode(long ptr);

    private native Node getCameraNode(long ptr);

    private native GenericShaderManager getShaderManager(long ptr);

    private native void setClipRange(long ptr, float near, float far);

    private native void setBackdropAlpha(long ptr, float alpha, int durationMs, int delayMs);

    private native PickResult pick(long ptr, float x, float y);

    private native void surfaceCreated(long ptr);

    private native void surfaceChanged(long ptr, int width, int height);

    private native void render(long ptr, boolean sceneEnabled);

    public SceneGraph getSceneGraph() {
        return getSceneGraph(ptr);
    }

    public Node getRootNode() {
        return getRootNode(ptr);
    }

    public Node getHudRoot() {
        return getHudRoot(ptr);
    }

    public Node getDetachNode() {
        return getDetachNode(ptr);
    }

    public Node getCameraNode() {
        return getCameraNode(ptr);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GenericShaderManager getRenderContext() {
        return getShaderManager(ptr);
    }

    public void setClipRange(float near, float far) {
        setClipRange(ptr, near, far);
    }

    public void setBackdropAlpha(float alpha, int durationMs, int delayMs) {
        setBackdropAlpha(ptr, alpha, durationMs, delayMs);
    }

    public void setSceneEnabled(boolean sceneEnabled) {
        this.sceneEnabled = sceneEnabled;
    }

    public void setRenderStateListener(RenderStateListener listener) {
        renderStateListener = listener;
    }

    public void setRenderingListener(RenderingListener listener) {
        renderingListener = listener;
    }

    /** The renderable goes into its slot on the GL thread, before the next frame. */
    public void dispatchRenderableEvent(RenderableEvent event) {
        events.add(event);
    }

    /** Finds the node under a screen point and tells the rendering listener. */
    public PickResult pick(float x, float y) {
        // The native pick runs on the caller's thread, and the rendering listener sees the result
        // before the caller does.
        PickResult result = pick(ptr, x, y);
        if (renderingListener != null) {
            renderingListener.onPickResult(result);
        }
        return result;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated(ptr);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        surfaceChanged(ptr, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Polls until the queue is empty, so events added while the loop runs are also handled in
        // this frame.
        for (RenderableEvent e = events.poll(); e != null; e = events.poll()) {
            e.target.handleRenderableEvent(e.slot, e.renderable);
        }
        if (renderStateListener != null && renderStateListener.isReady()) {
            // Using the camera frame's timestamp keeps the reported targets in step with the image
            // drawn in this frame.
            String[] keys = trackingBackend.getDetectedTargets(cameraManager.getTimestamp());
            // A null result becomes an empty array, so the listener always gets an array.
            renderStateListener.onTrackedImages(trackingBackend, keys != null ? keys : new String[0]);
        }
        // Rendering comes after the events and the tracking update, so this frame already shows
        // the new renderables.
        render(ptr, sceneEnabled);
    }

    @Override
    protected void finalize() {
        // Frees the native state when the renderer is garbage collected.
        delete(ptr);
    }
}
