/*
 * Collects one frame's transform from applied animations. Translations add up, scales multiply per
 * axis, and rotations are multiplied into a 4x4 matrix through Matrix.rotateM, whose angle is in
 * degrees. Call reset between frames. The getters return the internal arrays, so callers share
 * them. Example: scale(2, 1, 1) then scale(3, 1, 1) leaves x at 6.
 */
package com.pelvalia.core.animation;

import android.opengl.Matrix;

/**
 * The transform of a POI for one frame: translation, rotation matrix and scale.
 */
public class TransformState {
    private final float[] translation = new float[3];
    private final float[] rotation = new float[16];
    private final float[] scale = new float[3];

    public TransformState() {
        reset();
    }

    public void reset() {
        translation[0] = translation[1] = translation[2] = 0f;
        scale[0] = scale[1] = scale[2] = 1f;
        Matrix.setIdentityM(rotation, 0);
    }

    public void translate(float x, float y, float z) {
        translation[0] += x;
        translation[1] += y;
        translation[2] += z;
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(rotation, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z) {
        scale[0] *= x;
        scale[1] *= y;
        scale[2] *= z;
    }

    public float[] getTranslation() {
        return translation;
    }

    public float[] getRotation() {
        return rotation;
    }

    public float[] getScale() {
        return scale;
    }
}
