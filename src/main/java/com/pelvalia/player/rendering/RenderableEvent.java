package com.pelvalia.player.rendering;

import com.pelvalia.core.rendering.Renderable;

/**
 * A renderable to put into a slot; the renderer applies it on its own thread.
 */
public class RenderableEvent {
    public final RenderableSlots target;
    public final int slot;
    public final Renderable renderable;

    public RenderableEvent(RenderableSlots target, int slot, Renderable renderable) {
        this.target = target;
        this.slot = slot;
        this.renderable = renderable;
    }
}
