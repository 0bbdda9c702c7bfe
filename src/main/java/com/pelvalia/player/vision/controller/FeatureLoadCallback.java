/*
 * Receives the result of a tracking-features request made for one key of a ReferenceImageTracker.
 * On success it registers the loaded file as a target under that key and activates it only if the
 * tracker is active; on failure it only logs.
 */
package com.pelvalia.player.vision.controller;

import com.pelvalia.data.cache.ImageCallback;
import com.pelvalia.util.Logger;

class FeatureLoadCallback implements ImageCallback {		
		
		private String imageKey;
		final ReferenceImageTracker owner;
		
		public FeatureLoadCallback(ReferenceImageTracker owner, String imageKey) {
			this.owner = owner;
			this.imageKey = imageKey;
		}
		
		@Override
		public void onLoaded(String id, Object data) {
			// The loaded data is treated as the features file name; the target is named by the key
			// given at construction, not by id.
			onFeaturesLoaded(id, (String)data);
		}

		public void onFeaturesLoaded(String id, String filename) {
			owner.trackingController.addTarget(filename, imageKey);
			owner.trackingController.setTargetActive(imageKey, owner.isActive());
		}
		
		@Override
		public void onFailed(String error) {
			Logger.error(ReferenceImageTracker.TAG4, "Could not load image features: " + error);
		}
}
