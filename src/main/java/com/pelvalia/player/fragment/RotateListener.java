/*
 * Turns the detached pop-out view around its yaw with a two-finger rotation. A rotation claims the
 * shared touchState as ROTATE once it passes 5 degrees, and it changes yaw only while it holds
 * that state. The listener is turned off in ONE_FINGER_ROTATION mode, where one-finger drags
 * rotate instead.
 */
package com.pelvalia.player.fragment;

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;
import com.pelvalia.sdk.PopOutGestureMode;

class RotateListener
  implements com.multitouch.android.gestures.detectors.RotateListener
{
  final ArPlayerFragment owner;

  RotateListener(ArPlayerFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public boolean onRotate(com.multitouch.android.gestures.detectors.RotateDetector detector)
  {
    if (this.owner.detachResult != null)
    {
      if (this.owner.touchState == null)
      {
        // small rotations do not start a rotate gesture
        if (!(Math.abs(detector.getRotationDegreesDelta()) > 5.0F))
          return false;
        this.owner.touchState = TouchState.ROTATE;
      }
      if (this.owner.touchState == TouchState.ROTATE)
      {
        AABBFitDriver driver = this.owner.detachResult.getFitDriver();
        // Degrees are converted to radians before being added; for example, a 9 degree delta adds
        // about 0.157 to yaw.
        driver.setYaw(driver.getYaw() + (float)Math.toRadians(detector.getRotationDegreesDelta()), 0.0F, true);
      }
    }
    return true;
  }

  @Override
  public boolean onRotateBegin(com.multitouch.android.gestures.detectors.RotateDetector detector)
  {
    return (this.owner.detachResult != null) && (this.owner.popOutGestureMode != PopOutGestureMode.ONE_FINGER_ROTATION);
  }

  @Override
  public void onRotateEnd(com.multitouch.android.gestures.detectors.RotateDetector detector)
  {
    if (this.owner.touchState == TouchState.ROTATE)
      this.owner.touchState = null;
    AABBFitDriver driver = this.owner.detachResult.getFitDriver();
    // When the gesture ends with pitch below 0.3, yaw is reset to 0, as in the pan and shove
    // listeners.
    if (driver.getPitch() < 0.3D)
      driver.setYaw(0.0F, 0.0F, false);
  }
}
