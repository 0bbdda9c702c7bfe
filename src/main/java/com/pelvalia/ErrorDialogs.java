package com.pelvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.Toast;

import com.pelvalia.data.message.MessageManager;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.player.R;
import com.pelvalia.ui.DialogBuilder;

/**
 * For displaying common error dialogs and for browsing common server error
 * dialog responses.
 */
public class ErrorDialogs {
    
    private final static String TAG = ErrorDialogs.class.getSimpleName();

    /**
     * A convenience method to display temporary messages as Toast messages. In
     * addition, it can optionally, finish the activity.
     * 
     * @param activity
     *            The activity to pass in
     * @param stringId
     *            The string id of the error message
     * @param finish
     *            boolean - Finish the activity after ?
     */
    private static void showToastAndMaybeFinish(final Activity activity, final int stringId, final boolean finish) {
        // The toast and the optional finish run on the UI thread, so any thread may call this.
        activity.runOnUiThread(new ToastRunnable(activity, stringId, finish));
    }

    /**
     * Display the server maintenance dialog and do nothing.
     * @param context The Context
     */
    public static void showMaintenanceError(final Context context) {
        // The OK button does nothing extra, so the dialog just closes.
        showMaintenanceDialog(context, new NoOpClickListener());
    }
    
    /**
     * Display the server maintenance alert dialog with an ok button. 
     * okHandler handles the ok callback.
     * @param context The Context
     * @param okHandler The handler callback.
     */
    public static void showMaintenanceDialog(final Context context, final DialogInterface.OnClickListener okHandler) {
        new DialogBuilder(context, R.string.error_maintenance, false).setTitle(R.string.error_maintenance_title)
        .setPositiveButton(R.string.ok, okHandler).create().show();
    }
    
    /**
     * A convenience method to display error messages for ApiResponses. This 
     * method allows you to finish the activity as well.
     * 
     * @param activity
     *            The activity to pass in
     * @param response
     *            The ApiResponse 
     * @param finish
     *            boolean - Finish the activity after ?
     * @param retryCode
     *            not used
     * @param retryActivity
     *            not used
     * @return boolean - true if handled, false if not
     */
    public static boolean handleApiResponse(final Activity activity, final ApiResponse response, final boolean finish, final int retryCode,
            final boolean retryActivity) {

        // False only for unlisted codes, and for code 4 when MessageManager does not post the
        // message.
        boolean handled = true;

        switch(response.getResponseCode()) {
            //No connection
            case -10:
                // With finish set, this toasts and closes the activity. Otherwise it shows the
                // no-connection dialog and stays open.
                activity.runOnUiThread(new NoConnectionRunnable(finish, activity));
                break;

            //No location
            case -4:
                // The finish flag is ignored here: either the settings dialog or a waiting toast
                // is shown.
                checkLocationServices(activity);
                break;

            case -3:
                // Codes -3, -1, -2, 55, 56 and 57 all toast and close only when finish is set.
                showToastAndMaybeFinish(activity, R.string.status_something_went_wrong, finish);
                break;
                
            //No connection
            case -2:
            case -1:
                showToastAndMaybeFinish(activity, R.string.unable_to_connect, finish);
                break;
                
            //Informational error from the server
            case 4:
                handled = MessageManager.getInstance().postDialog(finish, response.getMessage());
                break;

            // These codes count as handled but show nothing.
            case 30:
            case 42:
            case 45:
            case 46:
                break;
                
            //Oauth timestamp wrong
            case 55:
                showToastAndMaybeFinish(activity, R.string.error_oauth_timestamp_invalid, finish);
                break;

            //Oauth verification failed
            case 56:
                showToastAndMaybeFinish(activity, R.string.error_oauth_verification_failed, finish);
                break;
                
            //Player expired
            case 57:
            	showToastAndMaybeFinish(activity, R.string.error_player_expired, finish);
            	break;
            	
            //Server maintenance
            case 911:
            	// The maintenance dialog ignores finish, so the activity stays open.
            	showMaintenanceError(activity);
            	break;
            	
            default:
                handled = false;
                break;
        }

        return handled;

    }

    /**
     * A convenience method to display a dialog when GPS is disabled
     * 
     * @param context
     */
    public static void showGpsDisabledDialog(final Context context) {
        final AlertDialog alert;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Yes opens the location settings. No only dismisses the dialog.
        builder.setMessage(R.string.openGPSSettingPrompt).setTitle(R.string.toast_gps_disabled).setPositiveButton(R.string.yes, new LocationSettingsClickListener(context)).setNegativeButton(R.string.no, new DismissClickListener());
        alert = builder.create();
        alert.show();
    }

    /**
     * Displays a dialog when no active connection is detected on the device
     * 
     * @param context
     */
    public static void showNoConnectionDialog(final Context context) {
        // Popup dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.no_connection_message);

        // The settings button opens wireless settings. OK only dismisses the dialog.
        builder.setTitle(R.string.error_no_connection).setPositiveButton(R.string.no_connection_settings, new WirelessSettingsClickListener(context)).setNegativeButton(R.string.ok, new DismissOkClickListener()).show();

    }

    /**
     * Checks if the GPS and network location providers are disabled, and if
     * both are, it shows the GPS disabled dialog. If either location provider
     * is enabled, we display a toast, saying we're waiting on location services.
     * 
     * @param context
     *            The Context
     */
    public static void checkLocationServices(final Context context) {

        final LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The dialog appears only when both providers are off. One enabled provider is enough for
        // the toast.
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER) && !service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            ErrorDialogs.showGpsDisabledDialog(context);
        } else {
            //Show a message that we're waiting on location services.
            Toast.makeText(context.getApplicationContext(), R.string.status_waiting_location, Toast.LENGTH_SHORT).show();
        }
    }
}
