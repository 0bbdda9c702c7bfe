package com.pelvalia.player.fragment;

import android.view.View;

/**
 * Back to the start: the scan button shows again (when enabled) and the content controls go.
 */
class HideAllTask implements Runnable {
    final ScanFragment fragment;

    HideAllTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.scanView != null) {
            fragment.scanView.setVisibility(fragment.scanEnabled ? View.VISIBLE : View.GONE);
            fragment.detachLayout.setVisibility(View.GONE);
            fragment.updateWatermark(false);
        }
    }
}
