package com.pelvalia.data.cache;

/**
 * Cache metadata of one file: when it was created (last modified), when it expires (-1 unknown)
 * and its ETag.
 */
class CacheEntry {
    final String fileHash;
    long dateCreated = -1L;
    long dateExpires = -1L;
    String etag;

    CacheEntry(String fileHash) {
        this.fileHash = fileHash;
    }

    /** An unknown expiry counts as expired, so the file is revalidated. */
    boolean isExpired() {
        return dateExpires <= System.currentTimeMillis();
    }
}
