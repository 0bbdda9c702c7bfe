/*
 * Feeds each non-null location from the wrapped provider into the FilteredLocationProvider's
 * current filter as an observation; null locations are ignored.
 */
package com.pelvalia.sdk.location.filter;

import android.location.Location;

import com.pelvalia.sdk.location.LocationListener;

class FilterObservationListener implements LocationListener {
  final FilteredLocationProvider provider;

  FilterObservationListener(final FilteredLocationProvider provider) {
    this.provider = provider;
  }

  @Override
  public void onLocationChanged(final Location location) {
    if (location != null) {
      provider.filter.addLocationObservation(location);
    }
  }
}
