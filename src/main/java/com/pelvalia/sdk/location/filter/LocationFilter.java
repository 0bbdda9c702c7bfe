/*
 * Contract for filters that take raw location observations and return a filtered location.
 */
package com.pelvalia.sdk.location.filter;

import android.location.Location;

public interface LocationFilter {
  void addLocationObservation(Location observedLocation);

  Location getFilteredLocation();
}
