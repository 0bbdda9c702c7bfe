/*
 * Places a node at a geographic position through one GeoDriver. setPosition is given the device
 * location on each call and passes it to the driver. If the anchor is marked as being at the
 * user's location, the node follows that device location; otherwise it stays at the anchor's own
 * coordinates.
 */
package com.pelvalia.player.scenegraph;

import com.pelvalia.core.scenegraph.drivers.GeoDriver;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.data.AnchorGeolocation;

public class GeoAnchorNode extends JNINode {

	private GeoDriver geoDriver;
	private AnchorGeolocation anchorGeolocation;

	/**
	 * No location is given to the driver here. A non-null geolocation is required because
	 * setPosition reads it on every call.
	 */
	public GeoAnchorNode(AnchorGeolocation anchorGeolocation) {
		this.anchorGeolocation = anchorGeolocation;
		
		geoDriver = new GeoDriver();
		setDrivers(new SceneDriver[] { geoDriver });
		setLabel("geo-anchor");
	}

	public void setAnchorGeolocation(AnchorGeolocation anchorGeolocation) {
		this.anchorGeolocation = anchorGeolocation;
		
		// User-location anchors are left unplaced here until the next setPosition supplies the
		// device coordinates.
		if(!anchorGeolocation.isAtUserLocation()) {
			// A missing altitude becomes 0 here, until the next setPosition call replaces it with
			// the device altitude.
			geoDriver.setLocation(anchorGeolocation.getLatitude(), anchorGeolocation.getLongitude(), !anchorGeolocation.hasAltitude() ? 0 : anchorGeolocation.getAltitude());
		}
	}

	public void setPosition(double lat, double lon, float altitude) {
		geoDriver.setDeviceLocation(lat, lon, altitude);
		
		if(anchorGeolocation.isAtUserLocation()) {
			geoDriver.setLocation(lat, lon, altitude);
		} else {
			// Without its own altitude the anchor keeps the device altitude
			geoDriver.setLocation(
					anchorGeolocation.getLatitude(), 
					anchorGeolocation.getLongitude(), 
					anchorGeolocation.hasAltitude() ? anchorGeolocation.getAltitude() : altitude
			);
		}
	}

}
