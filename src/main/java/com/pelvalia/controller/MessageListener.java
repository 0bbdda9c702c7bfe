package com.pelvalia.controller;

import com.pelvalia.data.ActionDialog;

/**
 * Shows server messages and action dialogs of a layer.
 */
public interface MessageListener {
    void showToast(String message);

    void onPoiAction(ActionDialog actionDialog);
}
