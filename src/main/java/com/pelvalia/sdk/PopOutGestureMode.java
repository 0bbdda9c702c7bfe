package com.pelvalia.sdk;

/**
 * What one finger does to popped-out content: pan it or rotate it.
 */
public enum PopOutGestureMode {
    ONE_FINGER_PANNING, ONE_FINGER_ROTATION
}
