/*
 * Two plain integer platform constants, FIRST as 1 and SECOND as 2.
 */
package com.priratec.analytics;

public final class PlatformType {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    private static final int[] values = { FIRST, SECOND };

    protected PlatformType() {
    }
}
