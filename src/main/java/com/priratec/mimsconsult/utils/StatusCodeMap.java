/*
 * Sizes the table to ErrorType.values().length and sets index 2 to case 1, index 1 to case 2 and
 * index 0 to case 3. Each constant is read in its own try, so a NoSuchFieldError leaves that slot
 * at 0.
 */
package com.priratec.mimsconsult.utils;

// Maps an ErrorType value to the switch case used by ErrorDialogs
final class StatusCodeMap {
    static final int[] codeMap = new int[ErrorType.values().length];

    static {
        try {
            int general = ErrorType.GENERAL;
            codeMap[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int userInfo = ErrorType.USER_INFO;
            codeMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int login = ErrorType.LOGIN;
            codeMap[0] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
