/*
 * Keeps MainActivity in step with its interstitial ad: closing the ad calls loadInterstitialAd for
 * another, and a load success or a load failure both clear adRequestPending.
 */
package com.priratec.mimsconsult;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    private MainActivity outerActivity;

    InterstitialAdListener(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void onAdClosed() {
        outerActivity.loadInterstitialAd();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        outerActivity.adRequestPending = false;
    }

    @Override
    public final void onAdLoaded() {
        outerActivity.adRequestPending = false;
    }
}
