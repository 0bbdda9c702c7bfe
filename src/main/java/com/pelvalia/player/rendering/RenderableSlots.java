package com.pelvalia.player.rendering;

import com.pelvalia.core.rendering.Renderable;

/**
 * Holds renderables in numbered slots (0 main, 1 fallback or preview).
 */
public interface RenderableSlots {
    void handleRenderableEvent(int slot, Renderable renderable);
}
