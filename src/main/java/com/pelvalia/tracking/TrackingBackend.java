/*
 * Declares the tracking calls used through this type: per-key target size and model-view matrix,
 * detected keys and camera delay for a timestamp, sensor rotation and portrait mode.
 */
package com.pelvalia.tracking;

import com.pelvalia.camera.RequestType;

public interface TrackingBackend extends RequestType {

	public abstract float[] getTargetSizeFor(String key);

	public abstract float[] getModelViewMatrixFor(final String targetKey);

	public abstract void setSensorRotation2(final int deltaRotation);

	public abstract long computeCameraDelay(long timestamp);

	public abstract String[] getDetectedTargets(long timestamp);

	public abstract void setPortraitMode(boolean mode);

}
