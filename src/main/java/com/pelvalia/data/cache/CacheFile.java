package com.pelvalia.data.cache;

import java.io.File;

/**
 * A cached file with the size it had when collected.
 */
class CacheFile {
    final String path;
    final long size;

    CacheFile(File file) {
        path = file.getPath();
        size = file.length();
    }
}
