package com.pelvalia.controller;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Runs the POI request that message 0 carries as its parameter map.
 */
class LayerHandler extends Handler {
    final LayerController controller;

    LayerHandler(LayerController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            controller.callApi((Map) msg.obj);
        }
    }
}
