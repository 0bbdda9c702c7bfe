package com.priratec.mimsconsult;

/**
 * Extras of the result broadcast that ServiceIntent sends.
 */
final class ServiceParameters {
    static final String RESULT_KEY = "RESULT_CODE";
    static final String CONTENT_KEY = "RESULT_CONTENT";
    static final String ACTION_KEY = "RESULT_ACTION";
}
