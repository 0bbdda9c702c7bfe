/*
 * Runnable posted by LocationPoiPresenter that runs the inherited POI check later, using the
 * presenter's unknownLocation when the given location is null.
 */
package com.pelvalia.player.vision.controller;

import android.location.Location;

import com.pelvalia.data.POI;

class PoiLocationTask implements Runnable {
	final POI poi;
	final Location location;
	final LocationPoiPresenter owner;
	
	PoiLocationTask(LocationPoiPresenter owner, POI poi, Location location) {
		this.owner = owner;
		this.poi = poi;
		this.location = location;
	}
	
	public void run() {
		owner.checkPoiNow(poi, location != null ? location : owner.unknownLocation);
	}
}
