/*
 * Integer codes for error kinds, several names sharing one value. LOGIN_ERROR and LOGIN_FAILED
 * equal LOGIN (1), the GENERAL aliases all equal 3, and REQUEST, CONTENT, SERVER and LIST_ERROR
 * each have one alias. values() lists each distinct code once, 1 through TYPE_C (18).
 */
package com.priratec.mimsconsult.utils;

/**
 * Error kinds for ErrorDialogs.showHttpErrorDialog, numbered from 1. StatusCodeMap gives LOGIN,
 * USER_INFO and GENERAL their dialogs; the other kinds show none.
 */
public final class ErrorType {
    public static final int LOGIN = 1;
    public static final int LOGIN_ERROR = LOGIN;
    public static final int LOGIN_FAILED = LOGIN;
    public static final int USER_INFO = 2;
    public static final int GENERAL = 3;
    public static final int GENERAL_ERROR = GENERAL;
    public static final int GENERIC = GENERAL;
    public static final int GENERIC_ERROR = GENERAL;
    public static final int DEFAULT = GENERAL;
    public static final int REQUEST = 4;
    public static final int REQUEST_ERROR = REQUEST;
    public static final int CONTENT = 5;
    public static final int CONTENT_ERROR = CONTENT;
    public static final int SERVER = 6;
    public static final int SERVER_ERROR = SERVER;
    public static final int CONNECTION = 7;
    public static final int HTTP_ERROR = 8;
    public static final int AUTHENTICATION = 9;
    public static final int RESPONSE = 10;
    public static final int POISON_SCHEDULE = 11;
    public static final int MONOGRAPH = 12;
    public static final int LIST_ERROR = 13;
    public static final int LISTING = LIST_ERROR;
    public static final int NEWS_ERROR = 14;
    public static final int SEARCH = 15;
    public static final int PARAMS = 16;
    public static final int TYPE_A = 17;
    public static final int TYPE_C = 18;

    /**
     * Sized by TYPE_C, the highest code, so the static block fills it with 1 to 18, one slot per
     * distinct value.
     */
    private static final int[] VALUES = new int[TYPE_C];

    static {
        for (int i = 0; i < VALUES.length; i++) VALUES[i] = i + 1;
    }

    public static int[] values() {
        // Returns a copy, so callers can't change the shared array.
        return VALUES.clone();
    }
}
