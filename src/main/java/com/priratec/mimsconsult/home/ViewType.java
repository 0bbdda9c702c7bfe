/*
 * Holds a single integer view-type code, LIST, equal to 1.
 */
package com.priratec.mimsconsult.home;

public final class ViewType {

    public static final int LIST = 1;
    private static final int[] VALUES = {LIST};

    protected ViewType() {}
}
