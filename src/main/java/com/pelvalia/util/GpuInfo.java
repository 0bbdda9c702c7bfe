package com.pelvalia.util;

import android.annotation.SuppressLint;
import android.opengl.EGL14;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Reads the GL vendor and renderer strings once, during construction, from a throwaway context.
 */
public class GpuInfo {
	static final String TAG = GpuInfo.class.getSimpleName();

	String vendor;
	String renderer;

	/**
	 * Blocks until the probe counts down the latch, so the fields are set before the constructor
	 * returns. An interrupt ends the wait early and may leave them null.
	 */
	public GpuInfo() {
		// Probe the GPU on a separate thread and wait for the result.
		final CountDownLatch latch = new CountDownLatch(1);
		Thread probeTask = new Thread(new GpuInfoProbeTask(this, latch));
		probeTask.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Chooses an ES 2.0 compatible EGL config.
	 */
	@SuppressLint("InlinedApi")
	final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Define an ES 2.0 compatible config
		int[] configAttribs = { EGL10.EGL_RENDERABLE_TYPE,
				EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

		// Find a config that supports ES2
		int numConfigs[] = new int[1];
		// Two-pass query: count the matching configs, then fetch them. The first one is returned.
		egl.eglChooseConfig(display, configAttribs, null, 0, numConfigs);
		int numConfigs2 = numConfigs[0];
		EGLConfig[] configs = new EGLConfig[numConfigs2];
		egl.eglChooseConfig(display, configAttribs, configs, numConfigs2,
				numConfigs);
		return configs[0];
	}

	/**
	 * Null if the probe did not finish.
	 */
	public String getRenderer() {
		return renderer;
	}
}
