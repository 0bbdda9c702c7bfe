package com.priratec.mimsconsult;

import android.widget.LinearLayout;

import in.mimsconsult.mims.com.R;

final class MainActivity$2 implements Runnable {
    private MainActivity outerActivity;

    MainActivity$2(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        LinearLayout adsLayout = (LinearLayout) outerActivity.findViewById(R.id.main_layout);
        // MainActivity$20 adjusts the layout depending on whether the banner loads.
        outerActivity.showBannerAd(adsLayout, new MainActivity$20(outerActivity));
    }
}
