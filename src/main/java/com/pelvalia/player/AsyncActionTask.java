/*
 * Runs one HTTP request for an action off the main thread and reports the outcome on it.
 * onPreExecute shows a progress dialog. doInBackground sends the action's parameters either as a
 * GET query or as a query string in a POST body, and returns the response text. onPostExecute
 * follows any redirect through the owning handler, dismisses the dialog and toasts a non-empty
 * body. The redirectUrl field is the only state passed from the background step to the main-thread
 * step, and cookies for the layer's auth domain are attached only when the request host falls
 * inside that domain.
 */
package com.pelvalia.player;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvalia.data.Action;
import com.pelvalia.data.HttpMethod;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.CookieStore;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

class AsyncActionTask extends AsyncTask<Void, Void, String> {

    final LayerActionHandler owner;
    private final Action action;
    private final Layer20 layer;
    private final Activity activity;
    private Dialog progressDialog;
    /**
     * Set from the Location header of a 302 response in doInBackground and read in onPostExecute,
     * which runs on the main thread after it; it stays null for every other outcome, and null
     * skips redirect handling.
     */
    private String redirectUrl = null;

    public AsyncActionTask(LayerActionHandler owner, Layer20 layer, Action action, Activity activity) {
        super();
        this.owner = owner;
        this.layer = layer;
        this.action = action;
        this.activity = activity;
    }

    /**
     * Dismisses any dialog still showing first, so at most one dialog is referenced; an empty or
     * missing action message falls back to the generic processing string.
     */
    private Dialog showProgressDialog() {
        dismissProgressDialog();

        String message = TextUtils.isEmpty(action.getProgressMessage()) ? activity.getString(R.string.progress_processing) : action.getProgressMessage();
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(message);
        progress.show();
        return progress;
    }

    /**
     * Matches the host itself or any subdomain of it, ignoring case and one leading dot on the
     * domain. Example: authDomain ".Example.com" gives domain "example.com"; host
     * "api.example.com" ends with ".example.com" and matches, while "badexample.com" does not,
     * because the dot is required. A URI with no host, or an empty domain, never matches.
     */
    private static boolean isInAuthDomain(Uri uri, String authDomain) {
        String host = uri.getHost();
        if (host == null || authDomain.length() == 0) {
            return false;
        }
        String domain = authDomain.startsWith(".") ? authDomain.substring(1) : authDomain;
        host = host.toLowerCase(Locale.US);
        domain = domain.toLowerCase(Locale.US);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Returns null when offline, on an IOException, or for any status other than 200 and 302;
        // onPostExecute treats null and empty alike and shows no toast.
        String body = null;
        AppEnvironment environment = AppEnvironment.requireInstance();
        if (!environment.isNetworkConnected()) {
            return body;
        }

        HttpURLConnection connection = null;
        try {
            Uri actionUri = Uri.parse(action.getUri());
            Map<String, String> actionParams = LocaleInfoProvider.getInstance().parseActionParams(action.getParams());
            // For GET the parameters are appended to the URI as query parameters; for POST they
            // are written to the body further down instead, so they are sent only once.
            if (action.getMethod() == HttpMethod.GET) {
                Uri.Builder uriBuilder = actionUri.buildUpon();
                for (String param : actionParams.keySet()) {
                    uriBuilder.appendQueryParameter(param, actionParams.get(param));
                }
                actionUri = uriBuilder.build();
            }

            connection = HttpHelper.openConnection(action.getMethod().name(), actionUri, true);
            // Cookies go out only to hosts inside the layer's auth domain, and the same value is
            // set under both header names; an empty cookie sends neither header.
            if (layer.getAuthDomain() != null && isInAuthDomain(actionUri, layer.getAuthDomain())) {
                String cookie = CookieStore.getInstance().getCookie(layer.getAuthDomain());
                Logger.debug(LayerActionHandler.TAG, "auth required, adding cookie");
                if (cookie != null && cookie.length() > 0) {
                    connection.setRequestProperty("X-Layar-Dev-Cookies", cookie);
                    connection.setRequestProperty("Cookie", cookie);
                }
            }

            if (action.getMethod() == HttpMethod.POST) {
                // setDoOutput must come before getOutputStream, and the body must be fully written
                // before getResponseCode sends the request.
                connection.setDoOutput(true);
                String bodyStr = HttpHelper.buildQueryString(actionParams);
                OutputStream os = connection.getOutputStream();
                os.write(bodyStr.getBytes());
                os.close();
            }

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    body = HttpHelper.readResponseBody(connection);
                }
                catch (IllegalStateException ex) {
                    Logger.error(LayerActionHandler.TAG, "Error reading response from async task " + action.getUri(), ex);
                }
            }
            else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                try {
                    // A 302 is not followed here. The target is kept for onPostExecute, and the
                    // trimmed response body is still returned for the toast.
                    redirectUrl = connection.getHeaderField("location");
                    Logger.debug(LayerActionHandler.TAG, "Redirecting from " + actionUri + " to " + redirectUrl);
                    body = HttpHelper.readResponseBody(connection).trim();
                }
                catch (IllegalStateException ex) {
                    Logger.error(LayerActionHandler.TAG, "Error reading response from async task " + action.getUri(), ex);
                }
            }
        }
        catch (IOException ex) {
            Logger.error(LayerActionHandler.TAG, "Error reading response from async task " + action.getUri(), ex);
        }
        return body;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = showProgressDialog();
    }

    @Override
    protected void onPostExecute(String body) {
        super.onPostExecute(body);

        // The redirect is handled before the toast. Targets starting with the layar or layarshare
        // schemes go back to handleLayarUri; any other target opens in the web activity. For POST
        // actions the parameters are merged into the redirect URL here, while for GET openWebPage
        // appends them itself.
        if (redirectUrl != null) {
            if (redirectUrl.startsWith("layar://") || redirectUrl.startsWith("layarshare")) {
                owner.handleLayarUri(Uri.parse(redirectUrl));
            }
            else {
                String url = action.getMethod() == HttpMethod.POST ? LocaleInfoProvider.getInstance().buildUrl(redirectUrl, action.getParams()) : redirectUrl;
                owner.openWebPage(layer, url, action);
            }
        }
        dismissProgressDialog();
        if (!TextUtils.isEmpty(body)) {
            Logger.debug(LayerActionHandler.TAG, "Async action body: " + body);
            Toast.makeText(activity, body, Toast.LENGTH_SHORT).show();
        }
    }
}
