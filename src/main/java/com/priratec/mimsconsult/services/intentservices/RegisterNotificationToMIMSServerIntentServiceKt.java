/*
 * Performs the same subscription registration as the other intent service in this package. It
 * caches the token from the intent, builds query values and a Gson JSON body from the stored
 * profile, and PUTs them to the Subscriptions URL. On status 200 it saves the current time as the
 * last check date, then it broadcasts registerNotificationAction locally. Here the extra key is
 * private, and the raw response map's status is cast to String.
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

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public final class RegisterNotificationToMIMSServerIntentServiceKt extends IntentService {

    private static ServiceCompanion companion = new ServiceCompanion();
    /**
     * Same literal as the public constant of the other registration service, so an intent built
     * with that constant is read here too.
     */
    private static String SUBSCRIPTION_TOKEN_KEY = "KEY_SUBCRIPTION_TOKEN";

    public RegisterNotificationToMIMSServerIntentServiceKt() {
        super("RegisterNotificationToMIMSServer");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // A missing extra yields a null token, which is still cached and put into the body.
        String tokenId = intent.getStringExtra(SUBSCRIPTION_TOKEN_KEY);
        ContentCache cache = new ContentCache(this.getApplicationContext(), CacheKey.SUBSCRIPTION_TOKEN);
        cache.saveSubscriptionToken(tokenId);

        SessionPreferences session = new SessionPreferences(this.getApplicationContext());
        UserCredentials profile = session.getUserProfile();

        String email = profile.email;
        String token = profile.token;
        // notificationVersion, not the email, is the value substituted into the URL path.
        String userId = profile.notificationVersion;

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
        // Arrays.copyOf yields a one-element Object array, so this equals String.format(url,
        // userId); a null version is formatted as the text null.
        String request_url = String.format(url, Arrays.copyOf(new Object[]{userId}, 1));
        ServiceUrls urls = new ServiceUrls(this.getApplicationContext());
        String serverPath = urls.resolveUrls(request_url);
        HttpHelper client = new HttpHelper();
        HashMap response = client.sendJsonRequest(serverPath, "PUT", query, encodedJson);
        // The cast needs RESPONSE_STATUS to be a String or absent; a null status skips both the
        // date write and the logs.
        String status = (String)response.get("RESPONSE_STATUS");
        if (status != null) {
            if (status.equalsIgnoreCase("200")) {
                ContentCache cache2 = new ContentCache(this.getApplicationContext(), CacheKey.LAST_CHECK_DATE);
                Calendar mimsLastCheckDate = Calendar.getInstance();
                cache2.saveLastCheckDate(mimsLastCheckDate);
                Log.v("test-broadcast", "Successful in Register Notification To MIMS Server");
            } else {
                Log.v("test-broadcast", "Failed in  Register Notification To MIMS Server");
            }
        }

        // The broadcast follows both success and failure.
        Intent broadcast = new Intent();
        broadcast.setAction(AppConstants.registerNotificationAction);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
