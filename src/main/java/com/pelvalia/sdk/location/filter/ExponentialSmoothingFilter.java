/*
 * Location filter whose state lives in native memory, addressed by the handle that alloc returns.
 * Observations go in and filtered results come out as four-element double arrays ordered latitude,
 * longitude, altitude and accuracy, and finalize frees the native state.
 */
package com.pelvalia.sdk.location.filter;

import android.location.Location;

public class ExponentialSmoothingFilter implements LocationFilter {
  private static final String TAG = ExponentialSmoothingFilter.class.getSimpleName();

  private final long ptr;

  public ExponentialSmoothingFilter(final float alpha) {
    ptr = alloc(alpha);
  }

  public void addLocationObservation(final Location observedLocation) {
    double[] latlngaccu = new double[] {observedLocation.getLatitude(),
        observedLocation.getLongitude(), observedLocation.getAltitude(),
        observedLocation.getAccuracy()};
    addLocationObservation(ptr, latlngaccu);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    delete(ptr);
  }

  public Location getFilteredLocation() {
    double[] latlngaccu = new double[4];
    filteredLocation(ptr, latlngaccu);

    Location filteredLocation = null;
    // A result of exactly latitude 0 and longitude 0 counts as no filtered location and yields
    // null; for example, 0.0 and 5.0 still produce a Location.
    if (!(latlngaccu[0] == 0.0 && latlngaccu[1] == 0.0)) {
      filteredLocation = new Location("filtered");
      filteredLocation.setLatitude(latlngaccu[0]);
      filteredLocation.setLongitude(latlngaccu[1]);
      filteredLocation.setAltitude(latlngaccu[2]);
      filteredLocation.setAccuracy((float) latlngaccu[3]);
    }

    return filteredLocation;
  }

  private native void addLocationObservation(long ptr, double[] observedLatLngAccu);

  private native long alloc(float alpha);

  private native void delete(long ptr);

  private native void filteredLocation(long ptr, double[] livelatlngaccu);
}
