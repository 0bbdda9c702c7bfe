package com.priratec.mimsconsult.utils;

import android.content.DialogInterface;

final class ErrorDialogs$1 implements DialogInterface.OnClickListener {
    ErrorDialogs$1(ErrorDialogs errorDialogs) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
