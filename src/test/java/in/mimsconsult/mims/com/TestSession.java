/*
 * Creates a logged-in session for tests, as the app would store it. login ensures StubServer is
 * running and posts EMAIL and PASSWORD to the login endpoint through the app's HttpHelper. It
 * takes the token from MIMSCONSULT_RESPONSE.value in the JSON reply. It then writes that token
 * into SessionPreferences, together with a profile, version values and the splash flag. Tests call
 * it before building an activity.
 */
package in.mimsconsult.mims.com;

import android.content.Context;

import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.StubServer;

/** Test set-up: the stand-in server, and a session as LoginActivity stores it after a login there. */
public final class TestSession {
    public static final String EMAIL = "doctor@medref.example";
    public static final String PASSWORD = "Secret#2024";

    public static void login(Context context) throws Exception {
        StubServer.ensureStarted();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", EMAIL));
        // The password goes under the parameter name "token".
        params.add(new BasicNameValuePair("token", PASSWORD));
        HashMap<String, String> result = HttpHelper.sendRequest("https://www.medref.example/mAPI/login", "POST", params);
        // JSONException is thrown when the body is not JSON or lacks these keys, and the failure
        // propagates out of login.
        String token = new JSONObject(result.get("RESPONSE_STRING")).getJSONObject("MIMSCONSULT_RESPONSE").getString("value");
        SessionPreferences prefs = new SessionPreferences(context);
        prefs.saveLogin(EMAIL, PASSWORD, "Doctor", "Cardiology", token);
        prefs.setVersion("2_5");
        prefs.setPubVersion("v1");
        prefs.setTodayVersion("v1");
        prefs.setNotificationVersion("v1");
        prefs.setSplashShown(true); // the splash has shown at the first launch
        prefs.saveProfile("Asha", "K", "Rao", "", "", "Cardiology", "KMC-48213", "City Heart Clinic", "Doctor", "Verified", "IN", null);
    }
}
