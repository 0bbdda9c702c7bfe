/*
 * Loads one page of news for a NewsSearchParams in the background and reports back by local
 * broadcast. startService packs the caller's bundle and a result key into an intent. IntentService
 * then runs onHandleIntent on its worker thread, which sends a GET request with the stored user's
 * token and broadcasts the status, body and the params' action on an intent whose action is that
 * result key.
 */
package com.priratec.mimsconsult;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.NewsSearchParams;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

/**
 * Runs a list request of NewsSearchParams in the background and broadcasts its status and body
 * under the result key the caller gave.
 */
public class ServiceIntent extends IntentService {

    public ServiceIntent() {
        super("ServiceIntent");
    }

    public static void startService(Context context, String resultKey, Bundle params) {
        Intent intent = new Intent(context, ServiceIntent.class);
        // The bundle must carry the NewsSearchParams under "params", since onHandleIntent reads it
        // from there.
        intent.putExtras(params);
        intent.putExtra("resultKey", resultKey);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NewsSearchParams params = (NewsSearchParams) intent.getSerializableExtra("params");
        UserCredentials user = new SessionPreferences(this).getUserProfile();
        // A key containing "TODAY" takes the stored today version, and any other key takes the
        // publication version.
        String version = params.key.contains("TODAY") ? user.todayVersion : user.pubVersion;
        ContentValues values = new ContentValues();
        values.put("email", params.email);
        values.put("token", user.token);
        // Each request asks for a fixed page of 20 records.
        values.put("recordsCount", "20");
        // The key is a format pattern: for example, "X/TODAY/%s" with today version "3" gives
        // "X/TODAY/3" before resolveUrls runs.
        String url = new ServiceUrls(this).resolveUrls(String.format(params.key, version));
        HashMap<String, String> result = new HttpHelper().sendFormRequest(url, "GET", values);
        // Only receivers registered for the caller's result key get this broadcast.
        Intent done = new Intent(intent.getStringExtra("resultKey"));
        done.putExtra(ServiceParameters.RESULT_KEY, Integer.parseInt(result.get("RESPONSE_STATUS")));
        done.putExtra(ServiceParameters.CONTENT_KEY, result.get("RESPONSE_STRING"));
        done.putExtra(ServiceParameters.ACTION_KEY, params.action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }
}
