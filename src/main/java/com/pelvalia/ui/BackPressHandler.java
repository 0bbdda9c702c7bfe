package com.pelvalia.ui;

/**
 * A screen that can consume the back key; returns true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
