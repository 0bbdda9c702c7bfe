/*
 * Callback contract through which providers deliver each new location to registered listeners.
 */
package com.pelvalia.sdk.location;

import android.location.Location;

public interface LocationListener {
  void onLocationChanged(Location location);
}
