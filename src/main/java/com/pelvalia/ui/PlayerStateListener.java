package com.pelvalia.ui;

/**
 * Told when the audio player view appears and disappears.
 */
public interface PlayerStateListener {
    void onShown();

    void onHidden();
}
