/*
 * An empty package-private class with no fields or methods.
 */
package com.pelvalia.player.ui;

class EmptyMarker { }
