/*
 * Zooms the detached pop-out view with a pinch. The first scale change above 5% claims the shared
 * touchState as SCALE, later events multiply the fit driver's zoom, and the end releases the state
 * only if it is still SCALE.
 */
package com.pelvalia.player.fragment;

import android.view.ScaleGestureDetector;

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;

class ScaleListener
  implements ScaleGestureDetector.OnScaleGestureListener
{
  final ArPlayerFragment owner;

  ScaleListener(ArPlayerFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector)
  {
    if (this.owner.detachResult != null)
    {
      if (this.owner.touchState == null)
      {
        // small scale changes do not start a scale gesture
        if (!(Math.abs(1.0F - detector.getScaleFactor()) > 0.05D))
          return false;
        this.owner.touchState = TouchState.SCALE;
      }
      if (this.owner.touchState == TouchState.SCALE)
      {
        AABBFitDriver driver = this.owner.detachResult.getFitDriver();
        driver.setZoom(driver.getZoom() * detector.getScaleFactor(), 0.0F, true);
      }
    }
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector)
  {
    return this.owner.detachResult != null;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector detector)
  {
    if (this.owner.touchState == TouchState.SCALE)
      this.owner.touchState = null;
  }
}
