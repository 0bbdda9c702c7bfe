package com.pelvalia.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Camera preview shown on a small SurfaceView; frames reach native code as raw bytes.
 */
public class SurfaceViewRenderManager extends CameraRenderManager {
    static final String TAG = SurfaceViewRenderManager.class.getSimpleName();
    private final PreviewSurfaceView previewView;

    public SurfaceViewRenderManager(Context context, GLSurfaceView.EGLContextFactory contextFactory, int width, int height) {
        super(context, contextFactory, width, height);
        previewView = new PreviewSurfaceView(this, context);
    }

    /** Must be in the layout for the preview to run. */
    public View getPreviewView() {
        return previewView;
    }

    @Override
    protected boolean usesSurfaceTexture() {
        return false;
    }

    @Override
    protected void setupPreviewTarget() throws IOException {
        if (previewView.getHolder().getSurface().isValid()) {
            camera.setPreviewDisplay(previewView.getHolder());
        }
    }
}
