package com.pelvalia.data.cache;

/**
 * Told the outcome of a disk cache cleanup, sizes in bytes.
 */
interface CleanupListener {
    void onCleanupFinished(long actualSize, long sizeLimit, long removed);

    void onCleanupSkipped();
}
