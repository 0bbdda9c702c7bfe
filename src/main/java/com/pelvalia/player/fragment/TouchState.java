/*
 * Names the gesture that currently holds the pop-out view; null means none does.
 */
package com.pelvalia.player.fragment;

enum TouchState
{
  SCALE, ROTATE, MOVE, SHOVE, POI;
}
