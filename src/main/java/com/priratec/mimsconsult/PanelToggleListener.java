/*
 * Click listener that animates an ExpandablePanel's content between its collapsed and expanded
 * heights, using the panel's animation duration.
 */
package com.priratec.mimsconsult;

import android.view.View;
import android.view.animation.Animation;

final class PanelToggleListener
  implements View.OnClickListener
{
  private ExpandablePanel panel;

  PanelToggleListener(ExpandablePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view)
  {
    Animation animation;
    if (this.panel.expanded)
    {
      animation = new PanelAnimation(this.panel, this.panel.expandedHeight, this.panel.collapsedHeight);
    }
    else
    {
      animation = new PanelAnimation(this.panel, this.panel.collapsedHeight, this.panel.expandedHeight);
    }
    animation.setDuration(this.panel.animationDuration);
    this.panel.content.startAnimation(animation);
    // The flag flips as soon as the animation starts. A second click during the animation
    // therefore plays the reverse from its full starting height.
    this.panel.expanded = (!this.panel.expanded);
  }
}
