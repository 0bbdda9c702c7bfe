package com.pelvalia.player.fragment;

/**
 * What happened to the last screenshot: saved to the library and/or shared.
 */
public class ScreenshotState {
    public static boolean saved;
    public static boolean shared;
}
