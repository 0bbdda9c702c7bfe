package com.pelvalia;

import android.content.DialogInterface;

/**
 * Click listener for OK that dismisses the dialog
 * 
 * 
 */
final class DismissOkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only closes the dialog. No other action is taken on click.
        dialog.dismiss();
    }
}
