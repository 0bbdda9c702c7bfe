/*
 * Sends the user's email, token, month and year as form fields to the versioned mEvent/List
 * endpoint on a background thread. It keeps the response map in a field and passes it to the
 * callback, with the constructor's action, on the UI thread.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * Fetches the medical events of one month: a JSON array of event maps (see domain/Event).
 */
public final class EventListTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    /**
     * Stays null until doInBackground assigns it. onPostExecute reads this field because the task
     * returns null through AsyncTask's own result.
     */
    private HashMap<String, String> result = null;

    public EventListTask(ServiceCallback callback, ApiAction type) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * Expects email, token, API version, month (1-12) and year as Strings.
     */
    @Override
    protected final Object doInBackground(Object... args) {
        ContentValues params = new ContentValues();
        params.put("email", String.valueOf(args[0]).trim());
        params.put("token", String.valueOf(args[1]).trim());
        // args[2], the API version, is left out of the form and goes into the URL path.
        // String.valueOf turns a null arg into the text "null" rather than throwing.
        params.put("month", String.valueOf(args[3]).trim());
        params.put("year", String.valueOf(args[4]).trim());

        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls(String.format("BASE_API_URL/%s/India/mEvent/List", String.valueOf(args[2]).trim()));
        result = http.sendFormRequest(url, "POST", params);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(result, type);
    }
}
