package com.pelvalia.player.fragment;

import android.view.View;

import com.pelvalia.ui.PlayerStateListener;

/**
 * The scan button makes room for the audio player while it shows.
 */
class AudioStateListener implements PlayerStateListener {
    final ScanFragment fragment;

    AudioStateListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShown() {
        fragment.scanView.setVisibility(View.GONE);
    }

    @Override
    public void onHidden() {
        if (fragment.imageCount == 0 && fragment.qrCount == 0) {
            fragment.handler.post(fragment.hideAllRunnable);
        }
    }
}
