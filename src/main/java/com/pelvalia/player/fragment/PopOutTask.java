package com.pelvalia.player.fragment;

/**
 * Pops the tracked content out towards the camera.
 */
class PopOutTask implements Runnable {
    final ScanFragment fragment;

    PopOutTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.popOut();
    }
}
