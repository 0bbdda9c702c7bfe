/*
 * Processes sensor events on the calculation thread. Each message updates SensorInterpreter state
 * according to the sensor type, then recomputes the fused rotation. The declination matrix is
 * applied to the result, and the provider's listeners are notified with outputMatrix.
 */
package com.pelvalia.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;

class SensorHandler extends Handler{
	
	public static final int SENSOR_CHANGE_MESSAGE = 1;

	final SensorOrientationProvider provider;
	
	SensorHandler(SensorOrientationProvider provider) {
		this.provider = provider;
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SensorEvent event = (SensorEvent) msg.obj;
		// Reset for each message, so the accelerometer/magnetometer rotation is rebuilt only after
		// one of those two sensors has reported.
		provider.sensorUpdated = false;
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				
				SensorInterpreter.filterAccelerometer(event);
				provider.sensorUpdated = true;
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				SensorInterpreter.filterMagnetometer(event);
				provider.sensorUpdated = true;
				break;
			case Sensor.TYPE_GYROSCOPE:
				// Some devices report gyroscope values in degrees
				if (DeviceFlags.isLgeStar) {
					event.values[0] = (float) Math.toRadians(event.values[0]);
					event.values[1] = (float) Math.toRadians(event.values[1]);
					event.values[2] = (float) Math.toRadians(event.values[2]);
				}
				// Gyroscope events only accumulate angles here; the fusion step below consumes and
				// clears them.
				SensorInterpreter.integrateGyro(event);
				break;
			case Sensor.TYPE_LIGHT:
				SensorInterpreter.logLightLevel(event);
				break;
		}
		
		if (provider.sensorUpdated) {
		    SensorInterpreter.updateAccelMagRotation();
		}

		// Fusion runs on every message, light events included; without a gyroscope the smoothed
		// accelerometer/magnetometer matrix is used directly.
		provider.fusedRotation = provider.hasGyroscope ? SensorInterpreter.getGyroFusedRotation(provider.fusedRotation) : SensorInterpreter.getFusedRotation(provider.fusedRotation);

        // Mapping X onto X and Y onto Y leaves the matrix unchanged.
        SensorManager.remapCoordinateSystem(provider.fusedRotation,
                SensorManager.AXIS_X, SensorManager.AXIS_Y, provider.remappedMatrix);

        // The fused rotation is multiplied by the declination matrix.
        Matrix.multiplyMM(provider.outputMatrix, 0, provider.remappedMatrix, 0, provider.rotationMatrix, 0);
        
        SensorManager.remapCoordinateSystem(provider.outputMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, provider.remappedOutputMatrix);
        
        provider.notifyListeners(provider.outputMatrix);
	}
}
