package com.pelvalia.player.fragment;

import com.multitouch.android.gestures.detectors.TapListener;
import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;

/**
 * A double tap on the popped-out object puts it back to its first view: centred, unzoomed and
 * facing the camera.
 */
class TapHandler implements TapListener {
	final ArPlayerFragment owner;

	TapHandler(ArPlayerFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onTap(float x, float y, int tapCount) {
		if (tapCount == 2 && owner.detachResult != null && owner.touchState == null) {
			AABBFitDriver driver = owner.detachResult.getFitDriver();
			driver.setPanning(0f, 0f, 0f, 0f, true);
			driver.setZoom(1f, 0f, true);
			driver.setPitch(0f, 0f, true);
			driver.setYaw(0f, 0f, true);
		}
	}
}
