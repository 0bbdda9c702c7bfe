package com.pelvalia.core.rendering.opengl.shaders;

/**
 * The renderer's shader set, created by native code and passed to every renderable it draws.
 */
public final class GenericShaderManager {
    private final long ptr;

    private GenericShaderManager(long ptr) {
        this.ptr = ptr;
    }
}
