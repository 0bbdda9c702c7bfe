package com.pelvalia.player.fragment;

import android.view.View;

/**
 * The detach button pops the content out, or puts popped-out content back.
 */
class DetachClickListener implements View.OnClickListener {
    final ScanFragment fragment;

    DetachClickListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.closePopOut()) {
            fragment.popOut();
        }
    }
}
