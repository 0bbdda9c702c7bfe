/*
 * Provider that reports only a location set by hand; start and stop do nothing.
 */
package com.pelvalia.sdk.location;

import android.location.Location;

public class FixedLocationProvider extends BaseLocationProvider {
  private Location fixedLocation;

  public FixedLocationProvider() {
    this(null);
  }

  public FixedLocationProvider(final Location fixedLocation) {
    setFixedLocation(fixedLocation);
  }

  public Location getCurrentLocation() {
    return fixedLocation;
  }

  public void setFixedLocation(final Location fixedLocation) {
    this.fixedLocation = fixedLocation;
    // A null location clears the value without notifying anyone; during the constructor no
    // listeners exist yet, so the notification reaches none.
    if (fixedLocation != null) {
      notifyLocationUpdate(fixedLocation);
    }
  }

  @Override
  public void start() {
    // no-op
  }

  @Override
  public void stop() {
    // no-op
  }
}
