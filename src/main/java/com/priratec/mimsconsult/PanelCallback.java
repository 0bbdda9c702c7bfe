/*
 * Marker interface with no methods, implemented by PanelHandle.
 */
package com.priratec.mimsconsult;

public abstract interface PanelCallback
{
}
