/*
 * Requests the portal-type list from either the publication or the Today middleware in the
 * background and returns the response map to a ServiceCallback on the UI thread. serverType, set
 * by the constructor, picks both base token and user id; execute takes email and token as a
 * String[].
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

public final class PortalTypeTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private MiddlewareType serverType;
    private ServiceCallback service;
    private ApiAction listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] p = (String[]) params;
        UserCredentials profile = (new SessionPreferences(this.service.getApplicationContext())).getUserProfile();
        // Only PUB_MIDDLEWARE selects the publication base and pubVersion; NONE, TODAY_MIDDLEWARE
        // or null use the Today base and todayVersion. This path uses /api/, not /mapi/.
        String url = String.format("%s/api/%s/PortalType", this.serverType == MiddlewareType.PUB_MIDDLEWARE ? "BASE_PUB_MIDDLEWARE_URL" : "BASE_PUB_TODAY_GENERAL_NEWS_URL", this.serverType == MiddlewareType.PUB_MIDDLEWARE ? profile.pubVersion : profile.todayVersion);
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        // Params are read only after the URL is built; two non-null strings are needed.
        String user = p[0].trim();
        String token = p[1].trim();
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        this.results = this.client.sendFormRequest(serviceUrl, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public PortalTypeTask(ServiceCallback service, ApiAction listener, MiddlewareType serverType) {
        this.client = new HttpHelper();
        this.results = null;
        // NONE is replaced straight away by the argument, which is stored even if null.
        this.serverType = MiddlewareType.NONE;
        this.service = service;
        this.listener = listener;
        this.serverType = serverType;
        this.results = new HashMap<String, String>();
    }
}
