package com.priratec.mimsconsult.utils;

/**
 * A class to decide between primary display mode and secondary
 * display mode
 * 
 */
public final class DisplayMode {
    public static final int PRIMARY = 1;

    public static final int SECONDARY = 2;

    protected DisplayMode() {
    }
}
