/*
 * Creates EGL contexts that each share objects with the most recently created one, so that
 * contexts made by this factory share textures and buffers. A count of live contexts resets the
 * sharing chain once every context has been destroyed.
 */
package com.pelvalia.util;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A shared EGLContextFactory class.
 */
public class SharedEglContextFactory implements GLSurfaceView.EGLContextFactory  {
	private static final String tag = SharedEglContextFactory.class.getSimpleName();
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private int contextCount=0;
	private EGLContext sharedContext;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		Logger.debug(tag, "createContext: sharedContext = "+sharedContext);
		// Requests an OpenGL ES 2 context.
		int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		// each new context shares with the previous one and becomes the shared context
		EGLContext context = sharedContext = egl.eglCreateContext(display, eglConfig,
				sharedContext != null ? sharedContext : EGL10.EGL_NO_CONTEXT, attrib_list);
		
		contextCount++;
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) {
		Logger.debug(tag, "destroyContext");
		if (!egl.eglDestroyContext(display, context)) {
			Logger.error(tag, "display: "+display+" context: "+context);
		}
		// Decremented even when the destroy call fails; at zero, the next context starts a new
		// share group.
		contextCount--;
		if(contextCount == 0){
			sharedContext = null;
		}
	}

}
