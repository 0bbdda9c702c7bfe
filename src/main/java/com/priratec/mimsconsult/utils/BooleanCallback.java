/*
 * Callback interface that delivers a single boolean result through onResult.
 */
package com.priratec.mimsconsult.utils;

public interface BooleanCallback {
    void onResult(boolean result);
}
