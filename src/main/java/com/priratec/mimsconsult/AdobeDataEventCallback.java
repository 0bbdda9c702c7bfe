package com.priratec.mimsconsult;

import com.adobe.mobile.Config;

import java.util.Map;

/**
 * Every MobileDataEvent value falls to the default branch, so this call changes nothing.
 */
final class AdobeDataEventCallback implements Config.AdobeDataCallback {
    private MainActivity outerActivity;

    AdobeDataEventCallback(MainActivity activity) {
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
