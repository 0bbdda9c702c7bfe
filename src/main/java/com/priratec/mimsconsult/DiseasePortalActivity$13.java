package com.priratec.mimsconsult;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

import in.mimsconsult.mims.com.R;

/**
 * Listener for the brand ad requested in loadResourceList. It reveals the ad area on success.
 */
final class DiseasePortalActivity$13 extends AdListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$13(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onAdLoaded() {
        RelativeLayout adRelativeLayout
                = (RelativeLayout) activity.findViewById(R.id.ads_layout);
        adRelativeLayout.setVisibility(View.VISIBLE);
        Integer.toString(adRelativeLayout.getHeight());
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // On failure, the main layout's margins are reset to zero. The cast requires the main
        // layout's parent to be a FrameLayout.
        LinearLayout mainView = (LinearLayout) activity.findViewById(R.id.main_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        params.setMargins(0,0,0,0);
        mainView.setLayoutParams(params);
    }
}
