/*
 * Sets up an off-screen EGL rendering context. The constructor initializes the default display,
 * picks an OpenGL ES 2 config, builds the context through a caller-supplied factory and a pbuffer
 * surface of the requested size, and makes both current. release undoes this in reverse order and
 * destroys the context through the same factory.
 */
package com.pelvalia.util;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglOffscreenContext {

    private static final String TAG = EglOffscreenContext.class.getSimpleName();

    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLConfig config;
    private EGLSurface surface;
    private GLSurfaceView.EGLContextFactory contextFactory;

    /**
     * EGL current state is per thread, so GL calls meant for this context must run on the thread
     * that constructs the object.
     */
    public EglOffscreenContext(GLSurfaceView.EGLContextFactory contextFactory, int width, int height) {

        // Define a basic pbuffer surface config
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width, // pbuffer width
                EGL10.EGL_HEIGHT, height, // pbuffer height
                EGL10.EGL_NONE
        };

        this.contextFactory = contextFactory;
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        config = chooseConfig();
        eglContext = contextFactory.createContext(egl, display, config);
        surface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);

        // A failed bind is only logged with the EGL error code; construction still completes.
        if (!egl.eglMakeCurrent(display, surface, surface, eglContext)) {
            Logger.debug(TAG, "eglMakeCurrent failed!");
            Logger.debug(TAG, "eglGetError: " + egl.eglGetError());
        }
    }

    @SuppressLint("InlinedApi")
    private EGLConfig chooseConfig() {
        // Define an ES 2.0 compatible config
        int[] configAttribs = {
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        // Find a config that supports ES2
        int numConfigs[] = new int[1];
        // The first call passes no array and only reports how many configs match, which sizes the
        // array that the second call fills.
        egl.eglChooseConfig(display, configAttribs, null, 0, numConfigs);
        int numConfigs2 = numConfigs[0];
        EGLConfig[] configs = new EGLConfig[numConfigs2];
        egl.eglChooseConfig(display, configAttribs, configs, numConfigs2, numConfigs);
        // Takes the first match; with no ES 2 config the array is empty and this throws
        // ArrayIndexOutOfBoundsException.
        return configs[0];
    }

    /**
     * Makes no context current, destroys the pbuffer surface, and destroys the context through
     * the same factory that created it.
     */
    public void release() {
        // Unbinds first, because EGL defers destroying a surface or context while it is still
        // current.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        contextFactory.destroyContext(egl, display, eglContext);
    }
}
