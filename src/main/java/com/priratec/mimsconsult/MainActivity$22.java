package com.priratec.mimsconsult;

final class MainActivity$22 implements Runnable {
    private MainActivity outerActivity;

    MainActivity$22(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        // Shows the interstitial only if it exists and has finished loading, otherwise does
        // nothing.
        if (outerActivity.interstitialAd != null && outerActivity.interstitialAd.isLoaded()) {
            outerActivity.interstitialAd.show();
        }
    }
}
