/*
 * Named integer item types 1 to 5 and 7, assigned in the static block; TYPES holds 1 through 7 in
 * order.
 */
package com.priratec.mimsconsult.home.item;

public final class ItemType {
    public static final int HEADER;
    public static final int ITEM;
    public static final int FOOTER;
    public static final int LOADING;
    public static final int EMPTY;
    public static final int ERROR;
    private static final int[] TYPES;
    /**
     * Holds the value 6 of TYPES; both this initializer and the static block give it 6.
     */
    private static int lastType = 6;

    static {
        HEADER = 1;
        ITEM = 2;
        FOOTER = 3;
        LOADING = 4;
        EMPTY = 5;
        lastType = 6;
        ERROR = 7;
        TYPES = new int[]{1, 2, 3, 4, 5, 6, 7};
    }

    protected ItemType() {
    }
}
