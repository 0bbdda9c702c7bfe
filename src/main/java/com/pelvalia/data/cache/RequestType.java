package com.pelvalia.data.cache;

/**
 * What a resource request gets: a bitmap, an open stream, or the cached file's path.
 */
enum RequestType {
    IMAGE, INPUT_STREAM, TRACKING_IMAGE
}
