package com.pelvalia.player.fragment;

/**
 * Asks the user to point the camera back at the page, if nothing is tracked by then.
 */
class PointBackTask implements Runnable {
    final ScanFragment fragment;

    PointBackTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.imageCount == 0 && fragment.qrCount == 0 && fragment.tipView != null) {
            fragment.tipView.showPointBackTip();
        }
    }
}
