/*
 * Wraps another LocationProvider, feeds its updates into a LocationFilter, and republishes the
 * filtered location to this provider's listeners at a fixed interval. start spins up a dedicated
 * looper thread, registers the observation listener on the wrapped provider, and begins polling on
 * that thread; stop reverses this and quits the looper. Listener callbacks from polling therefore
 * run on that background thread, not on the caller's.
 */
package com.pelvalia.sdk.location.filter;

import android.location.Location;
import android.os.Handler;

import com.pelvalia.sdk.location.BaseLocationProvider;
import com.pelvalia.sdk.location.LocationListener;
import com.pelvalia.sdk.location.LocationProvider;

import java.util.concurrent.CountDownLatch;

public class FilteredLocationProvider extends BaseLocationProvider {
  LocationFilter filter;
  Handler handler;
  private LocationProvider provider;
  private Runnable pollRunnable = new FilteredLocationPoller(this);
  private LocationListener listener = new FilterObservationListener(this);
  int updateIntervalMs;

  public FilteredLocationProvider(final LocationProvider provider, final LocationFilter filter,
      final int updateIntervalMs) {
    this.provider = provider;
    this.filter = filter;
    this.updateIntervalMs = updateIntervalMs;
  }

  public Location getCurrentLocation() {
    return filter.getFilteredLocation();
  }

  public LocationFilter getLocationFilter() {
    return filter;
  }

  public LocationProvider getLocationProvider() {
    return provider;
  }

  public void setLocationFilter(final LocationFilter filter) {
    this.filter = filter;
  }

  @Override
  public void start() {
    // start a thread with a handler for posting periodic location updates
    final CountDownLatch latch = new CountDownLatch(1);
    Thread thread = new Thread(new LooperStartRunnable(this, latch), "FilteredLocationProvider");
    thread.start();
    try {
      // Waits until the looper thread has created the handler; without this wait, handler.post
      // below could run while handler is still null.
      latch.await();
    } catch (InterruptedException ex) {
      // do nothing
    }

    // start the base provider
    provider.registerLocationListener(listener);
    provider.start();

    // start polling
    handler.post(pollRunnable);
  }

  @Override
  public void stop() {
    // stop the base provider
    provider.stop();
    provider.unregisterLocationListener(listener);

    // stop the handler thread, which also ends polling
    if (handler != null) {
      // Quitting the looper ends the thread and drops any pending poll; nulling the handler also
      // stops the poller from reposting.
      handler.getLooper().quit();
      handler = null;
    }
  }
}
