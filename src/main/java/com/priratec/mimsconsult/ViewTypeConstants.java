/*
 * Holds the integer view-type codes 1, 2 and 3 as public static constants.
 */
package com.priratec.mimsconsult;

public final class ViewTypeConstants {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWO = 2;
    private static final int[] typeValues = new int[]{1, 2, 3};

    protected ViewTypeConstants() {
    }
}
