package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Fetches one disease resource (its treatment guideline with the group sections) of a specialty
 * channel and hands the response map to the callback.
 */
public class DiseaseResourceTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private final String suffix;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public DiseaseResourceTask(ServiceCallback callback, ApiAction type) {
        this(callback, type, "");
    }

    /** suffix: a sub-resource of the disease resource, appended to its path. */
    DiseaseResourceTask(ServiceCallback callback, ApiAction type, String suffix) {
        this.callback = callback;
        this.type = type;
        this.suffix = suffix;
    }

    /** Expects email, token, version, the channel safe URL and the disease resource safe URL. */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("email", ((String) args[0]).trim());
        params.put("token", ((String) args[1]).trim());
        String path = String.format("BASE_PUB_MIDDLEWARE_URL/mApi/%s/Country/India/Channel/%s/DRC/%s",
                ((String) args[2]).trim(), ((String) args[3]).trim(), ((String) args[4]).trim()) + suffix;
        result = http.sendFormRequest(new ServiceUrls(callback.getApplicationContext()).resolveUrls(path), "GET", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    }
}
