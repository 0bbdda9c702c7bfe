/*
 * Keeps a POI's distance in step with the device: Location.distanceBetween gives metres from the
 * given location to the stored coordinates, and the cast to int drops the fraction, so 12.9 m
 * becomes 12.
 */
package com.pelvalia.data;

import android.location.Location;

/**
 * A POI anchored to a geolocation; distance follows the user's location.
 */
public class GeoPOI extends POI {
    public float latitude;
    public float longitude;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void updateLocation(Location location) {
        // A null location leaves the last distance in place.
        if (location != null) {
            float[] result = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, result);
            distance = (int) result[0];
        }
    }
}
