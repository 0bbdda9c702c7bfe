package com.pelvalia.data;

import android.content.Intent;

/**
 * Receives intents for content played inside the player, such as audio.
 */
public interface LayerDataListener {
    void handleIntent(Intent intent);
}
