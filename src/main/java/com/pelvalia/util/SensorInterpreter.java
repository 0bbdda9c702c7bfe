/*
 * Static sensor-fusion state and math used by the orientation handler. Accelerometer and
 * magnetometer readings are low-pass filtered, and updateAccelMagRotation moves a smoothed
 * quaternion toward their rotation. Gyroscope rates are integrated into angles, which
 * getGyroFusedRotation applies to the previous fused orientation before nudging it toward the
 * accelerometer/magnetometer heading and clearing the angles. getFusedRotation returns the
 * smoothed matrix instead. Nothing here is synchronized, so all calls belong on one thread.
 */
package com.pelvalia.util;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class SensorInterpreter {

	/**
	 * Zero means that no gyroscope event has been seen since the last reset.
	 */
	private static long lastGyroTimestamp = 0l;
	
	private static float [] accelerometerRaw = {0,0,0};
	private static float [] accelerometerFiltered = {0,0,0};
	private static float [] accelerometerPrevious = {0,0,0};
	private static float [] magnetometerRaw = {0,0,0};
	private static float [] magnetometerFiltered = {0,0,0};
	private static float [] magnetometerPrevious = {0,0,0};
	private static float [] accelMagRotationMatrix = new float[16];
	private static float [] filteredAccelMagRotationMatrix = new float[16];
	private static float [] fusedRotationMatrix = new float[16];
	private static float [] accelMagQuaternion = {1,0,0,0};
	private static float [] smoothedQuaternion = {1,0,0,0};
	/**
	 * Angles in radians accumulated since the last getGyroFusedRotation call.
	 */
	private static float [] gyroAngles = {0,0,0};
	private static float gyroElapsed = 0f;
	
	private static double [] doubleQuaternion = {0,0,0,0};
	private static boolean ready = false;
	private static double [] quaternionBuffer = {1,0,0,0};
	private static float [] gyroScratch = {0,0,0};
	private static float [] gyroTemp = {0,0,0};
	private static float [] gyroRotationMatrix = {1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};
	private static float [] headingQuaternion = {1,0,0,0};
	private static float [] gyroQuaternion = {1,0,0,0};
	private static float [] fusedQuaternion = {1,0,0,0};
	private static float [] slerpQuaternion = {1,0,0,0};
	private static float [] quaternionTemp = {1,0,0,0};
	private static float [] fusedMatrixOutput = {1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};
	private static float [] identityRotation = {1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};
	private static float [] zeroVector = {0,0,0};
	private static float [] unitQuaternion = {1,0,0,0};
	private static float [] unitQuaternionAlt = {1,0,0,0};
	
	public static void updateAccelMagRotation() {
		SensorManager.getRotationMatrix(accelMagRotationMatrix, null, accelerometerRaw, magnetometerRaw);
		SensorManager.getRotationMatrix(filteredAccelMagRotationMatrix, null, accelerometerFiltered, magnetometerFiltered);
		
		AngleUtils.transfMatrixToQuat(accelMagRotationMatrix, accelMagQuaternion);
		
		// compensate for ambiguity in quaternion equations that result in some quaternions showing up
		// as neg of another
		if (accelMagQuaternion[0]<0) {
			for (int i=0; i<4; i++) {
				accelMagQuaternion[i]=-accelMagQuaternion[i];
			}
		}
		
		// move the smoothed quaternion toward the accelerometer/magnetometer estimate,
		// faster for larger differences
		
		// compute interpolation parameter
		float interpParam;
		// The blend weight is four times the difference in the w component, clamped to [0.0002,
		// 1]; e.g. smoothed w 0.90 and new w 0.95 give 0.2, moving 20% of the way, while a
		// difference of 0.25 or more jumps straight to the new estimate.
		float diff = smoothedQuaternion[0]>accelMagQuaternion[0] ? smoothedQuaternion[0]-accelMagQuaternion[0] : accelMagQuaternion[0]-smoothedQuaternion[0]; 
		interpParam = Math.min(1.0f,4*diff);
		interpParam = Math.max(0.0002f, interpParam);
		
		for (int i=0; i<4; i++) {
			smoothedQuaternion[i]=interpParam*accelMagQuaternion[i]+(1-interpParam)*smoothedQuaternion[i];
		}
		
		// The linear blend leaves a non-unit quaternion, so it is renormalized before conversion.
		Quaternion.normalize(smoothedQuaternion);
		
		// convert back to rotation matrix
		AngleUtils.quatToTransfMatrix(smoothedQuaternion, fusedRotationMatrix);
	}
	
	public static void filterAccelerometer(SensorEvent event) {
		System.arraycopy(event.values, 0, accelerometerRaw, 0, accelerometerRaw.length);
		for (int i=0; i< accelerometerRaw.length; i++) {
		    // Weights are 0.666 for the new reading and 0.334 for the previous one; e.g. raw 9.0
		    // after a filtered 3.0 gives 6.996. After the first call, previous refers to the
		    // filtered array itself, so each element blends with its own last filtered value.
		    accelerometerFiltered[i] = 0.666f*accelerometerRaw[i]+0.334f*accelerometerPrevious[i];
		}
		accelerometerPrevious = accelerometerFiltered;
	}
	
	// Note: This operates on the passed in eulerArray, modifying in-place
	private static void transformEuler(float [] eulerArray, float [] rotationMatrix) {
	    float x = eulerArray[0];
	    float y = eulerArray[1];
	    float z = eulerArray[2];
	    
	    // The components rotate left, so x y z becomes y z x, before the matrix is built.
	    eulerArray[0] = y;
	    eulerArray[1] = z;
	    eulerArray[2] = x;
	    
	    AngleUtils.eulerToTransformationMatrix(eulerArray, 2, 0, 1, true, true, false, rotationMatrix);

	}
	
    public static float [] getFusedRotation(float [] outVals) {
    	// A given outVals must hold at least 16 floats; otherwise a new copy is returned.
    	if (outVals != null) {
    		System.arraycopy(fusedRotationMatrix, 0, outVals, 0, fusedRotationMatrix.length);
    	} else {
    		outVals = fusedRotationMatrix.clone();
    	}
    	
        return outVals;
    }


    /**
     * Clears the accumulated angles, so the next fusion step applies only rotation measured after
     * this point.
     */
    public static void resetGyro() {
        gyroElapsed = 0f;
        gyroAngles[0]=gyroAngles[1]=gyroAngles[2]=0f;
    }

    /**
     * Forgets the last gyroscope timestamp, so the first event after a restart only records its own.
     */
    public static void resetGyroTimestamp() {
        lastGyroTimestamp = 0l;
    }

    public static void filterMagnetometer(SensorEvent event) {
		System.arraycopy(event.values, 0, magnetometerRaw, 0, magnetometerRaw.length);
		for (int i=0; i<magnetometerRaw.length; i++) {
		    magnetometerFiltered[i] = 0.666f*magnetometerRaw[i]+0.334f*magnetometerPrevious[i];
		}
		magnetometerPrevious = magnetometerFiltered;
	}

	public static float [] getGyroFusedRotation(float [] outVals) {
		System.arraycopy(gyroAngles, 0, gyroScratch, 0, gyroAngles.length);
        float x = gyroScratch[0];
        float y = gyroScratch[1];
        float z = gyroScratch[2];
        // Together with the reordering in transformEuler, accumulated angles (x, y, z) reach
        // AngleUtils as (-x, y, -z).
        gyroScratch[0]=-z;
        gyroScratch[1]=-x;
        gyroScratch[2]=y;
        
        transformEuler(gyroScratch, gyroRotationMatrix);
		
    	AngleUtils.transfMatrixToQuat(gyroRotationMatrix, gyroQuaternion);
		// The heading reference is the unsmoothed accelerometer/magnetometer matrix.
		AngleUtils.transfMatrixToQuat(getAccelMagRotation(), headingQuaternion);
		
		// compute fused heading
		Quaternion.multiply(fusedQuaternion, gyroQuaternion, slerpQuaternion);
		Quaternion.normalize(slerpQuaternion);

		// if signs of two quaternions are mismatched, invert
	    float dotProd = slerpQuaternion[0]*headingQuaternion[0]+slerpQuaternion[1]*headingQuaternion[1]+slerpQuaternion[2]*headingQuaternion[2]+slerpQuaternion[3]*headingQuaternion[3];
        // q and -q describe the same rotation; keeping both quaternions on one side stops the
        // linear blend below from cancelling out.
        if (dotProd<0.0f) {
            for (int i=0; i<4; i++) {
                slerpQuaternion[i]=-slerpQuaternion[i];
            }
        }
		
		for (int i=0; i<4; i++) {
			// Each call pulls the fused orientation 0.5% toward the accelerometer/magnetometer
			// heading, so gyroscope drift is slowly corrected while short-term motion follows the
			// gyroscope.
			fusedQuaternion[i] = 0.995f*slerpQuaternion[i]+0.004999995f*headingQuaternion[i];
		}
		
		Quaternion.normalize(fusedQuaternion);
        // Must come after the blend, or the angles just applied would be applied again on the next
        // call.
        resetGyro();
        AngleUtils.quatToTransfMatrix(fusedQuaternion, fusedMatrixOutput);
        if (outVals != null) {
        	System.arraycopy(fusedMatrixOutput, 0, outVals, 0, fusedMatrixOutput.length);
        }   else {
        	outVals = fusedMatrixOutput.clone();
        }
        
        return outVals;
	}


	public static void integrateGyro(SensorEvent event) {
		if (lastGyroTimestamp!=0l) {
			// Timestamps are in nanoseconds; e.g. events 20,000,000 ns apart give 0.02 s, and a
			// rate of 0.5 rad/s then adds 0.01 rad.
			float deltaT = 0.000000001f * (event.timestamp-lastGyroTimestamp);
			gyroAngles[0]+=event.values[0]*deltaT;
			gyroAngles[1]+=event.values[1]*deltaT;
			gyroAngles[2]+=event.values[2]*deltaT;	
			gyroElapsed+=deltaT;
		}
		lastGyroTimestamp = event.timestamp;
	}

	private static float [] getAccelMagRotation() {
	    return accelMagRotationMatrix;
	}

	public static void logLightLevel(SensorEvent event) {
		Logger.debug("SensorInterpreter", "LIGHT LEVEL = "+event.values[0]);
	}
}
