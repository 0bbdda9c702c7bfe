/*
 * Sends the camera preview into an OpenGL texture through a SurfaceTexture. setupPreviewTarget, on
 * the camera thread, generates one texture name and hands its SurfaceTexture to the camera.
 * updateTexture, on the GL thread for each frame, latches the newest image and copies its
 * transform into the matrix that native processing receives.
 */
package com.pelvalia.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.io.IOException;

@SuppressLint("NewApi")
public class SurfaceTextureRenderManager extends CameraRenderManager {
    private static final String logTag = SurfaceTextureRenderManager.class.getSimpleName();
    private int textureId;
    private SurfaceTexture surfaceTexture;

    public SurfaceTextureRenderManager(Context context, GLSurfaceView.EGLContextFactory contextFactory, int width, int height) {
        super(context, contextFactory, width, height);

        // Nexus 5X on Android N and later needs the render rotated by 180 degrees
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if("Nexus 5X".equals(Build.MODEL)) {
                setRotation(180);
            }
        }
    }

    @Override
    protected boolean usesSurfaceTexture() {
        return true;
    }

    @Override
    protected void setupPreviewTarget() throws IOException {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        this.textureId = textureIds[0];

        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.camera.setPreviewTexture(this.surfaceTexture);
    }

    @Override
    protected void updateTexture() {
        // Must run on the thread whose GL context owns the texture, which is why the manager calls
        // it from the GL-thread frame task.
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(this.transformMatrix);
    }
}
