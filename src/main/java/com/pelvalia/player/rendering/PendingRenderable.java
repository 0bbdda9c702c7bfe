package com.pelvalia.player.rendering;

import com.pelvalia.core.rendering.Renderable;

/**
 * A caller waiting for the renderable of a resource.
 */
class PendingRenderable {
    interface Callback {
        void onRenderableReady(String id, Renderable renderable);
    }

    final String id;
    final Callback callback;

    PendingRenderable(String id, Callback callback) {
        this.id = id;
        this.callback = callback;
    }
}
