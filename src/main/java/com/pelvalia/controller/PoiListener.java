/*
 * Extends LayerListener with POI selection, loading state, and registration of POI callbacks and
 * state listeners. LayerController.onPoiClick calls selectPoi with null before selecting the
 * clicked POI.
 */
package com.pelvalia.controller;

import com.pelvalia.data.POI;

public interface PoiListener extends LayerListener {

	public abstract void selectPoi(POI poi, boolean isSelected);

	public abstract boolean isSelectedByUser();

	public abstract boolean isLoading();

	public abstract POI getSelectedPoi();

	public abstract void addPoiCallback(PoiCallback callback);
	
	public abstract void removePoiCallback(PoiCallback callback);

	public abstract void addStateListener(PoiStateListener listener);

	public abstract void removeStateListener(PoiStateListener listener);
	
}
