package com.priratec.mimsconsult;

import android.content.DialogInterface;

final class MainActivity$24 implements DialogInterface.OnClickListener {
    MainActivity$24(MainActivity mainActivity) {
    }

    /**
     * Takes no action for any button, and whichButton is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
