package com.pelvalia.util;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.GLES20;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Runs on its own thread so that making its context current does not displace a context on the
 * caller's thread.
 */
class GpuInfoProbeTask implements Runnable {
	final GpuInfo owner;
	final CountDownLatch latch;

	GpuInfoProbeTask(GpuInfo owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	/**
	 * This method performs GPU manufacturer detection.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void run() {
		EGL10 egl;
		EGLDisplay display;
		EGLContext context;
		EGLSurface surface;
		int[] version = new int[2];
		int[] attribs;

		try {
		// Initialize EGL
		egl = (EGL10) EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, version);
		EGLConfig config = owner.chooseConfig(egl, display);

		// Initialize EGL context
		attribs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
				EGL10.EGL_NONE };

		// Requests client version 2 so that the GLES20 queries below work.
		context = egl.eglCreateContext(display, config,
				EGL10.EGL_NO_CONTEXT, attribs);
		// Initialize pbuffer surface
		attribs = new int[] { EGL10.EGL_WIDTH, 16, EGL10.EGL_HEIGHT, 16,
				EGL10.EGL_NONE };
		// A 16x16 pbuffer is enough to make the context current, because nothing is drawn.
		surface = egl.eglCreatePbufferSurface(display, config, attribs);

		// Make EGL context active
		egl.eglMakeCurrent(display, surface, surface, context);
		// Query GL properties
		owner.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
		// The strings must be read while the context is current, before it is destroyed.
		owner.renderer = GLES20.glGetString(GLES20.GL_RENDERER);

		// Destroy EGL objects
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);

		} finally {
		// Unblock main application thread, also when EGL is unavailable
		latch.countDown();
		}

		// Logged after the latch is released, so the waiting thread may already have continued.
		Logger.debug(GpuInfo.TAG, "vendor=" + owner.vendor + ", renderer="
				+ owner.renderer);

		// Delay thread termination; the default wait is 150 ms.
		int time = 150;

		// These exact vendor and renderer pairs get 500 ms instead of 150 ms.
		if ("Hisilicon Technologies".equals(owner.vendor)
				&& "Immersion.16".equals(owner.renderer))
			time = 500;

		// in case of Vivante GC4000 we need extended 500 ms EGL thread
		if ("Vivante Corporation".equals(owner.vendor)
				&& "Vivante GC4000".equals(owner.renderer)) {
			time = 500;
		}

		// let EGL Thread release all EGL resources properly
		try {
			// The sleep only delays this thread's exit. The constructor has already returned.
			Thread.sleep(time);
		} catch (InterruptedException ignore) {
		}
	}
}
