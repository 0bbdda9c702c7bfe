/*
 * Holds the selected POI and tells each registered PoiCallback when the selection changes. The
 * other listener methods do nothing or return false or null. Access to the listener set is
 * synchronized, and notifyListeners calls the callbacks on a copy, so a callback may add or remove
 * callbacks while being notified.
 */
package com.pelvalia.player.vision.controller;

import com.pelvalia.controller.PoiCallback;
import com.pelvalia.controller.PoiListener;
import com.pelvalia.controller.PoiStateListener;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PoiHolder implements PoiListener {

	private POI poi;
	/**
	 * Raw HashSet: adding the same callback twice keeps one entry, so it is notified once.
	 */
	private Set listeners = new HashSet();
	
	public void addPoiCallback(PoiCallback listener) {
		synchronized(listeners) { 
			listeners.add(listener);
		}
	}

	public void addStateListener(PoiStateListener listener) {
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isSelectedByUser() {
		return false;
	}

	public void onPoisChanged(Layer20 layer, List added, List updated, List removed) {
	}

	public POI getSelectedPoi() {
		return null;
	}

	public void removeStateListener(PoiStateListener listener) {
	}

	public void removePoiCallback(PoiCallback listener) {
		synchronized(listeners) { 
			listeners.remove(listener);
		}
	}

	public void onLayerProgress(Layer20 layer, int count) {
		
	}

	public void selectPoi(POI poi, boolean instant) {
		// Compares by reference, so selecting the POI already held, or null twice, notifies no
		// one.
		if (this.poi != poi) {
			this.poi = poi;
			notifyListeners();
		}
	}

	public void notifyListeners() {
		Iterator it;
		synchronized(listeners) {
			// The copy is taken under the lock, and the callbacks then run outside it.
			it = new HashSet(listeners).iterator();
		}
		PoiCallback cb = null;
		while(it.hasNext()) {
			cb = (PoiCallback)it.next();
			if (cb != null) {
				// Every callback gets the new POI and false as the second argument.
				cb.onPoi(this.poi, false);
			}
		}
	}
}
