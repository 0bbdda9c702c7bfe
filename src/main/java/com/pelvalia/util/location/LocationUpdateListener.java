/*
 * Forwards the first fix to the locator's listener when one is set, then calls stopUpdates either
 * way, so later fixes are not delivered. Status and provider changes are ignored.
 */
package com.pelvalia.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands the single requested update on to the locator's listener and stops listening.
 */
class LocationUpdateListener implements LocationListener {
    final LastKnownLocator locator;

    LocationUpdateListener(LastKnownLocator locator) {
        this.locator = locator;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locator.listener != null) {
            locator.listener.onLocationChanged(location);
        }
        // This runs even with no listener set, so in that case the fix is dropped but updates
        // still stop.
        locator.stopUpdates();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
