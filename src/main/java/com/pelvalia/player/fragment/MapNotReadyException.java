/*
 * Thrown when the map is unusable; runWhenMapReady catches it to retry.
 */
package com.pelvalia.player.fragment;

class MapNotReadyException extends IllegalStateException
{
  final PoiMapFragment owner;

  public MapNotReadyException(PoiMapFragment fragment)
  {
    this.owner = fragment;
  }
}
