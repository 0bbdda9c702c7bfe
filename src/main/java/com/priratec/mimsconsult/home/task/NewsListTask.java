/*
 * Fetches a page of topic news, or the most-read list, in the background and returns the response
 * map to a ServiceCallback on the UI thread. The constructor fixes the channel and MiddlewareType;
 * doInBackground turns them and the params into form values plus a base, portal type and user id
 * taken from the session profile, picks the endpoint, and keeps HttpHelper's reply in results for
 * onPostExecute.
 */
package com.priratec.mimsconsult.home.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.GeneralNewsListActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

public final class NewsListTask extends AsyncTask {
    private HashMap<String, String> results;
    private HttpHelper client;
    private ServiceCallback service;
    private ApiAction listener;
    private String channel;
    private MiddlewareType portal;

    @Override
    protected final Object doInBackground(Object[] params) {
        // params: email, token, (unused), recordsCount[, offsetId, navigate]
        String[] p = java.util.Arrays.copyOf(params, params.length, String[].class);
        // Because params were copied into a String[], callers may pass plain Object varargs; a
        // non-String element throws ArrayStoreException.
        String user = p[0].trim();
        String token = p[1].trim();
        String tag = p[3].trim();
        ContentValues values = new ContentValues();
        values.put("email", user);
        values.put("token", token);
        values.put("recordsCount", tag);
        // The channel filter is sent only for a real channel id; null, latest-news and most-read
        // ids query without it.
        if (this.channel != null && !this.channel.equals(GeneralNewsListActivity.LATEST_NEWS_ID) && !this.channel.equals(GeneralNewsListActivity.MOST_READ_ID)) {
            values.put("channel", this.channel);
        }
        // Paging applies only with exactly six params; five or seven leave offsetId and navigate
        // out.
        if (p.length == 6) {
            String offset = p[4].trim();
            String navigate = p[5].trim();
            values.put("navigate", navigate);
            values.put("offsetId", offset);
        }
        if (this.portal == MiddlewareType.PUB_MIDDLEWARE) {
            values.put("exclMIMSChannels", "True");
        }
        UserCredentials profile = (new SessionPreferences(this.service.getApplicationContext())).getUserProfile();
        // TODAY_MIDDLEWARE selects the Today base token, type and user id. Every other MiddlewareType,
        // NONE included, uses the publication values.
        String baseUrl = this.portal == MiddlewareType.TODAY_MIDDLEWARE ? "BASE_PUB_TODAY_GENERAL_NEWS_URL" : "BASE_PUB_MIDDLEWARE_URL";
        // The publication type is a format argument, so its %20 is not read as a format specifier.
        String pubType = this.portal == MiddlewareType.TODAY_MIDDLEWARE ? "Today" : "MIMS%20Publication";
        String userID = this.portal == MiddlewareType.TODAY_MIDDLEWARE ? profile.todayVersion : profile.pubVersion;
        String url;
        // Example: TODAY_MIDDLEWARE with MOST_READ_ID gives
        // BASE_PUB_TODAY_GENERAL_NEWS_URL/mapi/{todayVersion}/PortalType/Today/Country/India/topicmostread,
        // with neither channel nor exclMIMSChannels sent.
        if (this.channel != null && this.channel.equals(GeneralNewsListActivity.MOST_READ_ID)) {
            url = String.format("%s/mapi/%s/PortalType/%s/Country/India/topicmostread", baseUrl, userID, pubType);
            // Most-read requests never carry exclMIMSChannels, even for PUB_MIDDLEWARE, since it
            // is removed after being added.
            values.remove("exclMIMSChannels");
        } else {
            url = String.format("%s/mapi/%s/PortalType/%s/Country/India/Topic", baseUrl, userID, pubType);
        }
        String serviceUrl = (new ServiceUrls(this.service.getApplicationContext())).resolveUrls(url);
        this.results = this.client.sendFormRequest(serviceUrl, "GET", values);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.service.onResult(this.results, this.listener);
    }

    public NewsListTask(ServiceCallback service, ApiAction listener, String channel, MiddlewareType portal) {
        this.client = new HttpHelper();
        this.results = null;
        this.channel = null;
        this.service = service;
        this.listener = listener;
        this.results = new HashMap<String, String>();
        this.channel = channel;
        this.portal = portal;
    }
}
