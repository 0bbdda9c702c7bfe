/*
 * Posts a log entry as JSON in the background and reports the response map to a ServiceCallback on
 * the UI thread. execute takes a String[] of email, token, message and view; doInBackground
 * serializes a LogEvent with Gson, sends it with email and token to the resolved logging URL and
 * keeps the reply in results for onPostExecute.
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.logging.LogDeviceInfo;
import com.priratec.mimsconsult.home.logging.LogEvent;
import com.priratec.mimsconsult.home.logging.LogPayload;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public final class LogUploadTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        // At least four non-null strings are required because indexes zero to three are all read
        // and trimmed.
        String[] p = (String[]) params;
        String user = p[0].trim();
        String token = p[1].trim();
        String message = p[2].trim();
        String view = p[3].trim();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String cur = formatter.format(Calendar.getInstance().getTime());
        StringBuilder sb = (new StringBuilder()).append(cur);
        char c = 90;
        sb.append(String.valueOf(c)).toString();
        LogEvent inner = new LogEvent();
        LogPayload payload = new LogPayload();
        payload.info = new LogDeviceInfo();
        ServiceUrls.getVersionName();
        ServiceUrls.getDefaultHost();
        // Gson writes the fields of this LogEvent as the request body.
        String json = (new Gson()).toJson(inner);
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        // The base token is an argument, not part of the format string, giving
        // BASE_LOGGING_URL/api/log before resolveUrls.
        String url = String.format("%s/api/log", "BASE_LOGGING_URL");
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        // Unlike the GET tasks, email and token travel alongside a JSON body in a POST.
        this.results = this.client.sendJsonRequest(serviceUrl, "POST", values, json);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public LogUploadTask(ServiceCallback service, ApiAction listener) {
        this.client = new HttpHelper();
        this.results = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
    }
}
