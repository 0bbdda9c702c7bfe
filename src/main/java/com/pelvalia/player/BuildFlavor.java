package com.pelvalia.player;

/**
 * SDK inside a host app, or the player's own app.
 */
public enum BuildFlavor {
    SDK, LAYAR
}
