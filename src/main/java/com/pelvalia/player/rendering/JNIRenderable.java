/*
 * Wraps a native renderable handle that was created elsewhere. destroy deletes the handle at most
 * once and zeroes it, so a second destroy or the later finalize does nothing. The handle never
 * takes touches, and reset is forwarded to native code.
 */
package com.pelvalia.player.rendering;

import android.view.MotionEvent;

import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;

/**
 * A renderable that lives in native code (textures, models, placeholders).
 */
public class JNIRenderable implements Renderable {
    private long ptr;

    JNIRenderable(long ptr) {
        this.ptr = ptr;
    }

    private native void delete(long ptr);

    private native void reset(long ptr);

    @Override
    public void destroy() {
        if (ptr != 0) {
            delete(ptr);
            ptr = 0;
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event, PickResult result) {
        return false;
    }

    @Override
    public boolean isTouchSupported() {
        return false;
    }

    @Override
    public void reset() {
        reset(ptr);
    }

    @Override
    protected void finalize() {
        destroy();
    }
}
