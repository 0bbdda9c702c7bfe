/*
 * Callbacks for a document download's start, progress, finish (response code and path) and
 * cancellation.
 */
package com.pelvalia.data.cache;

/**
 * Progress of a document download.
 */
public interface DownloadListener2 {
    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished(int responseCode, String path);

    void onDownloadCancelled();
}
