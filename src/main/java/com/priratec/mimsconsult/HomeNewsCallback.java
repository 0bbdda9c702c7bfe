/*
 * Receives the home news request result for MainActivity. A 200 status parses the JSON body with
 * Jackson into a map, saves it in the HOME cache, passes it to populateHomeNews and stores the
 * check time. Any other status starts a LoginTask with the stored email and password.
 * ReloginCallback then hands a 200 login response to processLoginResponse and then to
 * MainActivity.access$6900. The home news loaded flag is set only for a 200 status.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;

final class HomeNewsCallback implements ServiceCallback {
    final MainActivity outerActivity;

    HomeNewsCallback(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final Context getApplicationContext() {
        return outerActivity.getApplicationContext();
    }

    @Override
    public final void onResult(HashMap<String, String> map, ApiAction action) {
        // A null map does nothing, and the loaded flag stays unset.
        if (map != null) {
            String status = "";
            try {
                ObjectMapper objectMapper;
                HashMap<String, Object> userData;
                new ArrayList<String>();

                String responseStr = map.get("RESPONSE_STRING");

                status = map.get("RESPONSE_STATUS");
                if (status.equals("200")) {
                    objectMapper = new ObjectMapper();

                    // Untyped Jackson mapping turns JSON arrays into ArrayList, which the casts
                    // below rely on.
                    userData = objectMapper.readValue(responseStr, HashMap.class);

                    // The Highlights and LatestNews entries must be arrays: otherwise the size
                    // calls throw, and the catch then skips caching and populating.
                    new StringBuilder("New Data highlight_list:").append(((ArrayList) userData.get("Highlights")).size());
                    new StringBuilder("New Data latestNews_list:").append(((ArrayList) userData.get("LatestNews")).size());

                    ContentCache cc = new ContentCache(getApplicationContext(), CacheKey.HOME);
                    cc.saveHomeNews(userData);
                    new StringBuilder("Write to Cache highlight_list:").append(((ArrayList) userData.get("Highlights")).size());
                    new StringBuilder("Write to Cache latestNews_list:").append(((ArrayList) userData.get("LatestNews")).size());

                    outerActivity.populateHomeNews(userData);
                    SessionPreferences sp = new SessionPreferences(getApplicationContext());
                    // Uses a 12-hour clock with an AM/PM marker, in the US locale and the default
                    // time zone.
                    sp.setLastCheckDateHomepage(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new java.util.Date()));
                } else {
                    // Any other status: log in again and retry
                    outerActivity.apiTask = new LoginTask(new ReloginCallback(this));
                    SessionPreferences sp = new SessionPreferences(getApplicationContext());
                    UserCredentials uc = sp.getUserProfile();
                    // The stored email and password are sent again, and ReloginCallback handles
                    // the result.
                    outerActivity.apiTask.execute(uc.email, uc.password);
                }
            } catch (Exception e) {
            } finally {
                // Runs even when parsing or caching threw, so a 200 status sets the flag whether
                // or not populateHomeNews ran.
                if (status.equals("200")) {
                    outerActivity.setHomeNewsLoaded(true);
                }
            }
        }
    }

    /**
     * Handles the re-login that HomeNewsCallback starts when the home news request returns anything but
     * 200.
     */
    static final class ReloginCallback implements ServiceCallback {
        private HomeNewsCallback outerCallback;

        ReloginCallback(HomeNewsCallback callback) {
            this.outerCallback = callback;
        }

        @Override
        public final Context getApplicationContext() {
            return this.outerCallback.outerActivity.getApplicationContext();
        }

        @Override
        public final void onResult(HashMap<String, String> map, ApiAction action) {
            String lastResponseString;
            String status = map.get("RESPONSE_STATUS");
            lastResponseString = map.get("RESPONSE_STRING");
            // Only a 200 login result is acted on; any other status ends here with no further
            // login attempt.
            if (status.equalsIgnoreCase("200")) {
                try {
                    // processLoginResponse runs first; if it throws, access$6900 is skipped and
                    // the exception is only printed.
                    this.outerCallback.outerActivity.processLoginResponse(lastResponseString);
                    MainActivity.access$6900(this.outerCallback.outerActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
