/*
 * Integer codes 1, 2 and 3 for the list, detail and summary content modes.
 */
package com.priratec.mimsconsult.home;

public final class ContentMode {

    public static final int LIST = 1;
    public static final int DETAIL = 2;
    public static final int SUMMARY = 3;
    private static final int[] VALUES = {LIST, DETAIL, SUMMARY};

    protected ContentMode() {}
}
