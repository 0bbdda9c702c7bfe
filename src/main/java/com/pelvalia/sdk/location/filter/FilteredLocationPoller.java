/*
 * Periodic task that pushes the filter's current result to the provider's listeners and reposts
 * itself on the provider's handler every updateIntervalMs.
 */
package com.pelvalia.sdk.location.filter;

import android.location.Location;
import android.os.Handler;

class FilteredLocationPoller implements Runnable {
  final FilteredLocationProvider provider;

  FilteredLocationPoller(final FilteredLocationProvider provider) {
    this.provider = provider;
  }

  @Override
  public void run() {
    Location filteredLocation = provider.filter.getFilteredLocation();
    if (filteredLocation != null) {
      provider.notifyLocationUpdate(filteredLocation);
    }

    final Handler handler = provider.handler;
    // Once stop nulls the handler, the task does not repost, which ends the poll loop.
    if (handler != null) {
      handler.postDelayed(this, provider.updateIntervalMs);
    }
  }
}
