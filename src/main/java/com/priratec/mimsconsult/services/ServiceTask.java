/*
 * POSTs the email, token and poison schedule as form pairs to the versioned mdrug/poison endpoint
 * in the background. It stores the response map and reports it on the UI thread under the fixed
 * action GET_POISON_SCHEDULE, so the caller chooses no action.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the poison schedule list of a monograph and reports it under ApiAction.GET_POISON_SCHEDULE.
 */
public final class ServiceTask extends AsyncTask {
    private ServiceCallback callback;
    private HashMap<String, String> result = null;

    public ServiceTask(ServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * Expects four String args: email, token, poison schedule and version.
     */
    @Override
    protected final Object doInBackground(Object... args) {
        // Each arg is cast to String and trimmed, so a null or non-String arg throws on the
        // background thread before any request is made.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", ((String) args[0]).trim()));
        params.add(new BasicNameValuePair("token", ((String) args[1]).trim()));
        params.add(new BasicNameValuePair("poison_schedule", ((String) args[2]).trim()));
        // The fourth arg fills the %s, so version "v1" gives BASE_API_URL/v1/India/mdrug/poison,
        // which resolveUrls then turns into the request URL.
        String path = String.format("BASE_API_URL/%s/India/mdrug/poison", ((String) args[3]).trim());
        result = HttpHelper.sendRequest(new ServiceUrls(callback.getApplicationContext()).resolveUrls(path), "POST", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(result, ApiAction.GET_POISON_SCHEDULE);
    }
}
