/*
 * Lifecycle and touch-handling contract for objects in the rendered scene.
 */
package com.pelvalia.core.rendering;

import android.view.MotionEvent;

public interface Renderable {
    void destroy();

    boolean handleTouch(MotionEvent event, PickResult result);

    boolean isTouchSupported();

    void reset();
}
