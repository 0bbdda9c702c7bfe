/*
 * Shows a banner ad inside MainActivity's main layout, passing a BannerAdListener bound to that
 * same activity, and leaves the ad loading and the layout changes to those two.
 */
package com.priratec.mimsconsult;

import android.widget.LinearLayout;

import in.mimsconsult.mims.com.R;

final class ShowBannerAdTask implements Runnable {
    private MainActivity outerActivity;

    ShowBannerAdTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        LinearLayout adsLayout = (LinearLayout) outerActivity.findViewById(R.id.main_layout);
        // BannerAdListener adjusts the layout depending on whether the banner loads.
        outerActivity.showBannerAd(adsLayout, new BannerAdListener(outerActivity));
    }
}
