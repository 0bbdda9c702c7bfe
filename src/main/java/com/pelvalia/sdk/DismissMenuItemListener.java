/*
 * When the custom context menu closes, the item picked in it is handed to the activity's
 * options-item handling. If nothing was selected, closing the dialog does nothing. The dialog is
 * read at dismiss time, so its selection must already be set when it closes.
 */
package com.pelvalia.sdk;

import android.content.DialogInterface;

import com.pelvalia.player.ui.ContextMenuDialog;

/**
 * Runs the item chosen in the custom menu once the menu closed.
 */
class DismissMenuItemListener implements DialogInterface.OnDismissListener {
    final LayarSDKActivity activity;
    final ContextMenuDialog dialog;

    DismissMenuItemListener(LayarSDKActivity activity, ContextMenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog.getSelectedItem() != null) {
            activity.onOptionsItemSelected(dialog.getSelectedItem());
        }
    }
}
