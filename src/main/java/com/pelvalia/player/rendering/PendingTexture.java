package com.pelvalia.player.rendering;

/**
 * A material waiting for a texture of the given size.
 */
class PendingTexture {
    final ModelReadyListener listener;
    final float width;
    final float height;

    PendingTexture(ModelReadyListener listener, float width, float height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
    }
}
