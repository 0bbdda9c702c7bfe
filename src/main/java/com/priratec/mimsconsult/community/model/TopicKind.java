/*
 * Declares the int constants 1, 2 and 3 and a private array holding them; only same-package code
 * can construct the class.
 */
package com.priratec.mimsconsult.community.model;

public final class TopicKind {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    private static final int[] kindValues = new int[] {
        KIND_ONE,
        KIND_TWO,
        KIND_THREE,
    };

    protected TopicKind() {}
}
