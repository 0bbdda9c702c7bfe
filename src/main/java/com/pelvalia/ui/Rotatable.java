package com.pelvalia.ui;

/**
 * A view that turns with the device; rotation is a Surface.ROTATION_* value.
 */
public interface Rotatable {
    void setRotation(int rotation);
}
