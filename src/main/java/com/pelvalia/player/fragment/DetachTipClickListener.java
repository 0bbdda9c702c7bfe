/*
 * Click listener that hides the detach tip and records the dismissal as a flag in the default
 * shared preferences.
 */
package com.pelvalia.player.fragment;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * Dismisses the detach tip for good.
 */
class DetachTipClickListener implements View.OnClickListener {
    final ScanFragment fragment;
    final View tip;

    DetachTipClickListener(ScanFragment fragment, View tip) {
        this.fragment = fragment;
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        tip.setVisibility(View.GONE);
        // apply saves the flag in the background, so the click does not wait for the disk write.
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("detach_tip_dismissed", true).apply();
    }
}
