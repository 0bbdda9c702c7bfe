/*
 * Handles one-finger drags on the detached pop-out view, with the effect chosen by the owner's
 * popOutGestureMode. In ONE_FINGER_PANNING a drag pans the fit driver. In ONE_FINGER_ROTATION a
 * drag changes pitch and yaw, or pans while a scale gesture holds touchState. A drag claims the
 * shared touchState as MOVE only when no gesture holds it and the delta exceeds 10 on either axis.
 * onMoveEnd releases the state only if it is still MOVE.
 */
package com.pelvalia.player.fragment;

import android.graphics.PointF;

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;

class PanListener
  implements com.multitouch.android.gestures.detectors.DragListener
{
  final ArPlayerFragment owner;

  PanListener(ArPlayerFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public boolean onMove(com.multitouch.android.gestures.detectors.DragDetector detector)
  {
    if (this.owner.detachResult != null)
    {
      PointF delta = detector.getFocusDelta();
      if (this.owner.touchState == null)
      {
        // small moves do not start a move gesture
        if (!(Math.abs(delta.x) > 10.0F) && !(Math.abs(delta.y) > 10.0F))
          return false;
        this.owner.touchState = TouchState.MOVE;
      }
      switch (this.owner.popOutGestureMode)
      {
      case ONE_FINGER_PANNING:
        if (this.owner.touchState == TouchState.MOVE)
        {
          AABBFitDriver driver = this.owner.detachResult.getFitDriver();
          float[] panning = driver.getPanning();
          float zoom = driver.getZoom();
          // The delta becomes a fraction of the renderer size, times zoom. For example, a 108 drag
          // on a renderer 1080 wide at zoom 2 adds 0.2 to panning x. Y is subtracted because
          // screen y grows downward.
          driver.setPanningXY(panning[0] + delta.x / this.owner.renderer.getWidth() * zoom, panning[1] - delta.y / this.owner.renderer.getHeight() * zoom);
        }
        break;
      case ONE_FINGER_ROTATION:
        // while scaling, the move pans instead of rotating
        if (this.owner.touchState == TouchState.SCALE)
        {
          AABBFitDriver driver = this.owner.detachResult.getFitDriver();
          float[] panning = driver.getPanning();
          float zoom = driver.getZoom();
          driver.setPanningXY(panning[0] + delta.x / this.owner.renderer.getWidth() * zoom, panning[1] - delta.y / this.owner.renderer.getHeight() * zoom);
          break;
        }
        if (this.owner.touchState == TouchState.MOVE)
        {
          AABBFitDriver driver = this.owner.detachResult.getFitDriver();
          // A drag of the full renderer height changes pitch by 2, and one of the full width
          // changes yaw by 2.
          driver.setPitch(driver.getPitch() - delta.y / this.owner.renderer.getHeight() * 2.0F, 0.0F, true);
          float yaw = driver.getYaw();
          driver.setYaw(delta.x / this.owner.renderer.getWidth() * 2.0F + yaw, 0.0F, true);
          // Below a pitch of 0.3 yaw is reset to 0, the same rule the rotate and shove listeners
          // apply.
          if (driver.getPitch() < 0.3F)
            driver.setYaw(0.0F, 0.0F, false);
        }
        break;
      default:
        break;
      }
    }
    return true;
  }

  @Override
  public boolean onMoveBegin(com.multitouch.android.gestures.detectors.DragDetector detector)
  {
    return this.owner.detachResult != null;
  }

  @Override
  public void onMoveEnd(com.multitouch.android.gestures.detectors.DragDetector detector)
  {
    if (this.owner.touchState == TouchState.MOVE)
      this.owner.touchState = null;
  }
}
