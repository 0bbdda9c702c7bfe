/*
 * Search type constant FIRST; getValues returns a copy, so callers cannot change the stored array.
 */
package com.priratec.analytics;

public final class SearchType {
    public static final int FIRST = 1;
    private static final int[] values = { FIRST };

    public static int[] getValues() {
        return values.clone();
    }

    protected SearchType() {
    }
}
