/*
 * Reacts to banner ad results for MainActivity: a failed load clears every margin on main_layout,
 * and a successful load makes ads_layout visible.
 */
package com.priratec.mimsconsult;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

import in.mimsconsult.mims.com.R;

final class BannerAdListener extends AdListener {
    private MainActivity outerActivity;

    BannerAdListener(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        LinearLayout adsLayout = (LinearLayout) outerActivity.findViewById(R.id.main_layout);
        // The parameters of main_layout are cast to RelativeLayout.LayoutParams, so its parent
        // must be a RelativeLayout or this cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adsLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        adsLayout.setLayoutParams(lp);
    }

    @Override
    public final void onAdLoaded() {
        RelativeLayout adsLayout = (RelativeLayout) outerActivity.findViewById(R.id.ads_layout);
        adsLayout.setVisibility(View.VISIBLE);
    }
}
