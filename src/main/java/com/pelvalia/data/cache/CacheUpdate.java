package com.pelvalia.data.cache;

/**
 * What a download told about a file: status, whether it may be cached, and its dates and ETag.
 */
class CacheUpdate {
    final int statusCode;
    final boolean noCache;
    final long dateCreated;
    final long dateExpires;
    final String etag;

    CacheUpdate(int statusCode, boolean noCache, long dateCreated, long dateExpires, String etag) {
        this.statusCode = statusCode;
        this.noCache = noCache;
        this.dateCreated = dateCreated;
        this.dateExpires = dateExpires;
        this.etag = etag;
    }

    @Override
    public String toString() {
        return statusCode + " noCache=" + noCache + " expires=" + dateExpires + " etag=" + etag;
    }
}
