/*
 * Loads home-page news in the background and returns the response map to a ServiceCallback on the
 * UI thread. execute takes email, token and a path tag as a String[]; results is overwritten by
 * HttpHelper's reply and then passed with the action to onResult.
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

public final class HomePageNewsTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Needs a real String[] of three or more non-null strings, or the cast or a trim throws.
        String[] p = (String[]) params;
        String user = p[0].trim();
        String token = p[1].trim();
        String tag = p[2].trim();
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        // Tag "t1" yields BASE_API_URL/api/t1/India/HomePageNews; only email and token go as form
        // values.
        String url = String.format("BASE_API_URL/api/%s/India/HomePageNews", tag);
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        this.results = this.client.sendFormRequest(serviceUrl, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public HomePageNewsTask(ServiceCallback service, ApiAction listener) {
        this.client = new HttpHelper();
        this.results = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
    }
}
