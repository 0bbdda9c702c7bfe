/*
 * Body of the provider's polling thread: it prepares a looper, hands a Handler bound to that
 * looper back to the provider, releases the waiting start call, then loops until quit.
 */
package com.pelvalia.sdk.location.filter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

class LooperStartRunnable implements Runnable {
  final FilteredLocationProvider provider;
  final CountDownLatch latch;

  LooperStartRunnable(final FilteredLocationProvider provider, final CountDownLatch latch) {
    this.provider = provider;
    this.latch = latch;
  }

  @Override
  public void run() {
    Looper.prepare();
    provider.handler = new Handler();
    latch.countDown();
    Looper.loop();
  }
}
