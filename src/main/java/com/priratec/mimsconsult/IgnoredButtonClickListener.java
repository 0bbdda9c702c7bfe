/*
 * Dialog click listener whose onClick does nothing for any button; the MainActivity passed in is
 * not kept.
 */
package com.priratec.mimsconsult;

import android.content.DialogInterface;

final class IgnoredButtonClickListener implements DialogInterface.OnClickListener {
    IgnoredButtonClickListener(MainActivity mainActivity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
