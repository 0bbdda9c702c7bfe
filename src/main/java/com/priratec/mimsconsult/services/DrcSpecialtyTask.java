package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Fetches the specialty record ({"Id"}) of a specialty channel for one of its disease
 * resources and hands the response map to the callback.
 */
public final class DrcSpecialtyTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public DrcSpecialtyTask(ServiceCallback callback, ApiAction type) {
        this.callback = callback;
        this.type = type;
    }

    /** Expects email, token, version, the channel safe URL and the disease resource safe URL. */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("email", ((String) args[0]).trim());
        params.put("token", ((String) args[1]).trim());
        String path = String.format("BASE_PUB_MIDDLEWARE_URL/mApi/%s/Country/India/Channel/%s/DRC/%s/Specialty",
                ((String) args[2]).trim(), ((String) args[3]).trim(), ((String) args[4]).trim());
        result = http.sendFormRequest(new ServiceUrls(callback.getApplicationContext()).resolveUrls(path), "GET", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    }
}
