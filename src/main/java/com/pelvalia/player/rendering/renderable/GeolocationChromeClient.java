/*
 * Answers every page geolocation prompt by granting access to the requesting origin without asking
 * the user and without retaining the decision.
 */
package com.pelvalia.player.rendering.renderable;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {
    final WebRenderable owner;

    GeolocationChromeClient(WebRenderable owner) {
        this.owner = owner;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
