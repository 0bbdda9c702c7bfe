package com.priratec.mimsconsult;

import com.adobe.mobile.Config;

import java.util.Map;

/**
 * Every MobileDataEvent value falls to the default branch, so this call changes nothing.
 */
final class MainActivity$1 implements Config.AdobeDataCallback {
    private MainActivity outerActivity;

    MainActivity$1(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void call(Config.MobileDataEvent context, Map<String, Object> contextData) {
        switch (context) {
            default:
                break;
        }
    }
}
