/*
 * Runs a text search against the Today or publication portal in the background and returns the
 * response map to a ServiceCallback on the UI thread. The constructor fixes serverType; execute
 * takes a String[] whose second to fourth entries are query, email and token, and the search text
 * is sent as the q form value.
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

public final class SearchTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;
    /**
     * Compared only with PUB_MIDDLEWARE, so null falls to the Today branch.
     */
    private MiddlewareType serverType;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Four non-null strings are required, since indexes zero to three are all trimmed.
        String[] p = (String[]) params;
        String tag1 = p[0].trim();
        String text = p[1].trim();
        String user = p[2].trim();
        String token = p[3].trim();
        ContentValues values = new ContentValues();
        values.put("q", text);
        values.put("email", user);
        values.put("token", token);
        UserCredentials profile = (new SessionPreferences(this.service.getApplicationContext())).getUserProfile();
        // Any MiddlewareType other than PUB_MIDDLEWARE searches the Today portal with the Today user
        // id.
        String tag = this.serverType == MiddlewareType.PUB_MIDDLEWARE ? "BASE_PUB_MIDDLEWARE_URL" : "BASE_PUB_TODAY_GENERAL_NEWS_URL";
        String userID = this.serverType == MiddlewareType.PUB_MIDDLEWARE ? profile.pubVersion : profile.todayVersion;
        String country = "India";
        String portal = this.serverType == MiddlewareType.PUB_MIDDLEWARE ? "MIMS%20Publication" : "Today";
        // PUB_MIDDLEWARE gives
        // BASE_PUB_MIDDLEWARE_URL/api/{pubVersion}/Country/India/Portal/{publication type}/Search;
        // the %20 in that type is not read as a format specifier because it is an argument.
        String url = String.format("%s/api/%s/Country/%s/Portal/%s/Search", tag, userID, country, portal);
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        // Publication searches also send exclMIMSChannels; adding it after the URL is built is
        // fine since values are used only by the send.
        if (this.serverType == MiddlewareType.PUB_MIDDLEWARE) {
            values.put("exclMIMSChannels", "True");
        }
        this.results = this.client.sendFormRequest(serviceUrl, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public SearchTask(ServiceCallback service, ApiAction listener, MiddlewareType serverType) {
        this.client = new HttpHelper();
        this.results = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
        this.serverType = serverType;
    }
}
