/*
 * Hides the fragment's scan view when run and shows the watermark, skipping this when the view has
 * not been created yet.
 */
package com.pelvalia.player.fragment;

import android.view.View;

class HideScanTask implements Runnable {
    final ScanFragment fragment;

    HideScanTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.scanView != null) {
            fragment.scanView.setVisibility(View.GONE);
            fragment.updateWatermark(true);
        }
    }
}
