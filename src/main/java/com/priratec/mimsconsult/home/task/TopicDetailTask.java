/*
 * Fetches one topic's detail in the background and returns the response map to a ServiceCallback
 * on the UI thread. The caller supplies the base URL among the params, and unlike the other tasks
 * it is sent as given, not through ServiceUrls.resolveUrls; serverType picks the user id and
 * portal type.
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

public final class TopicDetailTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;
    private MiddlewareType serverType;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Needs a String[] of at least five non-null strings: email, token, a tag, topic id and
        // base URL.
        String[] p = (String[]) params;
        String user = p[0].trim();
        String token = p[1].trim();
        String tag = p[2].trim();
        String topicId = p[3].trim();
        String baseUrl = p[4].trim();
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        UserCredentials profile = (new SessionPreferences(this.service.getApplicationContext())).getUserProfile();
        // Only PUB_MIDDLEWARE gets the publication id and type. Every other MiddlewareType, NONE
        // included, gets the Today values.
        String userId = this.serverType == MiddlewareType.PUB_MIDDLEWARE ? profile.pubVersion : profile.todayVersion;
        String pubType = this.serverType == MiddlewareType.PUB_MIDDLEWARE ? "MIMS%20Publication" : "Today";
        // Example: base "B", topic "42" and PUB_MIDDLEWARE give
        // B/mapi/{pubVersion}/PortalType/{publication type}/Country/India/topic/42.
        String url = String.format("%s/mapi/%s/PortalType/%s/Country/%s/topic/%s", baseUrl, userId, pubType, "India", topicId);
        // The base URL must already be complete, as no resolution step runs on it.
        this.results = this.client.sendFormRequest(url, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public TopicDetailTask(ServiceCallback service, ApiAction listener, MiddlewareType serverType) {
        this.client = new HttpHelper();
        this.results = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
        this.serverType = serverType;
    }
}
