/*
 * A SurfaceView sized 2x2 that serves as the camera's preview display for a
 * SurfaceViewRenderManager. It registers for its own holder's callbacks and, once the surface is
 * created, attaches the holder to the manager's camera if one is open. It uses the push-buffer
 * surface type that older platform versions need for camera preview. Surface changes and
 * destruction are only logged.
 */
package com.pelvalia.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalia.util.Logger;

import java.io.IOException;

class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    final SurfaceViewRenderManager renderManager;

    public PreviewSurfaceView(SurfaceViewRenderManager renderManager, Context context) {
        super(context);
        this.renderManager = renderManager; // instance

        getHolder().addCallback(this);
        @SuppressWarnings("deprecation")
        int colorType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
        getHolder().setType(colorType);
    }

    /**
     * Ignores the layout's measure specs entirely, so the parent cannot enlarge it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the preview surface at a minimal 2x2 size
        setMeasuredDimension(2, 2);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug(SurfaceViewRenderManager.TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(SurfaceViewRenderManager.TAG, "surfaceCreated");

        try {
            // If the camera is not open yet when the surface appears, the holder is not attached
            // here.
            if(this.renderManager.camera != null) {
                this.renderManager.camera.setPreviewDisplay(holder);
            }
        } catch(IOException e) {
            Logger.error(SurfaceViewRenderManager.TAG, "Could not set preview display", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug(SurfaceViewRenderManager.TAG, "surfaceDestroyed");
    }
}
