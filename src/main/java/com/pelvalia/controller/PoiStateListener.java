package com.pelvalia.controller;

/**
 * Told the display state of the selected POI (0 shown, 1 hidden, 2 user pick, 3 actions hidden).
 */
public interface PoiStateListener {
    void onStateChanged(int state);
}
