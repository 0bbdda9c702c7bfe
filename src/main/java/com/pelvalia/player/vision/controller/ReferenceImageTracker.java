/*
 * Keeps a layer's reference images keyed as layer id, underscore, image key, and keeps the
 * tracking controller's targets in step with them. Images come from the layer at construction and
 * from each PoisResponse. A features file is requested only the first time a key appears, and
 * FeatureLoadCallback adds the target once it loads. A response with links replaces that key's
 * linked targets and marks the key as tracked. onPoisUpdated re-activates or re-requests every
 * known target and stop deactivates them, while POI checks go through one LocationPoiPresenter and
 * selection through a PoiHolder.
 */
package com.pelvalia.player.vision.controller;

import android.location.Location;
import android.text.TextUtils;

import com.pelvalia.controller.AutoTriggerController;
import com.pelvalia.controller.LayerController;
import com.pelvalia.controller.MessageListener;
import com.pelvalia.data.Action;
import com.pelvalia.data.AnchorReferenceImage;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.POI;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.TriggerEvent;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.loader.PoisResponse;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.sdk.location.LocationProvider;
import com.pelvalia.tracking.LayarTrackingController;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles POIs that contain a ReferenceImage and forwards tracking features of those ReferenceImages 
 * to the {@link LayarTrackingController}.
 * 
 */
public class ReferenceImageTracker extends LayerController {
	
	/**
	 * Also used as the log tag by FeatureLoadCallback.
	 */
	static final String TAG4 = ReferenceImageTracker.class.getSimpleName();

	/**
	 * createAutoTrigger returns this same instance every time, so every check shares one set of
	 * triggered POIs.
	 */
	private final AutoTriggerController poiPresenter;
	/**
	 * Keys whose latest response carried links; read by isTracked.
	 */
	private final Set<String> trackedKeys = new HashSet<String>();
	/**
	 * Key to features URL. Having an entry means features were already requested, and
	 * onPoisUpdated re-requests from these URLs.
	 */
	private final Map<String, String> imageNames = new HashMap<String, String>();
	/**
	 * Key to the latest ReferenceImage; each response overwrites the entry.
	 */
	private final Map<String, ReferenceImage> imagesByKey = new HashMap<String, ReferenceImage>();
	final LayarTrackingController trackingController;
	
	public ReferenceImageTracker(Layer20 layer, LayarTrackingController trackingController, LocationProvider locationProvider, LayarSDKClient sdkClient) {
		super(layer, locationProvider, sdkClient);
		this.poiPresenter = new LocationPoiPresenter(layer, this);
		this.trackingController = trackingController;
		
		if (layer.referenceImages != null && layer.referenceImages != null) {
			for (ReferenceImage ri : layer.referenceImages) {
				// A layer with id "abc" and image key "cover" gives "abc_cover".
				String key = buildKey(ri.key);
				imagesByKey.put(key, ri);
				if (!imageNames.containsKey(key)) {
					imageNames.put(key, ri.featuresUrl);
					AppEnvironment.requireInstance().getDataStore().requestTrackingImage(ri.featuresUrl, new FeatureLoadCallback(this, key));
				}
			}
		}
		
		setPoiListener(new PoiHolder());
	}
	
	private String buildKey(String imageKey) {
		return getLayer().getId() + "_" + imageKey;
	}
	
	@Override
	protected AutoTriggerController createAutoTrigger() {
		return this.poiPresenter;
	}

	@Override
	protected void onLocationUpdate(Location location) {
	}
	
	@Override
	public void applyResult(PoisResponse result) {
		super.applyResult(result);
		// Every image in the response replaces the stored info for its key, whether or not
		// features were already requested.
		for (ReferenceImage ri : (List<ReferenceImage>) result.referenceImages) {
			String key = buildKey(ri.key);
			imagesByKey.put(key, ri);
			// A key seen before, in this or an earlier response, is not requested again.
			if (!imageNames.containsKey(key)) {
				imageNames.put(key, ri.featuresUrl);
				AppEnvironment.requireInstance().getDataStore().requestTrackingImage(ri.featuresUrl, new FeatureLoadCallback(this, key));
			}
			if (ri.hasLinks) {
				trackedKeys.add(key);
				// Old links are cleared first, so the response's links replace them instead of
				// adding to them.
				trackingController.clearTargetLinks(key);
				for (ReferenceImage.Link link : ri.links) {
					// Link targets get the same layer prefix, so they name targets of this layer.
					String targetId = buildKey(link.target);
					trackingController.addLinkedTarget(key, targetId, link.transform.matrix);
				}
			} else {
				trackedKeys.remove(key);
			}
		}
		int rc = result.getResponseCode();
		// Only codes 20 to 29 inclusive show the response message, and only when it is non-empty
		// and a listener is set.
		if (rc>=20 && rc <=29) {
			String msg = result.getResponseMessage();
			if (!TextUtils.isEmpty(msg)) {
				MessageListener listener = getListener();
				if (listener!= null)
				listener.showToast(msg);
			}
		}
	}
	
	@Override
	public void onResult(ApiResponse result) {
		// Any ApiResponse that is not a PoisResponse fails the cast with a ClassCastException.
		applyResult((PoisResponse)result);
	}
	
	/**Refresh all POI's in the list that use the reference image with the given key*/
	public void refreshPoisForImage(String referenceImageKey) {
		for (POI poi : (Collection<POI>) getPoiMap().values()) {
			if (poi.anchor.getType() == AnchorType.REFERENCE_IMAGE) {
				AnchorReferenceImage imageAnchor = (AnchorReferenceImage)poi.anchor;
				// The key must be the full prefixed key, because it is compared against buildKey
				// of each anchor's image key.
				if (referenceImageKey.equals(buildKey(imageAnchor.getImageKey()))) {
					AutoTriggerController autoTrigger = createAutoTrigger();
					// The current location may be null; the presenter's deferred task then uses
					// its unknownLocation.
					autoTrigger.checkPoi(poi, locationProvider.getCurrentLocation());		
				}
			}
		}
	}
	
	@Override
	public void onPoisUpdated(Map pois) {
		super.onPoisUpdated(pois);
		
		// ensure the tracked images are tracked
		for (String key : imageNames.keySet()) {
			// Targets already loaded are simply re-activated; targets that are missing have their
			// features requested again from the stored URL.
			if (trackingController.containsTarget(key)) {
				trackingController.setTargetActive(key, true);
			} else {
				Logger.debug(TAG4, "Restoring reference image: " + key);
				AppEnvironment.requireInstance().getDataStore().requestTrackingImage(imageNames.get(key), new FeatureLoadCallback(this, key));
			}
		}
	}
	
	@Override
	public void onPoiClick(POI poi) {
		super.onPoiClick(poi);
		// The auto action runs only when no onClick event handler dealt with the click.
		if (!handleEvents(poi, TriggerEvent.onClick)) {
			Action action = findAutoAction(poi.actions);
			if (action != null) {
				// The click is reported as "AR" when tracking is enabled and as "DET" otherwise,
				// with the anchor's unprefixed image key or null.
				String mode = (trackingController.isTrackingEnabled() ? "AR" : "DET");
				String referenceImage = 
						(poi.anchor.getType() == AnchorType.REFERENCE_IMAGE) ? 
								((AnchorReferenceImage)poi.anchor).getImageKey() : null;
				LocalyticsHelper.tagClickAugment(getLayer(), poi.id, String.valueOf(action.getType()), referenceImage, mode);
				performAction(poi, action);			
			}
		}
	}
	
	public boolean isTracked(String imageKey) {
		return trackedKeys.contains(imageKey);
	}
	
	/**
	 * Returns the image's imageUrl for a full prefixed key, or null when the key is unknown.
	 */
	public String getImageLabel(String imageKey) {
		ReferenceImage ri = imagesByKey.get(imageKey);
		return ri != null ? ri.imageUrl : null;
	}
	
	/** 
	 * Returns the reference image info with the given key, or null if there is none.
	 */
	public ReferenceImage getReferenceImage(String imageKey) {
		return imagesByKey.get(imageKey);
	}
	
	@Override
	public void stop() {
		super.stop();
		// Deactivates every key that was ever requested, including those whose features have not
		// loaded yet.
		for (String id : imageNames.keySet()) {
			trackingController.setTargetActive(id, false);
		}
	}
}
