package com.pelvalia.util;

/**
 * Quaternions are float[4] ordered w, x, y, z.
 */
public class Quaternion {

	/**
	 * Multiplies 2 quaternions and puts the result in 'result'
	 * 
	 * @param multiplicand
	 *            Values of the multiplicand
	 * @param multiplier
	 *            Values of the multiplier
	 * @param result
	 *            Array in which to place the result of the multiplication
	 */
	public static void multiply(float[] multiplicand, float[] multiplier, float[] result) {
		// Every component is computed before anything is stored, so result may be the same array
		// as either input. Order matters: multiply(a, b) is not multiply(b, a).
		float w = (multiplicand[0]*multiplier[0]) - (multiplicand[1]*multiplier[1]) - (multiplicand[2]*multiplier[2]) - (multiplicand[3]*multiplier[3]);
		float x = (multiplicand[0]*multiplier[1]) + (multiplicand[1]*multiplier[0]) + (multiplicand[2]*multiplier[3]) - (multiplicand[3]*multiplier[2]);
		float y = (multiplicand[0]*multiplier[2]) - (multiplicand[1]*multiplier[3]) + (multiplicand[2]*multiplier[0]) + (multiplicand[3]*multiplier[1]);
		float z = (multiplicand[0]*multiplier[3]) + (multiplicand[1]*multiplier[2]) - (multiplicand[2]*multiplier[1]) + (multiplicand[3]*multiplier[0]);
		result[0] = w;
		result[1] = x;
		result[2] = y;
		result[3] = z;
	}

	/**
	 * Normalize a quaternion
	 * 
	 * @param values
	 *            Values of the quaternion to normalize, will be updated to
	 *            reflect normalization
	 * @return Indication of success; normalization might fail
	 */
	public static boolean normalize(float[] values) {
		boolean ok = true;

		float norm = (float)Math.sqrt(values[0]*values[0] + values[1]*values[1] + values[2]*values[2] + values[3]*values[3]);
		// norm == norm is false only for NaN. On failure, values is left unchanged. Example: (0,
		// 3, 0, 4) has norm 5 and becomes (0, 0.6, 0, 0.8).
		if (norm == norm && !(Math.abs(norm) < 0.0001)) {
			values[0] /= norm;
			values[1] /= norm;
			values[2] /= norm;
			values[3] /= norm;
		} else {
			ok = false;
		}

		return ok;
	}

}
