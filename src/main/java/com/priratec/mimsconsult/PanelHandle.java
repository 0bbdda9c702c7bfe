/*
 * Implements PanelCallback with a constructor that ignores its panel argument.
 */
package com.priratec.mimsconsult;

/**
 * Empty callback.
 */
final class PanelHandle
  implements PanelCallback
{
  PanelHandle(ExpandablePanel panel)
  {
  }
}
