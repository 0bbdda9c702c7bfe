package com.pelvalia.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's message dialog, built by DialogBuilder.
 */
public class CustomDialog extends AlertDialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
