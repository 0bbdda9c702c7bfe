/*
 * When run, turns tracking off on the fragment's controller unless a QR code has been found again
 * meanwhile.
 */
package com.pelvalia.player.fragment;

class QrLostTask implements Runnable {
    final ScanFragment fragment;

    QrLostTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.qrCount == 0) {
            fragment.controller.setTrackingEnabled(false);
        }
    }
}
