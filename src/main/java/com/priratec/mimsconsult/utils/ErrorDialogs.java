/*
 * Shows a modal alert with an OK button for request failures. showHttpErrorDialog turns an error
 * category and an HTTP status text into a title and message, then passes them to
 * showMessageDialog, which builds and shows the AlertDialog. The category is first translated
 * through StatusCodeMap.codeMap, so the wording chosen depends on that table. Each case gives its
 * own wording only for the codes it lists; any other code falls back to a generic unexpected-error
 * message.
 */
package com.priratec.mimsconsult.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.priratec.mimsconsult.DiseasePortalActivity;
import com.priratec.mimsconsult.DiseasePortalNewActivity;
import com.priratec.mimsconsult.DrugSearchActivity;

import in.mimsconsult.mims.com.R;

public class ErrorDialogs {

    /**
     * Show HTTP Error Message Dialog
     *
     * @param context   (Context) Current Activity Context
     * @param errorCode (String) HTTP Error Code
     * @param codeType  (int) Error Type (an ErrorType value)
     */
    public static void showHttpErrorDialog(Context context, String errorCode, int codeType) {
        // showMessageDialog is an instance method, so a throwaway instance is created just to call
        // it.
        ErrorDialogs errorDialogs = new ErrorDialogs();

        // codeType is one-based: codeType 1 reads codeMap[0], which StatusCodeMap sets to 3 (login
        // wording), 2 reads codeMap[1] = 2 and 3 reads codeMap[2] = 1. A codeType below 1 or past
        // the array length throws ArrayIndexOutOfBoundsException, and a slot left at 0 reaches
        // default and shows nothing.
        switch (StatusCodeMap.codeMap[codeType - 1]) {
            case 1:
                // errorCode must not be null, since every branch calls equalsIgnoreCase on it.
                if (errorCode.equalsIgnoreCase("408")) {
                    errorDialogs.showMessageDialog(context, "Request Timeout", "Server Request Timeout. Please try again later.", false);
                } else if (errorCode.equalsIgnoreCase("401")) { // Invalid token
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), context.getString(R.string.str_invalid_token), false);
                } else if (errorCode.equalsIgnoreCase("404")) { // Data Not Found
                    // The check compares exact classes, so these three activities get no dialog at
                    // all for a 404, while subclasses of them still get the not-found dialog.
                    if (!context.getClass().equals(DrugSearchActivity.class) && !context.getClass().equals(DiseasePortalActivity.class)
                            && !context.getClass().equals(DiseasePortalNewActivity.class)) {
                        errorDialogs.showMessageDialog(context, context.getString(R.string.str_record_not_found_header), context.getString(R.string.str_record_not_found), false);
                    }
                } else if (errorCode.equalsIgnoreCase("504")) { // Hostname Not Found
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), context.getString(R.string.str_unable_to_resolve_hostname), false);
                } else {
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), context.getString(R.string.str_unexpected_error_desc), false);
                }
                break;
            case 2:
                if (errorCode.equalsIgnoreCase("401")) { // Invalid User Token
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), "Failed to get user info due to invalid user token.", false);
                } else {
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), context.getString(R.string.str_unexpected_error_desc), false);
                }
                break;
            case 3:
                if (errorCode.equalsIgnoreCase("401")) {
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_login_failed), "Invalid username or password", false);
                } else if (errorCode.equalsIgnoreCase("404")) {
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_login_failed), "User not found", false);
                } else if (errorCode.equalsIgnoreCase("409")) {
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_err_user_not_activated_header), context.getString(R.string.str_err_user_not_activated), false);
                } else { // HTTP Error
                    errorDialogs.showMessageDialog(context, context.getString(R.string.str_request_error), context.getString(R.string.str_unexpected_error_desc), false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Show Message Dialog
     *
     * @param context        (Context) Current Activity Context
     * @param title          (String) Dialog Title
     * @param message        (String) Message Description
     * @param showStatusIcon (Boolean) TRUE=Show success icon, FALSE=Show fail icon, NULL=Neither fail or success
     */
    public final void showMessageDialog(Context context, String title, String message, Boolean showStatusIcon) {
        AlertDialog alertDialog = null;

        alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null showStatusIcon leaves the dialog without an icon; every call in
        // showHttpErrorDialog passes false, so those dialogs show the fail icon.
        if (showStatusIcon != null) {
            alertDialog.setIcon((showStatusIcon) ? R.drawable.success : R.drawable.fail);
        }
        // The listener does nothing, so pressing OK only closes the dialog.
        alertDialog.setButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do Nothing
            }
        });

        alertDialog.show();
    }

    /**
     * No-op click listener whose constructor ignores the ErrorDialogs it is given.
     */
    static final class OkButtonListener implements DialogInterface.OnClickListener {
        OkButtonListener(ErrorDialogs errorDialogs) {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialogInterface, int i) {
        }
    }

}
