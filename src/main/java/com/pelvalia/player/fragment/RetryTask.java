/*
 * A delayed retry step: it re-enters runWhenMapReady with the same task, which reposts itself
 * while the map stays unavailable.
 */
package com.pelvalia.player.fragment;

class RetryTask
  implements Runnable
{
  final PoiMapFragment owner;
  final Runnable task;

  RetryTask(PoiMapFragment fragment, Runnable runnable)
  {
    this.owner = fragment;
    this.task = runnable;
  }

  @Override
  public void run()
  {
    this.owner.runWhenMapReady(this.task);
  }
}
