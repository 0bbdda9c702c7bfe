package com.pelvalia.util;

/**
 * Told the device's new 4x4 rotation matrix.
 */
public interface RotationListener {
    void onRotationChanged(float[] rotationMatrix);
}
