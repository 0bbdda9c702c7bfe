/*
 * Dialog click handler that ignores which button was pressed and passes the AdLoader's userPrefs
 * and context to AppUtils.resetSessionAndRestart.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;
import android.content.DialogInterface;

import com.priratec.mimsconsult.utils.AppUtils;

final class AdLoaderClickListener implements DialogInterface.OnClickListener {
    private AdLoader adLoader;

    AdLoaderClickListener(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AppUtils();
        // The cast requires adLoader.context to be an Activity; any other Context throws
        // ClassCastException here.
        AppUtils.resetSessionAndRestart(adLoader.userPrefs, (Activity) adLoader.context);
    }
}
