package com.pelvalia;

import android.content.DialogInterface;

/**
 * Generic click listener that does nothing.
 * 
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * AlertDialog buttons close the dialog on their own, so nothing more is needed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
