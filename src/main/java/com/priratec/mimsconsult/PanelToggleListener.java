package com.priratec.mimsconsult;

import android.view.View;
import android.view.animation.Animation;

/**
 * On click, animates the panel between its collapsed and expanded heights.
 */
final class PanelToggleListener
  implements View.OnClickListener
{
  private ExpandablePanel panel;

  private PanelToggleListener(ExpandablePanel paramExpandablePanel)
  {
    this.panel = paramExpandablePanel;
  }

  PanelToggleListener(ExpandablePanel paramExpandablePanel, byte paramByte)
  {
    this(paramExpandablePanel);
  }

  @Override
  public final void onClick(View paramView)
  {
    Animation localObject;
    if (this.panel.expanded)
    {
      localObject = new PanelAnimation(this.panel, this.panel.expandedHeight, this.panel.collapsedHeight);
    }
    else
    {
      localObject = new PanelAnimation(this.panel, this.panel.collapsedHeight, this.panel.expandedHeight);
    }
    localObject.setDuration(this.panel.animationDuration);
    this.panel.content.startAnimation(localObject);
    // The flag flips when the animation starts, so a tap mid-animation starts from the other end
    // height, not the current one.
    this.panel.expanded = (!this.panel.expanded);
  }
}
