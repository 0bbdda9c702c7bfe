package com.pelvalia.player.fragment;

import android.view.View;

/**
 * The tracked image is gone: the detach button goes, and the point-back tip shows if the client wants it.
 */
class ImageLostTask implements Runnable {
    final ScanFragment fragment;

    ImageLostTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.imageCount == 0 && fragment.detachLayout != null) {
            fragment.detachLayout.setVisibility(View.GONE);
            if (fragment.sdkClient.shouldShowPointBackMessage()) {
                fragment.tipView.showPointBackTip();
            }
        }
    }
}
