/*
 * Runs the auto-trigger actions of nearby POIs when a location arrives. onLocation walks the POI
 * source's sorted list and hands each POI to checkPoi, which stores the location and runs at most
 * one in-range action per POI through the action executor. A POI whose id is in triggeredPois is
 * not checked again, so it fires at most once for each controller. Nothing runs until
 * setActionHandler has supplied a non-null executor, and the handler replays onLocation with the
 * last stored location.
 */
package com.pelvalia.controller;

import android.location.Location;
import android.os.Handler;

import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.util.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AutoTriggerController {
	
	private static final String TAG = AutoTriggerController.class.getSimpleName();
	
	Location lastLocation;

	/**
	 * Ids of POIs that have already fired. Nothing in this class removes entries.
	 */
	protected final Set triggeredPois = new HashSet();
	private ActionExecutor actionHandler = null;
	private boolean busy = false;
	/**
	 * Each message it receives reruns onLocation with lastLocation.
	 */
	protected final Handler handler = new AutoTriggerHandler(this);
	private final Layer20 layer;
	private final LayerListener2 poiSource;
	
	public AutoTriggerController(Layer20 layer, LayerListener2 poiSource) {
		this.poiSource = poiSource;
		this.layer = layer;
	}
	
	public void onLocation(Location location) {
		if (location == null 
			|| actionHandler == null 
			|| busy) {
			return;
		}
		
		for (Iterator iterator = poiSource.getSortedPois().iterator(); iterator.hasNext(); ) {
			POI poi = (POI)iterator.next();
			checkPoi(poi, location);
		}
	}
	
	public void checkPoi(POI poi, Location location) {
		
		if (location == null 
				|| actionHandler == null 
				|| busy ) {
			return;
		}
		// The location is stored before any POI check so that the handler can replay it later.
		lastLocation = location;
		
		if (poi == null || poi.actions == null || 0 == poi.actions.length) {
			return;
		}
		
		boolean executing = false;
		
		for (int i=0; i<poi.actions.length; i++) {
			Action a = poi.actions[i];

			if (shouldTrigger(poi, a)) {
				if (executing) {
					//if executing (or executed action) report just add as already triggered
					//to avoid triggering others in near future
					triggeredPois.add(poi.id);
					Logger.debug(TAG, "Skipping autotrigger action of " + poi.id + ": " + a);
				} else {
					Logger.debug(TAG, "Executing autotrigger action of " + poi.id + ": " + a);
					if (actionHandler == null) {
						return;
					}
					executing = true;
					try {
						// The id is recorded before the call, so a POI whose action throws is
						// still marked and is not retried. Later actions of the same POI then fail
						// shouldTrigger.
						triggeredPois.add(poi.id);
						actionHandler.executeAction(layer, poi, a);
					} catch (Exception ex) {
						Logger.error(TAG, "Error launching action of " + poi.id + ": " + a.getUri(), ex);
					}
				}
			}
		}
	}

	public void setActionHandler(ActionExecutor actionHandler) {
		this.actionHandler = actionHandler;
	}

	protected boolean shouldTrigger(POI poi, Action a) {
		// The range is scaled by 1.0001 and then truncated. For example, a range of 50 becomes
		// 50.005 and then 50, so a POI at distance 50 still fires.
		int distance = (int)(a.getAutoTriggerRange() * 1.0001);
		return (a.isAutoTrigger() && poi.distance <= distance && !triggeredPois.contains(poi.id));
	}

}
