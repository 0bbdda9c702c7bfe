/*
 * Wraps a native tracking engine: the constructor allocates a native instance and keeps its handle
 * in ptr, and all public methods except isTrackingEnabled pass their arguments, with that handle
 * first, to a static native function. Camera frames enter through submitFrame. Its first call also
 * sets the camera matrix and image smoothing, using that frame's width and height. Targets are
 * added from files or as links, switched on or off, and queried by key for detections, model-view
 * matrices, sizes and QR data. finalize frees the native instance.
 */
package com.pelvalia.tracking;

import com.pelvalia.util.DeviceFlags;

public class LayarTrackingController implements TrackingBackend {

	/**
	 * Handle returned by alloc; passed to every native call and handed to delete in finalize.
	 */
	private long ptr;
	/**
	 * Java-side copy of the last value given to enableTracking, so isTrackingEnabled needs no
	 * native call; its starting value of true is never sent to the native side.
	 */
	private boolean trackingEnabled = true;
	/**
	 * Set by the first submitFrame so camera setup runs once; later frames with other sizes do not
	 * change it.
	 */
	private boolean cameraConfigured;

	private static final String TAG = LayarTrackingController.class
			.getSimpleName();

	private static native long alloc();

	private static native void addFrame(long ptr, long timestamp, byte[] data,
			int width, int height);

	private static native long computeCameraDelayTimestamp(long ptr,
			long timestamp);

	private static native void removeAllTargets(long ptr);

	private static native void addTargetFromFile(long ptr, String name,
			String path);

	private static native void addTargetLink(long ptr, String targetName,
			String modelName, float matrix[]);

	private static native void removeTargetLinks(long ptr, String name);

	private static native void setImageSmoothing(long ptr, boolean on);

	private static native void setSensorRotation(long ptr, int deltaRotation);

	private static native void setCameraMatrix(long ptr, int width, int height,
			float hFov);

	private static native void setCameraDelayBoundaries(long ptr, int min,
			int max);

	private static native String[] getDetectedKeys(long ptr, long timestamp);

	private static native float[] getModelViewMatrix(long ptr, String targetKey);

	private static native void setTrackingEnabled(long ptr, boolean enabled);

	private static native boolean hasTarget(long ptr, String key);

	private static native void setQRTrackingActive(long ptr, boolean enabled);

	private static native boolean isQRCode(long ptr, String key);

	private static native void setTargetActive(long ptr, String key,
			boolean active);

	private static native void setPortraitOrientation(long ptr, boolean force);

	private static native void delete(long ptr);

	private static native float[] getTargetSize(long ptr, String key);

	private static native String getQRCodeData(long ptr, String key);

	public LayarTrackingController() {
		ptr = alloc();
	}

	@Override
	public long computeCameraDelay(long timestamp) {
		return computeCameraDelayTimestamp(ptr, timestamp);
	}

	public void clearTargets() {
		removeAllTargets(ptr);
	}

	@Override
	public void setSensorRotation2(int rotation) {
		setSensorRotation(ptr, rotation);
	}

	public void setDelayBoundaries(int min, int max) {
		setCameraDelayBoundaries(ptr, min, max);
	}

	@Override
	public void submitFrame(long timestamp, byte[] data, int width, int height) {
		if (!cameraConfigured) {
			// The horizontal field of view passed is 70 degrees converted to radians, about 1.22.
			setCameraMatrix(ptr, width, height, (float) Math.toRadians(70));
			setImageSmoothing(ptr, DeviceFlags.isNotGlass);
			cameraConfigured = true;
		}
		addFrame(ptr, timestamp, data, width, height);
	}

	public void addTarget(String name, String path) {
		addTargetFromFile(ptr, name, path);
	}

	public void addLinkedTarget(String packetId, String linkId,
			float[] transform) {
		addTargetLink(ptr, packetId, linkId, transform);
	}

	public void setTargetActive(String key, boolean active) {
		setTargetActive(ptr, key, active);
	}

	@Override
	public void setPortraitMode(boolean forced) {
		setPortraitOrientation(ptr, forced);
	}

	public boolean containsTarget(String key) {
		return hasTarget(ptr, key);
	}

	public void setQrTracking(boolean qrTracking) {
		setQRTrackingActive(ptr, qrTracking);
	}

	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	@Override
	public float[] getTargetSizeFor(String key) {
		return getTargetSize(ptr, key);
	}

	@Override
	public String[] getDetectedTargets(long timestamp) {
		return getDetectedKeys(ptr, timestamp);
	}

	public void clearTargetLinks(String key) {
		removeTargetLinks(ptr, key);
	}

	public void enableTracking(boolean enable) {
		trackingEnabled = enable;
		setTrackingEnabled(ptr, enable);
	}

	@Override
	public float[] getModelViewMatrixFor(String targetKey) {
		return getModelViewMatrix(ptr, targetKey);
	}

	public boolean isQrCodeTarget(String key) {
		return isQRCode(ptr, key);
	}

	public String getQrCodeDataFor(String key) {
		return getQRCodeData(ptr, key);
	}

	@Override
	protected void finalize() {
		delete(ptr);
	}

}
