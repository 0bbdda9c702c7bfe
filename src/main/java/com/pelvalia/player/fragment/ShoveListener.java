/*
 * Changes the pitch of the detached pop-out view. The shared touchState is claimed as SHOVE once
 * the absolute value of detector.b() exceeds 5, and pitch changes only while that state holds. The
 * listener is turned off in ONE_FINGER_ROTATION mode, where the pan listener changes pitch.
 */
package com.pelvalia.player.fragment;

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;
import com.pelvalia.sdk.PopOutGestureMode;

class ShoveListener
  implements com.a.a.a.a.g
{
  final ArPlayerFragment owner;

  ShoveListener(ArPlayerFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public boolean a(com.a.a.a.a.f detector)
  {
    if (this.owner.detachResult != null)
    {
      if (this.owner.touchState == null)
      {
        // small shoves do not start a shove gesture
        if (!(Math.abs(detector.b()) > 5.0F))
          return false;
        this.owner.touchState = TouchState.SHOVE;
      }
      if (this.owner.touchState == TouchState.SHOVE)
      {
        AABBFitDriver driver = this.owner.detachResult.getFitDriver();
        // Pitch drops by detector.b() divided by the renderer width; for example, 54 on a renderer
        // 1080 wide lowers pitch by 0.05, and below 0.3 yaw is reset to 0.
        driver.setPitch(driver.getPitch() - detector.b() / this.owner.renderer.getWidth(), 0.0F, true);
        if (driver.getPitch() < 0.3F)
          driver.setYaw(0.0F, 0.0F, false);
      }
    }
    return true;
  }

  @Override
  public boolean b(com.a.a.a.a.f detector)
  {
    return (this.owner.detachResult != null) && (this.owner.popOutGestureMode != PopOutGestureMode.ONE_FINGER_ROTATION);
  }

  @Override
  public void c(com.a.a.a.a.f detector)
  {
    if (this.owner.touchState == TouchState.SHOVE)
      this.owner.touchState = null;
  }
}
