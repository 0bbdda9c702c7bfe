/*
 * Builds the camera-and-AR view of a scanning fragment: onCreateView asks the subclass for a
 * tracking backend, then creates a camera render manager and a GL surface that get the same EGL
 * context factory, and wires a renderer over the camera manager and the backend. Camera frames go
 * from the render manager to the tracking backend, which is registered as its frame listener.
 * onResume and onPause start and stop the camera together with the GL surface. Touches on the
 * surface are picked in the renderer's scene and handed, with the pick result, to the subclass's
 * handleTouch.
 */
package com.pelvalia.player.fragment;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvalia.camera.CameraRenderManager;
import com.pelvalia.camera.SurfaceTextureRenderManager;
import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.player.rendering.ARRenderer;
import com.pelvalia.tracking.TrackingBackend;
import com.pelvalia.util.SharedEglContextFactory;

/**
 * Camera view with the AR renderer on top. Camera frames go to the tracker; touches are picked in
 * the scene and handed to the subclass.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
	protected ARRenderer renderer;
	private TrackingBackend trackingBackend;
	private CameraRenderManager cameraRenderManager;
	private GLSurfaceView surfaceView;

	protected abstract TrackingBackend createTrackingController();

	protected abstract boolean handleTouch(MotionEvent event, PickResult result);

	public TrackingBackend getTrackingBackend() {
		return trackingBackend;
	}

	public CameraRenderManager getCameraRenderManager() {
		return cameraRenderManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackingBackend = createTrackingController();
		// The portrait flag is read from the configuration only here, when the view is built.
		trackingBackend.setPortraitMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		// The same factory object is handed to both the camera manager and the surface view, so
		// both get their GL contexts from one source.
		SharedEglContextFactory contextFactory = new SharedEglContextFactory();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		cameraRenderManager = new SurfaceTextureRenderManager(getActivity(), contextFactory, metrics.widthPixels, metrics.heightPixels);
		surfaceView = new GLSurfaceView(getActivity());
		// OpenGL ES 2; GLSurfaceView requires the client version and context factory to be set
		// before setRenderer.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setEGLContextFactory(contextFactory);
		renderer = new ARRenderer(cameraRenderManager, trackingBackend);
		surfaceView.setRenderer(renderer);
		surfaceView.setOnTouchListener(this);
		cameraRenderManager.setSurfaceView(surfaceView);
		cameraRenderManager.setFrameListener(trackingBackend);
		FrameLayout layout = new FrameLayout(getActivity());
		layout.addView(surfaceView);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The GL surface resumes before the camera starts, and onPause reverses this, stopping the
		// camera before the surface pauses.
		surfaceView.onResume();
		cameraRenderManager.start();
	}

	@Override
	public void onPause() {
		cameraRenderManager.stop();
		surfaceView.onPause();
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The pick uses raw view coordinates, and the subclass's return value decides whether the
		// touch is consumed.
		return handleTouch(event, renderer.pick(event.getX(), event.getY()));
	}
}
