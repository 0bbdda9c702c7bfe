package com.pelvalia.camera;

/**
 * Receives every camera preview frame (NV21 bytes) with its timestamp and size.
 */
public interface RequestType {
    void submitFrame(long timestamp, byte[] data, int width, int height);
}
