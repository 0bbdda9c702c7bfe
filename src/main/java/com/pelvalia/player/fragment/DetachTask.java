package com.pelvalia.player.fragment;

import android.view.View;

/**
 * Shows the detach button for tracked content, unless the content is hidden or an SDK overlay shows.
 */
class DetachTask implements Runnable {
    final ScanFragment fragment;

    DetachTask(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.detachLayout != null && fragment.contentVisible && !fragment.sdkEventPending) {
            fragment.detachLayout.setVisibility(View.VISIBLE);
            fragment.updateDetachButton(fragment.controller != null && fragment.controller.isDetachActive());
        }
    }
}
