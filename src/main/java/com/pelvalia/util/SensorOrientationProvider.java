/*
 * Orientation provider used when no rotation-vector sensor exists. start launches a calculation
 * thread and registers accelerometer, magnetometer and, when present, gyroscope listeners.
 * onSensorChanged only forwards events to that thread's SensorHandler, which fuses them through
 * SensorInterpreter and writes fusedRotation, remappedMatrix and outputMatrix on that thread.
 * getRotationMatrix returns outputMatrix as a live array. stop unregisters the listeners and quits
 * the thread's looper.
 */
package com.pelvalia.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Message;

import com.pelvalia.player.PlayerConfig;

import java.util.List;

public class SensorOrientationProvider extends OrientationProvider implements SensorEventListener {

	private static final String tag = SensorOrientationProvider.class.getSimpleName();

	private final SensorManager sensorManager;
	private boolean started;

	/**
	 * Written by SensorHandler for each message; true when an accelerometer or magnetometer event
	 * arrived.
	 */
	boolean sensorUpdated = false;
	
	final float[] remappedMatrix = new float[16];
	final float[] outputMatrix = new float[16];
	final float[] remappedOutputMatrix = new float[16];
	float [] fusedRotation = new float [16]; 
	/**
	 * Volatile because the calculation thread sets it while the sensor thread and stop read it.
	 */
	volatile SensorHandler handler = null;
	boolean hasGyroscope;
	private SensorCalculationThread calculationThread;

	SensorOrientationProvider(SensorManager sensorManager) {
		Matrix.setIdentityM(outputMatrix, 0);
		this.sensorManager = sensorManager;
		// Decides between gyroscope fusion and accelerometer/magnetometer smoothing for every
		// message.
		this.hasGyroscope = detectGyroscope();
	}
	
	private boolean detectGyroscope() {
		List<Sensor> sensorList;
		
		sensorList = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
		return sensorList != null && !sensorList.isEmpty();	
	}

	@Override
	public void start() {		
		// Repeated start calls do nothing until stop clears started.
		if(!started) {
			Logger.debug(tag, "startSensor");
			// Clears the old gyroscope timestamp, so the time spent stopped is not integrated as
			// one long step.
			SensorInterpreter.resetGyroTimestamp();
			
			calculationThread = new SensorCalculationThread(this, "SensorCalculationThread");
			calculationThread.start();
			
			// Accelerometer
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(
					Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			// Magnetometer			
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(
					Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
			
			if(hasGyroscope) {
				try {
					sensorManager.registerListener(this, sensorManager.getDefaultSensor( 
							Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
				} catch(NullPointerException e) {
					Logger.error(tag, "can't register gyro listener", e);
				}
			} 
				  
			// The declination is set once per start, from the location known at that moment.
			Location location = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
			if (location != null) {
				updateDeclination(location);
			} else {
				Logger.error(tag, "Location not know. Cannot calculate magnetic declination heading");
			}
			started = true;
		}
	}

	@Override
	public void stop() {
		Logger.debug(tag, "stopSensor");
		// Quitting the looper ends the calculation thread; the next start() creates a new one.
		sensorManager.unregisterListener(this);
		
		// Waits until the new thread has published its handler or died, so a stop right after
		// start still finds a looper to quit.
		while(handler == null && calculationThread != null && calculationThread.isAlive()) {
			Thread.yield();
		}
		calculationThread = null;
		if(handler != null){ 
			handler.getLooper().quit();
			handler = null;
		}
			
		started = false;
	}

	@Override
	public float[] getRotationMatrix() {
		return outputMatrix;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Runs on the sensor delivery thread and only hands the event over; nothing is queued
		// while handler is null. The platform rewrites this event object with the next reading,
		// so a copy is handed over where the platform can make one (API 34 and later).
		if(handler != null){
			Message msg = handler.obtainMessage(SensorHandler.SENSOR_CHANGE_MESSAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
					? new SensorEvent(event.sensor, event.accuracy, event.timestamp, event.values.clone()) : event);
			handler.sendMessage(msg);
		}
	}
	
}
