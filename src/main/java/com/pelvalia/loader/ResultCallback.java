/*
 * Receives a loader's response; LoadTask calls it on the UI thread.
 */
package com.pelvalia.loader;

public interface ResultCallback {
    void onResult(ApiResponse response);
}
