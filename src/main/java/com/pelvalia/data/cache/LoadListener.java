package com.pelvalia.data.cache;

import java.io.FileInputStream;

/**
 * Receives a cached file opened from disk.
 */
interface LoadListener {
    void onLoaded(String resource, FileInputStream data, String absolutePath);

    void onFailed(String url);
}
