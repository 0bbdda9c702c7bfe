/*
 * Shows the interstitial ad of MainActivity only when one exists and has finished loading;
 * otherwise run does nothing.
 */
package com.priratec.mimsconsult;

final class ShowInterstitialTask implements Runnable {
    private MainActivity outerActivity;

    ShowInterstitialTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        if (outerActivity.interstitialAd != null && outerActivity.interstitialAd.isLoaded()) {
            outerActivity.interstitialAd.show();
        }
    }
}
