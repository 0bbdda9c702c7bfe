/*
 * Builds an AppConfig from a decoded map by reading four nested maps, notification,
 * todaymiddleware, pubmiddleware and mimscom, each into its own config object that keeps the raw
 * submap and one version string. parse returns a new instance rather than filling the receiver,
 * though it also stores the map on the receiver. Only the notification section is guarded, where
 * any failure leaves an empty NotificationConfig. In the other three, a missing or non-map section
 * or a missing key throws out of parse.
 */
package com.priratec.mimsconsult.domain.config;

import com.priratec.mimsconsult.domain.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppConfig extends BaseResponse {

    public NotificationConfig notification = null;
    public TodayConfig todayMiddleware = null;
    public PubConfig pubMiddleware = null;
    public MimsComConfig mimsCom = null; // MIMS.com Config

    /**
     * The raw map passed to the most recent parse call.
     */
    private HashMap<String, Object> source = null;

    public final AppConfig parse(HashMap<String, Object> data) {

        source = data;

        AppConfig response = new AppConfig();
        response.source = data;

        {
            boolean hasNotifField = false;
            // the build region ("IN") is compared against the CN region
            if(!"IN".equals("CN")) {
                hasNotifField = true;
            }

            if(hasNotifField) {
                // Any exception here, such as NullPointerException for a missing map or version
                // key or ClassCastException for a non-map value, leaves an empty
                // NotificationConfig with null data and version.
                try {
                    response.notification = new NotificationConfig();
                    response.notification.data = (HashMap<String, Object>)source.get("notification");
                    NotificationConfig tmp = new NotificationConfig();
                    tmp.data = (HashMap<String, Object>)source.get("notification");
                    if(!"IN".equals("CN")) {
                        // version is the value's text form, so a number 3 becomes "3".
                        tmp.version = response.notification.data.get("version").toString();
                    }
                    response.notification = tmp;
                } catch (Exception ex) {
                    response.notification = new NotificationConfig();
                }
            }
            else {
                response.notification = new NotificationConfig();
            }
        }

        {
            // Not guarded: the todaymiddleware map and its supportedVersion, latestVersion,
            // downloadUrl and message values must all be present and non-null, or toString throws
            // NullPointerException out of parse.
            response.todayMiddleware = new TodayConfig();
            response.todayMiddleware.data = (HashMap<String, Object>)source.get("todaymiddleware");
            TodayConfig tmp = new TodayConfig();
            tmp.data = (HashMap<String, Object>)source.get("todaymiddleware");
            ArrayList<String> playerIds = new ArrayList<String>();
            response.todayMiddleware.data.get("playerIds");
            // Only supportedVersion is kept, as version; the other three values are read into
            // locals.
            tmp.version = response.todayMiddleware.data.get("supportedVersion").toString();
            String latestVersion = response.todayMiddleware.data.get("latestVersion").toString();
            String downloadUrl = response.todayMiddleware.data.get("downloadUrl").toString();
            String message = response.todayMiddleware.data.get("message").toString();
            response.todayMiddleware = tmp;
        }

        {
            // Same rules as todaymiddleware, applied to the pubmiddleware section with the same
            // four camel-case keys.
            response.pubMiddleware = new PubConfig();
            response.pubMiddleware.data = (HashMap<String, Object>)source.get("pubmiddleware");
            PubConfig tmp = new PubConfig();
            tmp.data = (HashMap<String, Object>)source.get("pubmiddleware");
            ArrayList<String> playerIds = new ArrayList<String>();
            response.pubMiddleware.data.get("playerIds");
            tmp.version = response.pubMiddleware.data.get("supportedVersion").toString();
            String latestVersion = response.pubMiddleware.data.get("latestVersion").toString();
            String downloadUrl = response.pubMiddleware.data.get("downloadUrl").toString();
            String message = response.pubMiddleware.data.get("message").toString();
            response.pubMiddleware = tmp;
        }

        {
            // The mimscom section uses snake_case keys, and supported_version, latest_version,
            // download_url and message must all be non-null.
            response.mimsCom = new MimsComConfig();
            response.mimsCom.data = (HashMap<String, Object>)source.get("mimscom");
            MimsComConfig tmp = new MimsComConfig();
            tmp.data = (HashMap<String, Object>)source.get("mimscom");
            ArrayList<String> playerIds = new ArrayList<String>();
            response.mimsCom.data.get("player_ids");
            tmp.version = response.mimsCom.data.get("supported_version").toString();
            String latestVersion = response.mimsCom.data.get("latest_version").toString();
            String downloadUrl = response.mimsCom.data.get("download_url").toString();
            String message = response.mimsCom.data.get("message").toString();
            response.mimsCom = tmp;
        }
        return response;
    }

}
