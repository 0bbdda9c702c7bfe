/*
 * Fetches featured topics on a background thread and hands the raw response map to a
 * ServiceCallback. execute takes a String[] of email, token and key; doInBackground builds form
 * values and a resolved URL and keeps HttpHelper's reply in results; onPostExecute, on the UI
 * thread, passes results and the action to onResult.
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

public final class FeaturedTopicsTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast needs the varargs array itself to be a String[] with at least three non-null
        // entries, since each is trimmed.
        String[] p = (String[]) params;
        String user = p[0].trim();
        String token = p[1].trim();
        String apiKey = p[2].trim();
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        values.put("topicTypes", "SuperHighlight");
        // The key goes into the path: key "abc" gives
        // BASE_PUB_TODAY_GENERAL_NEWS_URL/api/abc/PortalType/Today/Country/India/FeaturedTopics
        // before resolveUrls.
        String url = String.format("BASE_PUB_TODAY_GENERAL_NEWS_URL/api/%s/PortalType/Today/Country/India/FeaturedTopics", apiKey);
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        this.results = this.client.sendFormRequest(serviceUrl, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public FeaturedTopicsTask(ServiceCallback service, ApiAction listener) {
        this.client = new HttpHelper();
        this.results = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
    }
}
