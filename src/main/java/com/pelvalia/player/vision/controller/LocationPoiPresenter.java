/*
 * Auto-trigger controller that ignores location updates and defers each POI check onto the handler
 * through a PoiLocationTask. A POI triggers only for an auto-trigger action and only if its id is
 * not yet in triggeredPois.
 */
package com.pelvalia.player.vision.controller;

import android.location.Location;

import com.pelvalia.controller.AutoTriggerController;
import com.pelvalia.controller.LayerListener2;
import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

public class LocationPoiPresenter extends AutoTriggerController {

	private static final String TAG = LocationPoiPresenter.class.getSimpleName();
	
	/**
	 * Location with provider name TAG, passed to the check when no location is available, so that
	 * check never receives null.
	 */
	final Location unknownLocation = new Location(TAG);
	
	public LocationPoiPresenter(Layer20 layer, LayerListener2 listener) {
		super(layer, listener);
	}
	
	@Override
	public void onLocation(Location location) {
	}
	
	@Override
	public void checkPoi(POI poi, Location location) {
		handler.post(new PoiLocationTask(this, poi, location));
	}
	
	@Override
	protected boolean shouldTrigger(POI poi, Action action) {
		// Unlike a location-based check, distance plays no part here: auto-trigger plus
		// not-yet-triggered is enough.
		return (action.isAutoTrigger() && (!triggeredPois.contains(poi.id)));
	}

	// Runs the inherited check directly instead of posting it again
	void checkPoiNow(POI poi, Location location) {
		super.checkPoi(poi, location);
	}
}
