package com.pelvalia.player.fragment;

/**
 * Told about reference images and QR codes the tracker finds and loses.
 */
public interface ScanListener {
    void onImageTracked(String key);

    void onImageLost(String key);

    void onQrTracked(String key, String value);

    void onQrLost(String key, String value);

    void onTrackingUpdate();
}
