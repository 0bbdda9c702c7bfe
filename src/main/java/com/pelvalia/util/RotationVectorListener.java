/*
 * Turns each rotation-vector reading into a 4x4 rotation matrix, applies the provider's
 * declination matrix and hands the result to the provider's listeners; accuracy changes are
 * ignored.
 */
package com.pelvalia.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

class RotationVectorListener implements SensorEventListener {
	
	final RotationVectorProvider provider;
	
	RotationVectorListener(RotationVectorProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(provider.rotationVectorMatrix, event.values);
		// The sensor rotation is multiplied by the declination matrix, and the product is written
		// into the provider's outputMatrix.
		Matrix.multiplyMM(provider.outputMatrix, 0, provider.rotationVectorMatrix, 0, provider.rotationMatrix, 0);
		
		provider.notifyListeners(provider.outputMatrix);
	}
	
}
