package com.pelvalia.player.fragment;

import android.view.View;

/**
 * While an SDK overlay shows, the detach button is hidden.
 */
class SdkEventTask implements Runnable {
    final ScanFragment fragment;

    SdkEventTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.sdkEventPending && fragment.detachLayout != null) {
            fragment.detachLayout.setVisibility(View.GONE);
        }
    }
}
