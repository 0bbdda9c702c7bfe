/*
 * Registers the device's push subscription token with a notification server on a worker thread.
 * onHandleIntent caches the token from the intent extra and reads email, token and
 * notificationVersion from the stored user profile. It then sends a PUT carrying query values and
 * a Gson-encoded NotificationRegistration body, and records the current time as the last check
 * date when the status is 200. Whether or not the status was 200, it ends by sending a local
 * broadcast of registerNotificationAction.
 */
package com.priratec.mimsconsult.services.intentservices;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.AppConstants;
import com.priratec.mimsconsult.home.JSON.NotificationRegistration;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.Calendar;
import java.util.HashMap;

public class RegisterNotificationToMIMSServerIntentService extends IntentService {

    /**
     * Key under which the starting intent must carry the token; a missing extra gives a null token
     * that is still cached and sent.
     */
    public static String SUBSCRIPTION_TOKEN_KEY = "KEY_SUBCRIPTION_TOKEN";

    public RegisterNotificationToMIMSServerIntentService() {
        super("RegisterNotificationToMIMSServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String tokenId = intent.getStringExtra(SUBSCRIPTION_TOKEN_KEY);
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SUBSCRIPTION_TOKEN);
        // The token is cached before the server call, whatever that call returns.
        cache.saveSubscriptionToken(tokenId);

        SessionPreferences session = new SessionPreferences(getApplicationContext());
        UserCredentials profile = session.getUserProfile();

        String email = profile.email;
        String token = profile.token;
        // profile.notificationVersion fills the single %s of the Subscriptions path below.
        String userId = profile.notificationVersion;

        // The query values carry email, token and app details, while the JSON body repeats the app
        // details and adds the subscription token and email.
        ContentValues query = new ContentValues();
        query.put("email", email);
        query.put("token", token);
        query.put("appId", ServiceUrls.getDefaultHost());
        query.put("appVersion", ServiceUrls.getVersionName());
        query.put("deviceType", "Android");

        NotificationRegistration registration = new NotificationRegistration();
        registration.appId = ServiceUrls.getDefaultHost();
        registration.appVersion = ServiceUrls.getVersionName();
        registration.subscriptionToken = tokenId;
        registration.deviceType = "Android";
        registration.obsolete = false;
        registration.email = email;
        String encodedJson = new Gson().toJson(registration);

        String url = "BASE_NOTIFICATION_URL/api/%s/Subscriptions";
        ServiceUrls urls = new ServiceUrls(getApplicationContext());
        String serverPath = urls.resolveUrls(String.format(url, userId));
        HttpHelper client = new HttpHelper();
        HashMap<String, String> response = client.sendJsonRequest(serverPath, "PUT", query, encodedJson);
        // A missing status writes no log and no date; a non-200 status only logs.
        String status = response.get("RESPONSE_STATUS");
        if (status != null) {
            if (status.equalsIgnoreCase("200")) {
                ContentCache cache2 = new ContentCache(getApplicationContext(), CacheKey.LAST_CHECK_DATE);
                Calendar mimsLastCheckDate = Calendar.getInstance();
                cache2.saveLastCheckDate(mimsLastCheckDate);
                Log.v("test-broadcast", "Successful in Register Notification To MIMS Server");
            } else {
                Log.v("test-broadcast", "Failed in  Register Notification To MIMS Server");
            }
        }

        // Also sent after a failure, so receivers cannot tell success from failure by this
        // broadcast alone.
        Intent broadcast = new Intent();
        broadcast.setAction(AppConstants.registerNotificationAction);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

    }
}
