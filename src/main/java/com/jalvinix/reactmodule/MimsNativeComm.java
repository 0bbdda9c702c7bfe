/*
 * Exposes a React Native bridge module, registered under the name from getName, whose getAppInfo
 * answers JavaScript with a fixed map of build details.
 */
package com.jalvinix.reactmodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class MimsNativeComm extends ReactContextBaseJavaModule {

    ReactApplicationContext reactContext;

    public MimsNativeComm(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void getAppInfo(Callback callback) {
        // The values are string literals, so every call returns the same flavor, app id and
        // version.
        WritableMap info = Arguments.createMap();
        info.putString("flavor", "india");
        info.putString("appId", "in.mimsconsult.priratec.com");
        info.putString("appVersion", "3.2.0");
        // The map arrives as the callback's only argument, and a bridge callback can be invoked
        // just once.
        callback.invoke(info);
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules by this exact string, so renaming it
        // breaks existing callers.
        return "MimsNativeComm";
    }
}
