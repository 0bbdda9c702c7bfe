package com.priratec.mimsconsult;

import com.adobe.mobile.t;
import com.adobe.mobile.v;

import java.util.Map;

/**
 * Every v value falls to the default branch, so this call changes nothing.
 */
final class MainActivity$1 implements t {
    private MainActivity outerActivity;

    MainActivity$1(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void a(v context, Map<String, Object> contextData) {
        switch (context) {
            default:
                break;
        }
    }
}
