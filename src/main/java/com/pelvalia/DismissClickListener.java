package com.pelvalia;

import android.content.DialogInterface;

/**
 * Generic Dialog listener that simply dismisses the dialog
 * 
 * 
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only closes the dialog. No other action is taken on click.
        dialog.dismiss();
    }
}
