package com.pelvalia.data.cache;

/**
 * Result of a resource request: the decoded bitmap, the stream or the cached file path, by
 * request type.
 */
public interface ImageCallback<T> {
    void onLoaded(String key, T data);

    void onFailed(String key);
}
