/*
 * Applies one camera update to the owning fragment's map. A missing map or an
 * IllegalStateException from moveCamera becomes MapNotReadyException, which runWhenMapReady
 * catches so it can retry later.
 */
package com.pelvalia.player.fragment;

import com.google.android.gms.maps.CameraUpdate;

class CameraMoveTask
  implements Runnable
{
  final PoiMapFragment owner;
  final CameraUpdate update;

  CameraMoveTask(PoiMapFragment fragment, CameraUpdate cameraUpdate)
  {
    this.owner = fragment;
    this.update = cameraUpdate;
  }

  @Override
  public void run()
  {
    if (!this.owner.ensureMap())
      throw new MapNotReadyException(this.owner);
    try
    {
      this.owner.map.moveCamera(this.update);
      return;
    }
    catch (IllegalStateException e)
    {
      throw new MapNotReadyException(this.owner);
    }
  }
}
