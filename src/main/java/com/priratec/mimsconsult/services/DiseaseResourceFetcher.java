package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Lists the disease resources (DRCs) of a specialty channel, or of a brand, and hands the
 * response map to the callback with the action given at construction.
 */
public final class DiseaseResourceFetcher extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private int searchType;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public DiseaseResourceFetcher(ServiceCallback callback, ApiAction type, int searchType) {
        this.callback = callback;
        this.type = type;
        this.searchType = searchType;
    }

    /**
     * Expects email, token, version and the channel safe URL (or brand id), then an optional
     * records count.
     */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("email", ((String) args[0]).trim());
        params.put("token", ((String) args[1]).trim());
        String version = ((String) args[2]).trim();
        String id = ((String) args[3]).trim();
        if (args.length > 4) params.put("recordsCount", ((String) args[4]).trim());
        String path = searchType == ServiceConstants.BRAND
                ? "BASE_PUB_MIDDLEWARE_URL/mApi/%s/PortalType/%s/Country/India/MIMSEntity/Brand/%s/DRC"
                : "BASE_PUB_MIDDLEWARE_URL/mApi/%s/PortalType/%s/Country/India/Channel/%s/DRC";
        String url = new ServiceUrls(callback.getApplicationContext()).resolveUrls(String.format(path, version, "MIMS%20Publication", id));
        result = http.sendFormRequest(url, "GET", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    }
}
