package com.pelvalia.player.rendering;

import com.pelvalia.core.rendering.Renderable;

/**
 * A renderable whose content reacts to touches.
 */
public interface Interactive extends Renderable {
}
