/*
 * Maps internal layer and POI objects onto the SDK's Layer and Poi types, copying names, titles,
 * descriptions, ids and anchor data; a null input yields null.
 */
package com.pelvalia.util;

import android.location.Location;

import com.pelvalia.data.AnchorGeolocation;
import com.pelvalia.data.AnchorPoi;
import com.pelvalia.data.AnchorReferenceImage;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

public class DataConverter {

	public static com.pelvalia.sdk.data.Layer toSdkLayer(Layer20 layer) {
		com.pelvalia.sdk.data.Layer sdkLayer = null;
		if (layer != null) {
			sdkLayer = new com.pelvalia.sdk.data.Layer(layer.getName(), layer.getTitle(), layer.getDescription());
		}
		return sdkLayer;
	}
	
	public static com.pelvalia.sdk.data.Poi toSdkPoi(POI p) {
		com.pelvalia.sdk.data.Poi sdkPoi = null;
		if (p != null) {
			String label = null;
			String description = null;
			label = p.title;
			description = p.description;
			String gridName = null;
			Location location = null;
			String surfaceId = null;
			// p.anchor must be non-null. Each anchor type fills exactly one of location, gridName
			// or surfaceId, and the other two stay null in the resulting Poi.
			switch (p.anchor.getType()) {
			case GEOLOCATION:
				AnchorGeolocation geolocation = (AnchorGeolocation) p.anchor;
				location = new Location("layar");
				location.setLatitude(geolocation.getLatitude());
				location.setLongitude(geolocation.getLongitude());
				// Without an anchor altitude the Location keeps none, so its hasAltitude() reports
				// false.
				if (geolocation.hasAltitude()) {
					location.setAltitude(geolocation.getAltitude());
				}
				break;
			case POI:
				gridName = ((AnchorPoi)p.anchor).getPoiId();				
				break;
			case REFERENCE_IMAGE:
				surfaceId = ((AnchorReferenceImage)p.anchor).getReferenceImageName();
				break;
			// Other anchor types still produce a Poi, with all three anchor fields null.
			default:
				break;
			}
			sdkPoi = new com.pelvalia.sdk.data.Poi(p.id, label, description, surfaceId, location, gridName);
		}
		return sdkPoi;
	}
	
}
