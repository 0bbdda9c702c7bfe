package com.priratec.mimsconsult;

/**
 * Empty callback; the byte parameter only selects the package-visible constructor.
 */
final class PanelHandle
  implements PanelCallback
{
  private PanelHandle(ExpandablePanel paramExpandablePanel)
  {
  }

  PanelHandle(ExpandablePanel paramExpandablePanel, byte paramByte)
  {
    this(paramExpandablePanel);
  }
}
