/*
 * Supplies device orientation as a 4x4 OpenGL rotation matrix through one process-wide instance.
 * The rotation-vector implementation is chosen when that sensor exists, and the sensor-fusion one
 * otherwise. The base class keeps a declination matrix, identity until updateDeclination runs.
 * Each subclass multiplies that matrix with its sensor rotation and passes the result to the
 * registered RotationListeners.
 */
package com.pelvalia.util;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;

import java.util.HashSet;
import java.util.Set;

/**
 * A provider of orientation data. Concrete subclasses of this abstract class
 * provide orientation implementations using OpenGL-compatible rotation matrices.
 */
public abstract class OrientationProvider {
	/**
	 * Set once and never cleared, so later getInstance calls ignore their context.
	 */
	private static OrientationProvider instance;
	protected final float[] rotationMatrix = new float[16];
	
	private final Set listeners = new HashSet();
	
	protected OrientationProvider() {
		Matrix.setIdentityM(rotationMatrix, 0);
	}
	
	public static OrientationProvider getInstance(Context context) {
		if(instance == null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			
			if(RotationVectorProvider.hasRotationVectorSensor(sensorManager)) {
				instance = new RotationVectorProvider(sensorManager);
			} else {
				instance = new SensorOrientationProvider(sensorManager);
			}
		}
		
		return instance;
	}
	
	public abstract void start();
	public abstract void stop();
	public abstract float[] getRotationMatrix();
	
	/**
	 * Updates the magnetic declination. 
	 * Calculates the declination of magnetic north in function of the geographic location.
	 */
	public void updateDeclination(Location location) {
		float lat = (float)location.getLatitude();
		float longit = (float)location.getLongitude();
		float alti = (float)location.getAltitude();
		
		GeomagneticField field = new GeomagneticField(lat, longit, alti, System.currentTimeMillis());
		// Rotates by minus the declination about the z axis, written into the upper-left 2x2 of
		// the column-major matrix; e.g. 10° gives -0.1745 rad, so entries 0 and 5 become 0.985,
		// entry 1 becomes -0.174 and entry 4 becomes 0.174.
		float declinRads = -(float) Math.toRadians(field.getDeclination());
		rotationMatrix[0] = (float)Math.cos(declinRads);
		rotationMatrix[1] = (float)Math.sin(declinRads);
		rotationMatrix[4] = (float)-Math.sin(declinRads);
		rotationMatrix[5] = (float)Math.cos(declinRads);
	}
	
	public void addListener(RotationListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	
	public void notifyListeners(float[] currentRotation) {
		synchronized(listeners) {
			// Callbacks run on the caller's thread while the set is locked, so a callback must not
			// add or remove listeners.
			for(RotationListener listener : (Set<RotationListener>) listeners) {
				listener.onRotationChanged(currentRotation);
			}
		}
	}
	
	public void removeListener(RotationListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
}
