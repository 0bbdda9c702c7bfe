package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Fetches the disease resources (treatment guidelines) whose ids are listed in a JSON body and
 * hands the response map to the callback.
 */
public final class DiseaseResourceListTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public DiseaseResourceListTask(ServiceCallback callback, ApiAction type) {
        this.callback = callback;
        this.type = type;
    }

    /** Expects email, token, version and the JSON of the treatment guideline ids. */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("email", ((String) args[0]).trim());
        params.put("token", ((String) args[1]).trim());
        String path = String.format("BASE_PUB_MIDDLEWARE_URL/mApi/%s/PortalType/MIMS%%20Publication/Country/India/DRC", ((String) args[2]).trim());
        result = http.sendJsonRequest(new ServiceUrls(callback.getApplicationContext()).resolveUrls(path), "POST", params, (String) args[3]);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    }
}
