/*
 * Contract shared by location sources: start and stop updates, report the current location, and
 * manage listeners.
 */
package com.pelvalia.sdk.location;

import android.location.Location;

public interface LocationProvider {
  void clearLocationListeners();

  Location getCurrentLocation();

  void registerLocationListener(LocationListener listener);

  void start();

  void stop();

  void unregisterLocationListener(LocationListener listener);
}
