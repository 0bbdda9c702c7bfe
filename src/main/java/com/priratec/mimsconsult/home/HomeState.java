/*
 * Holds process-wide static state: an enabled flag, a retry counter, and the last title and
 * message, all mutable and unsynchronized.
 */
package com.priratec.mimsconsult.home;

public final class HomeState {

    public static boolean isEnabled = false;

    public static int retryCount = 0;

    public static String lastMessage = "";

    public static String lastTitle = "";
}
