/*
 * Reports whether any network on the device is connected. On a true answer, it also resets a flag
 * on whichever activity was passed to the constructor.
 */
package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priratec.mimsconsult.AbstractActivity;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;

public final class NetworkChecker {

    /**
     * At most one of activity and appCompatActivity is set, depending on the constructor used;
     * both stay null with the one-argument constructor.
     */
    private AbstractActivity activity = null;
    private Context context = null;
    private BaseAppCompatActivity appCompatActivity = null;

    public NetworkChecker(Context ctx) {
        this.context = ctx;
    }

    public NetworkChecker(Context ctx, AbstractActivity activity) {
        this.context = ctx;
        this.activity = activity;
    }

    public NetworkChecker(Context ctx, BaseAppCompatActivity appCompatActivity) {
        this.context = ctx;
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Check for internet connectivity in device.
     *
     * @return Returns true if the Device has a connected network.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                // Returns true at the first entry in the CONNECTED state; a null
                // ConnectivityManager, a null or empty array, or no connected entry gives false.
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        // This runs only on a true result, setting sessionChecked or visible to
                        // false on the stored activity.
                        if (activity != null)
                            activity.sessionChecked = false;
                        if (appCompatActivity != null)
                            appCompatActivity.visible = false;
                        return true;
                    }
            }
        }
        return false;
    }

}
