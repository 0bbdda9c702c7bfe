package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Fetches the API versions of every back end (notification, today and pub middleware, main API).
 */
public final class AllApiVersionTask extends AsyncTask {
	private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    private ServiceCallback callback;

    public AllApiVersionTask(ServiceCallback callback, ApiAction type) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * Expects app id, app version and device type as non-null Strings, sent as GET parameters.
     */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("appId", ((String)args[0]).trim());
        params.put("appVersion", ((String)args[1]).trim());
        params.put("deviceType", ((String)args[2]).trim());

        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("BASE_API_URL/api/AllApiVersion");

        result = http.sendFormRequest(url, "GET", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(result, type);
    }
}
