/*
 * Receives a texture once it is available to a waiting model.
 */
package com.pelvalia.player.rendering;

import com.pelvalia.core.model.Texturable;

public interface ModelReadyListener {
    void onModelReady(Texturable texture);
}
