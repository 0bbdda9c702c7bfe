package com.priratec.mimsconsult;

/**
 * Empty callback; the byte parameter only selects the package-visible constructor.
 */
final class PanelHandle
  implements PanelCallback
{
  private PanelHandle(ExpandablePanel panel)
  {
  }

  PanelHandle(ExpandablePanel panel, byte paramByte)
  {
    this(panel);
  }
}
