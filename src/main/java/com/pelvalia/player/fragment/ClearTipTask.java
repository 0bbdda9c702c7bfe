/*
 * Hides the tip view of the given ScanFragment when run, so it can be posted to a Handler.
 */
package com.pelvalia.player.fragment;

class ClearTipTask implements Runnable {
    final ScanFragment fragment;

    ClearTipTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.tipView.hideTip();
    }
}
