/*
 * Each of the three static methods creates a new ErrorDialogs and shows a message dialog with the
 * given title, message and status-icon flag. showDialog and showMessageDialog just delegate to
 * showAlert.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import com.priratec.mimsconsult.utils.ErrorDialogs;

/** Static forms of ErrorDialogs.showMessageDialog used by the screens. */
public final class DialogHelper {
    /**
     * The private constructor stops instances from being created, since every member is static.
     */
    private DialogHelper() {
    }

    public static void showAlert(Context context, String title, String message, Boolean showStatusIcon) {
        new ErrorDialogs().showMessageDialog(context, title, message, showStatusIcon);
    }

    public static void showDialog(Context context, String title, String message, Boolean showStatusIcon) {
        showAlert(context, title, message, showStatusIcon);
    }

    public static void showMessageDialog(Context context, String title, String message, Boolean showStatusIcon) {
        showAlert(context, title, message, showStatusIcon);
    }
}
