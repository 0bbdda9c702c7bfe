/*
 * Location provider backed by the Android LocationManager, seeded with a last known location from
 * LastKnownLocator, and forwarding every non-null update to registered listeners. The constructor
 * checks the fine location permission once; without it, start and stop leave the location services
 * untouched. Any SecurityException from the LocationManager clears the permission flag, so later
 * start and stop calls skip location access.
 */
package com.pelvalia.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.pelvalia.util.Logger;
import com.pelvalia.util.location.LastKnownLocator;

public class DefaultLocationProvider extends BaseLocationProvider implements
    android.location.LocationListener {
  private static final String TAG = DefaultLocationProvider.class.getSimpleName();
  /**
   * Set by initialize and cleared on a SecurityException; while it is false, start and stop do
   * nothing with the location services.
   */
  private boolean hasPermission;
  private boolean started;
  private Location lastLocation;
  private final LocationManager locationManager;
  private final LastKnownLocator locationClient;

  public DefaultLocationProvider(final Context context) {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    locationClient = new LastKnownLocator(context);
    locationClient.setListener(this);

    initialize(context);
  }

  private void startLocationUpdates() {
    // Removing earlier registrations first keeps repeated calls, such as those from
    // onStatusChanged, from stacking duplicate requests.
    stopLocationUpdates();

    try {
      if (lastLocation != null) {
        /* With a known location, only the best fine-accuracy provider is used. */
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);

        if (provider != null) {
          locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
      } else {
        // Without a known location, every enabled provider is asked for updates, with no minimum
        // time or distance between them.
        for (String provider : locationManager.getProviders(true)) {
          locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
      }
    } catch (SecurityException ex) {
      Logger.error(TAG, "Failed to access LocationManager. User might have revoked permission.");
      hasPermission = false;
    }
  }

  private void stopLocationUpdates() {
    try {
      locationManager.removeUpdates(this);
    } catch (SecurityException ex) {
      Logger.error(TAG, "Failed to access LocationManager. User might have revoked permission.");
      hasPermission = false;
    }
  }

  public Location getCurrentLocation() {
    return lastLocation;
  }

  public void initialize(final Context context) {
    hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission
        .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    if (hasPermission) {
      lastLocation = locationClient.getBestLocation(0, 0);
    }
  }

  @Override
  public void onLocationChanged(final Location location) {
    if (location == null) return;

    lastLocation = location;
    notifyLocationUpdate(location);
  }

  @Override
  public void onProviderDisabled(final String provider) {

  }

  @Override
  public void onProviderEnabled(final String provider) {

  }

  @Override
  public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    // Any provider status change re-registers updates, which also switches from all-provider to
    // best-provider mode once a location is known.
    startLocationUpdates();
  }

  public void start() {
    // started is set even without permission, so a later start is ignored until stop clears it.
    if (!started) {
      if (hasPermission) {
        startLocationUpdates();
        // If no location was found at construction, the last known location is queried again.
        if (lastLocation == null) {
          locationClient.setListener(this);
          lastLocation = locationClient.getBestLocation(0, 0);
        }
      }
      started = true;
    }
  }

  public void stop() {
    if (hasPermission) {
      locationClient.stopUpdates();
      stopLocationUpdates();
    }
    started = false;
  }
}
