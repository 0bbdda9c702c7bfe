/*
 * Receives a POI together with a flag saying whether to show its popup.
 */
package com.pelvalia.controller;

import com.pelvalia.data.POI;

public interface PoiCallback {
	public void onPoi(POI poi, boolean showPopup);
}
