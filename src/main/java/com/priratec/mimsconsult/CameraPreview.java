/*
 * Shows a live camera preview on a surface for a camera the caller opens and releases.
 * surfaceCreated binds the camera to the surface; each surfaceChanged stops any running preview,
 * then sets portrait orientation, the preview callback, starts the preview and starts autofocus.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{

	private SurfaceHolder holder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback focusCallback;

	public CameraPreview(Context context, Camera inc, Camera.PreviewCallback p, Camera.AutoFocusCallback focusC)
	{

		super(context);

		this.camera = inc;

		this.previewCallback = p;
		this.focusCallback = focusC;

		holder = this.getHolder();
		holder.addCallback(this);
		// Push buffers are required for camera previews on older Android versions and ignored on
		// newer ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{

		if (this.holder.getSurface() == null)
		{
			return;
		}

		// stop preview before making changes
		try
		{
			// Fails when no preview is running yet, which is why the exception is ignored.
			camera.stopPreview();
		}
		catch (Exception e)
		{
			// ignored
		}

		try
		{
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.autoFocus(focusCallback);
		}
		catch (Exception e)
		{
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{

		try
		{
			camera.setPreviewDisplay(holder);
		}
		catch (IOException e)
		{
			Log.d("DBG", "Error setting camera preview: " + e.getMessage());
		}

	}

	/**
	 * Releasing the camera is left to its owner.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

}
