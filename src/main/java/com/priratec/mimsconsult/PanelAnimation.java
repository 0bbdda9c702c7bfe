/*
 * Animation that resizes an ExpandablePanel's content height between two values.
 */
package com.priratec.mimsconsult;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class PanelAnimation extends Animation
{
  private final int delta;
  private final int from;
  private ExpandablePanel panel;

  public PanelAnimation(ExpandablePanel panel, int fromHeight, int toHeight)
  {
    this.panel = panel;
    this.from = fromHeight;
    // delta is negative when collapsing.
    this.delta = (toHeight - fromHeight);
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    ViewGroup.LayoutParams layoutParams = this.panel.content.getLayoutParams();
    // Height moves linearly with interpolated time. From 100 to 300 at 0.5 gives 100 + 200 * 0.5 =
    // 200, and the int cast drops any fraction.
    layoutParams.height = ((int)(this.from + this.delta * interpolatedTime));
    this.panel.content.setLayoutParams(layoutParams);
  }

  @Override
  public final boolean willChangeBounds()
  {
    // Reports that the animation changes the view's bounds.
    return true;
  }
}
