package com.pelvalia.camera;

import android.hardware.Camera;

/**
 * Passes the autofocus result on to the caller's callback, if any.
 */
class AutoFocusCallbackWrapper implements Camera.AutoFocusCallback {
    final Camera.AutoFocusCallback callback;

    AutoFocusCallbackWrapper(Camera.AutoFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (callback != null) {
            callback.onAutoFocus(success, camera);
        }
    }
}
