/*
 * Scan button listener: it marks the fragment as searching, hides the tip and the button, enables
 * the scene and tracking, then installs the preview callback so the next camera frame feeds the
 * visual search.
 */
package com.pelvalia.player.fragment;

import android.view.View;

import com.pelvalia.camera.CameraRenderManager;
import com.pelvalia.localytics.LocalyticsHelper;

/**
 * Starts a visual search with the next camera frame; QR codes are recognised meanwhile.
 */
class ScanClickListener implements View.OnClickListener {
    final ScanFragment fragment;

    ScanClickListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalyticsHelper.tagScanClick();
        // searching must be true before the callback is installed, because the preview callback
        // returns early while it is false.
        fragment.searching = true;
        fragment.tipView.hideTip();
        v.setVisibility(View.GONE);
        fragment.controller.setSceneEnabled(true);
        fragment.controller.setTrackingEnabled(true);
        CameraRenderManager camera = fragment.getCameraRenderManager();
        if (camera != null) {
            camera.setPreviewCallback(fragment.previewCallback);
        }
    }
}
