/*
 * Keeps the listener set shared by location providers and guards every access with a lock on that
 * set. Subclasses supply getCurrentLocation and call notifyLocationUpdate to pass a location to
 * every registered listener.
 */
package com.pelvalia.sdk.location;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseLocationProvider implements LocationProvider {
  private Set<LocationListener> listeners = new HashSet<LocationListener>();

  public void clearLocationListeners() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  public void notifyLocationUpdate(final Location location) {
    synchronized (listeners) {
      // Iterates over a copy so that a listener may register or unregister during its callback
      // without disturbing the loop.
      for (final LocationListener listener : new HashSet<LocationListener>(listeners)) {
        listener.onLocationChanged(location);
      }
    }
  }

  public void registerLocationListener(final LocationListener listener) {
    final Location currentLocation = getCurrentLocation();
    synchronized (listeners) {
      // A new listener immediately receives the current location, if there is one, instead of
      // waiting for the next update.
      listeners.add(listener);

      if (currentLocation != null) {
        listener.onLocationChanged(currentLocation);
      }
    }
  }

  public void unregisterLocationListener(final LocationListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
}
