/*
 * Static helpers with no state. Each writes its result into an array the caller supplies.
 * eulerToTransformationMatrix builds per-axis rotations with android.opengl.Matrix and chains them
 * with a private row-major product.
 */
package com.pelvalia.util;

import android.opengl.Matrix;

/**
 * Conversions between 4x4 row-major rotation matrices (as SensorManager fills them), unit
 * quaternions {w, x, y, z} and Euler angles in radians.
 */
public class AngleUtils {

    public static void transfMatrixToQuat(float[] m, float[] q) {
        float trace = m[0] + m[5] + m[10];
        // The trace or the largest diagonal entry picks the branch, so that s stays well above
        // zero. For the identity, the trace is 3 and s = sqrt(4)*2 = 4, which gives {1, 0, 0, 0}.
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0) * 2;
            q[0] = 0.25f * s;
            q[1] = (m[9] - m[6]) / s;
            q[2] = (m[2] - m[8]) / s;
            q[3] = (m[4] - m[1]) / s;
        } else if (m[0] > m[5] && m[0] > m[10]) {
            float s = (float) Math.sqrt(1.0 + m[0] - m[5] - m[10]) * 2;
            q[0] = (m[9] - m[6]) / s;
            q[1] = 0.25f * s;
            q[2] = (m[1] + m[4]) / s;
            q[3] = (m[2] + m[8]) / s;
        } else if (m[5] > m[10]) {
            float s = (float) Math.sqrt(1.0 + m[5] - m[0] - m[10]) * 2;
            q[0] = (m[2] - m[8]) / s;
            q[1] = (m[1] + m[4]) / s;
            q[2] = 0.25f * s;
            q[3] = (m[6] + m[9]) / s;
        } else {
            float s = (float) Math.sqrt(1.0 + m[10] - m[0] - m[5]) * 2;
            q[0] = (m[4] - m[1]) / s;
            q[1] = (m[2] + m[8]) / s;
            q[2] = (m[6] + m[9]) / s;
            q[3] = 0.25f * s;
        }
    }

    public static void quatToTransfMatrix(float[] q, float[] m) {
        float w = q[0], x = q[1], y = q[2], z = q[3];
        // The identity fills the fourth row and column first. Only the upper-left 3x3 is then
        // overwritten, so q = {1, 0, 0, 0} yields the identity.
        Matrix.setIdentityM(m, 0);
        m[0] = 1 - 2 * (y * y + z * z);
        m[1] = 2 * (x * y - z * w);
        m[2] = 2 * (x * z + y * w);
        m[4] = 2 * (x * y + z * w);
        m[5] = 1 - 2 * (x * x + z * z);
        m[6] = 2 * (y * z - x * w);
        m[8] = 2 * (x * z - y * w);
        m[9] = 2 * (y * z + x * w);
        m[10] = 1 - 2 * (x * x + y * y);
    }

    /**
     * out = Rx * Ry * Rz, where the angle about X is angles[xIndex] (negated when negX) and
     * likewise for Y and Z.
     */
    public static void eulerToTransformationMatrix(float[] angles, int xIndex, int yIndex, int zIndex,
            boolean negX, boolean negY, boolean negZ, float[] out) {
        float[] r = new float[16];
        float[] tmp = new float[16];
        Matrix.setIdentityM(out, 0);
        float[] a = {negX ? -angles[xIndex] : angles[xIndex], negY ? -angles[yIndex] : angles[yIndex], negZ ? -angles[zIndex] : angles[zIndex]};
        for (int axis = 0; axis < 3; axis++) {
            // setRotateM takes degrees, hence the conversion. The axis vector is the unit X, Y or
            // Z for axis 0, 1 or 2.
            Matrix.setRotateM(r, 0, (float) Math.toDegrees(a[axis]), axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
            // android.opengl.Matrix is column-major; the transpose gives the row-major rotation
            Matrix.transposeM(tmp, 0, r, 0);
            // out is copied into r first because rowMajorMultiply writes out while it reads its
            // first operand. r is free here, since its rotation is already transposed into tmp.
            // Multiplying on the right builds Rx*Ry*Rz in loop order.
            System.arraycopy(out, 0, r, 0, 16);
            rowMajorMultiply(r, tmp, out);
        }
    }

    /**
     * Computes out = a*b on 16-element row-major arrays; out must be a different array from a and
     * b.
     */
    private static void rowMajorMultiply(float[] a, float[] b, float[] out) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += a[i * 4 + k] * b[k * 4 + j];
                }
                out[i * 4 + j] = s;
            }
        }
    }
}
