package com.pelvalia.data.cache;

import java.io.InputStream;

/**
 * Receives a downloaded resource (a null stream on 304) or the failure.
 */
interface DownloadListener3 {
    void onDownloaded(String url, InputStream data, CacheUpdate cacheUpdate);

    void onFailed(String url);
}
