/*
 * Hides the tip when it is tapped, then hides the overlay and detach controls and turns off the
 * watermark, as when nothing is tracked.
 */
package com.pelvalia.player.fragment;

import android.view.View;

class TipClickListener implements View.OnClickListener {
    final ScanFragment fragment;

    TipClickListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipView.hideTip();
        fragment.hideAllRunnable.run();
        fragment.detachLayout.setVisibility(View.GONE);
        fragment.updateWatermark(false);
    }
}
