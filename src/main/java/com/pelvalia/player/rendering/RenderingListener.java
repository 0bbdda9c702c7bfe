package com.pelvalia.player.rendering;

import com.pelvalia.core.rendering.PickResult;

/**
 * Told what a touch picked; null when it hit nothing.
 */
public interface RenderingListener {
    void onPickResult(PickResult pickResult);
}
