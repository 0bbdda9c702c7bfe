/*
 * Orientation provider backed by the platform rotation-vector sensor. start registers a
 * RotationVectorListener at game rate and sets the declination from the current location. Each
 * event overwrites outputMatrix, which getRotationMatrix returns as the live array.
 */
package com.pelvalia.util;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;

import com.pelvalia.player.PlayerConfig;

public class RotationVectorProvider extends OrientationProvider {

	private static final String tag = RotationVectorProvider.class.getSimpleName();
	private SensorManager sensorManager;
	
	/**
	 * Package-private so that RotationVectorListener can write into these arrays on the sensor
	 * thread.
	 */
	float[] rotationVectorMatrix = new float[16];
	float[] outputMatrix = new float[16];
	
	private SensorEventListener sensorListener = new RotationVectorListener(this);
	
	RotationVectorProvider(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
		Matrix.setIdentityM(rotationVectorMatrix, 0);
	}
	
	static boolean hasRotationVectorSensor(SensorManager sensorManager) {
		return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
	}
	
	@Override
	public void start() {
		sensorManager.registerListener(sensorListener, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), 
				SensorManager.SENSOR_DELAY_GAME);
		
		Location location = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
		// Without a location the declination matrix keeps its previous value, which is identity if
		// it was never set.
		if (location != null) {
			updateDeclination(location);
		} else {
			Logger.error(tag, "Location not know. Cannot calculate magnetic declination heading");
		}
	}

	@Override
	public void stop() {
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public float[] getRotationMatrix() {
		return outputMatrix;
	}
}
