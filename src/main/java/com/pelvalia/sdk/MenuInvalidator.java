package com.pelvalia.sdk;

import com.pelvalia.player.event.LayerChangedEvent;

/**
 * Rebuilds the options menu when another layer is opened, since its items depend on the layer.
 */
public class MenuInvalidator {
    final LayarSDKActivity activity;

    MenuInvalidator(LayarSDKActivity activity) {
        this.activity = activity;
    }

    public void onEvent(LayerChangedEvent event) {
        activity.invalidateOptionsMenu();
    }
}
