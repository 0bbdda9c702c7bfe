package com.pelvalia.player.fragment;

/**
 * Posted when an image or QR code is tracked, so the no-results tip goes away.
 */
class ClearTipTask implements Runnable {
    final ScanFragment fragment;

    ClearTipTask(ScanFragment layout) {
        fragment = layout;
    }

    @Override
    public void run() {
        fragment.tipView.hideTip();
    }
}
