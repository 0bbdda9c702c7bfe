/*
 * Base fragment activity that plays slide transitions when it is created and when it is paused,
 * and shows a dialog offering to call a phone number. showCallDialog checks the SIM state to
 * choose between a call dialog and a plain acknowledgement. The permission callback reads the
 * number from ServiceUrls.pendingPhoneNumber, so a caller has to store the number there and
 * request permission with request code 1 for the dialog to reappear after the grant.
 */
package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.priratec.analytics.ServiceUrls;

import in.mimsconsult.mims.com.R;

public class MyFragmentActivity extends FragmentActivity {

    /**
     * Builds and shows the dialog on the given context, titled with the phone number. With a ready
     * SIM it offers Call and Cancel; otherwise it offers only an OK button that just closes it.
     */
    public final void showCallDialog(final Context context,
                                     final String phone) {
        final AlertDialog.Builder callDialogBuilder = new AlertDialog.Builder(
                context);
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all lead to the
        // OK-only dialog.
        boolean isModemDetected = telephoneManager.getSimState() == TelephonyManager.SIM_STATE_READY ? true
                : false;
        if (isModemDetected) {
            if ("IN".equals("CN")) {
                callDialogBuilder.setNegativeButton(context.getString(R.string.str_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                callDialogBuilder.setPositiveButton(context.getString(R.string.str_call),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL, Uri
                                        .parse(phone));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:"
                                        + phone));
                                context.startActivity(intent);
                            }
                        });
            } else {
                callDialogBuilder.setPositiveButton(context.getString(R.string.str_call),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // ACTION_CALL places the call without a dialer screen and needs
                                // the CALL_PHONE permission, which is why the permission callback
                                // below can reopen this dialog.
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL, Uri
                                        .parse(phone));
                                // NEW_TASK lets the call start even when the given context is not
                                // an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The data is replaced with a tel: URI built from phone, so phone
                                // should be the number without a tel: prefix; 5551234 becomes
                                // tel:5551234.
                                intent.setData(Uri.parse("tel:"
                                        + phone));
                                context.startActivity(intent);
                            }
                        });
                callDialogBuilder.setNegativeButton(context.getString(R.string.str_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
            }

        } else {
            callDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }
        Dialog alertDialog = callDialogBuilder.create();
        alertDialog.setTitle(phone);
        alertDialog.show();
    }

    /**
     * Called from onCreate, so each screen built on this class slides in from the right while the
     * previous one slides out to the left.
     */
    protected void enterAnimation() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /*Called always when the activity is no longer current and before the new one become current */
    protected void exitAnimation() {
        // Mirror of enterAnimation, run from onPause so the transition reverses when leaving.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.enterAnimation();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes other than 1 are ignored.
        switch (requestCode) {
            case 1: {

                // Runs for request code 1 when the permission was granted, and shows the dialog for
                // the number kept while the permission prompt was shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog(this,ServiceUrls.pendingPhoneNumber);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.exitAnimation();

    }

}
