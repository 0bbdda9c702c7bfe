/*
 * Base activity for app screens. On creation it applies the locale, orientation and slide
 * transition. When a stored profile has an email, it refreshes API versions on a background thread
 * and logs in again once the saved check dates are a day or more old. The static sessionActive
 * flag and HomeState.isEnabled are set and cleared across onCreate, onUserLeaveHint, onResume,
 * onStop, onKeyDown and startActivity. It also offers the call dialog, the license dialog and the
 * parsing that stores a fresh token in SessionPreferences.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.priratec.analytics.ResponseValidator;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.SearchType;
import com.priratec.mimsconsult.AdsDisplayActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.SplashActivity;
import com.priratec.mimsconsult.domain.response.AppVersionResponse;
import com.priratec.mimsconsult.domain.response.SimpleResponse;
import com.priratec.mimsconsult.domain.config.AppConfig;
import com.priratec.mimsconsult.services.AgreeLegalDocumentTask;
import com.priratec.mimsconsult.services.AllApiVersionTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.RegisterAppVersionTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every activity instance. onCreate (for MainActivity) and
     * onUserLeaveHint set it, onResume clears it, and onStop reads it.
     */
    private static boolean sessionActive=false;
    public boolean visible=true;

    /**
     * Started on its own thread from onCreate. It fetches all API versions and, on a 200 response
     * that ResponseValidator accepts, stores the four versions. It then posts the session
     * follow-up to the main thread.
     */
    protected Runnable apiVersionTask = new Runnable() {
        @Override
        public void run() {
            AllApiVersionTask task = new AllApiVersionTask(new ServiceCallback() {
                @Override
                public Context getApplicationContext() {
                    return BaseAppCompatActivity.this;
                }

                @Override
                public void onResult(HashMap<String, String> data, ApiAction action) {

                    String responseString = data.get("RESPONSE_STRING");
                    String status = data.get("RESPONSE_STATUS");
                    try {
                        // A missing status makes this call throw, which the catch below only
                        // prints.
                        if (status.equals("200")) {

                            // Parse into Json object
                            ObjectMapper objectMapper = new ObjectMapper();
                            ResponseValidator responseValidator = new ResponseValidator();

                            boolean b = responseValidator.validate(SearchType.FIRST, responseString);
                            if(!b){
                                Toast.makeText(BaseAppCompatActivity.this,"Unexpected error from server!",Toast.LENGTH_LONG).show();
                            }else {

                                // Jackson maps the body into a plain HashMap, and AppConfig.parse
                                // reads the four version blocks from it. These are stored before
                                // the main-thread step runs.
                                HashMap<String, Object> map = objectMapper.readValue(responseString, HashMap.class);
                                final AppConfig config = new AppConfig().parse(map);
                                SessionPreferences u = new SessionPreferences(getApplicationContext());
                                u.setNotificationVersion(config.notification.version);
                                u.setPubVersion(config.pubMiddleware.version);
                                u.setTodayVersion(config.todayMiddleware.version);
                                u.setVersion(config.mimsCom.version);

                                // finish and startActivity are posted here because the callback's
                                // thread is not known to be the main one.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        SessionPreferences u = new SessionPreferences(getApplicationContext());
                                        // Month/day/year with a 12-hour clock and AM/PM marker.
                                        // The US locale fixes the marker text regardless of the
                                        // device language.
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                                        u.setLastCheckDateAllVersion(sdf.format(new Date()));
                                        u.requireLogin();
                                        // After requireLogin, the activity closes itself whenever
                                        // isLoggedIn reports false.
                                        if (!u.isLoggedIn()) {
                                            finish();
                                        }

                                        // This startActivity goes through the override below, so
                                        // the launch flag is saved first.
                                        if (!u.hasShownSplash()) {
                                            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                                            startActivity(i);
                                        }
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(BaseAppCompatActivity.this,"Unexpected error from server!",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiAction.GET_ALL_API_VERSION);
            // Arguments are passed positionally: app id, app version, platform name.
            task.execute(new String[]{"YOUR_APP_ID", "1.8.0", "Android"});
        }
    };

    protected NetworkChecker responseDialogs;
    /**
     * Created on demand in several methods. handleResponse uses it without a null check, so it
     * must already be set.
     */
    SessionPreferences userSession;
    public ServiceUrls appConfig;
    /**
     * Reassigned to ContentCache instances with different keys (TERMS_SHOWN, LAUNCH_FLAG). Code
     * that reads it later gets whichever instance was stored last.
     */
    ContentCache sessionLogger;
    private String responseValue;
    /**
     * Kept so showLicenseDialog does not stack a second dialog over one still showing.
     */
    private AlertDialog licenseDialog;
    private AdLoader activityHelper;

    public AppVersionResponse mustUpdateInfo;

    /**
     * Builds a dialog titled with the number. It offers Call and Cancel only when the SIM state is
     * READY; otherwise there is only an OK button. Pressing Call starts ACTION_CALL from the given
     * context.
     */
    public final void showCallDialog(final Context context, final String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        boolean simPermission = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            simPermission = true;
        }
        if (simPermission) {
            if ("IN".equals("CN")) {
                builder.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(context.getString(R.string.str_call), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        // NEW_TASK lets the call start even when the context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setData replaces the URI from the constructor, so the target becomes
                        // tel: plus the number; for example, 12345 gives tel:12345.
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        context.startActivity(intent);
                    }
                });
            } else {
                builder.setPositiveButton(context.getString(R.string.str_call), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        context.startActivity(intent);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        Dialog diag = builder.create();
        diag.setTitle(phoneNumber);
        diag.show();
    }

    /**
     * Shows a non-cancelable terms dialog only if none is already showing. Disagree sits on the
     * positive button and Agree on the negative one. The Agree path casts context to MainActivity,
     * so a different context throws ClassCastException there.
     */
    public final void showLicenseDialog(final String email, final Context context) {
        if (licenseDialog == null || !licenseDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the dialog builder attaches the view.
            View view = inflater.inflate(R.layout.webview, null);
            WebView webPage = (WebView) view.findViewById(R.id.webpage);
            webPage.setVisibility(View.VISIBLE);
            WebSettings s = webPage.getSettings();
            s.setJavaScriptEnabled(true);
            webPage.loadUrl("https://policy.example/India/Terms-of-Use");
            // 150 makes the page start at 150 percent zoom.
            webPage.setInitialScale(150);
            builder.setCancelable(false);
            builder.setView(view);
            builder.setTitle(R.string.str_end_user_license);
            builder.setIcon(R.drawable.warn);
            builder.setPositiveButton(getString(R.string.str_disagree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Disagree resets all preferences, calls requireLogin and closes this
                    // activity.
                    userSession = new SessionPreferences(getApplicationContext());
                    userSession.resetPreferences();
                    userSession.requireLogin();
                    BaseAppCompatActivity.this.finish();
                }
            });
            builder.setNegativeButton(getString(R.string.str_agree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback below reads this field when it runs, so it writes through
                    // whichever ContentCache the field holds at that moment.
                    sessionLogger = new ContentCache(getApplicationContext(), CacheKey.TERMS_SHOWN);
                    sessionLogger.addTermsShown(email);
                    RegisterAppVersionTask task = new RegisterAppVersionTask(new ServiceCallback() {
                        @Override
                        public Context getApplicationContext() {
                            return BaseAppCompatActivity.this.getApplicationContext();
                        }

                        @Override
                        public void onResult(HashMap<String, String> data, ApiAction action) {
                            try {
                                String status = data.get("RESPONSE_STATUS");
                                String msg = data.get("RESPONSE_STRING");
                                // equalsIgnoreCase after a null check, so a missing status is
                                // simply skipped.
                                if (status != null && status.equalsIgnoreCase("200")) {
                                    // Success
                                    ObjectMapper objectMapper = new ObjectMapper();
                                    HashMap<String, Object> map = objectMapper.readValue(msg, HashMap.class);

                                    SimpleResponse response = new SimpleResponse().fromMap(map);
                                    sessionLogger.saveAppVersion(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    userSession = new SessionPreferences(getApplicationContext());
                    UserCredentials wrapper = userSession.getUserProfile();
                    String platformver = "true";
                    // The third argument is passed as the string "true".
                    task.execute(new String[]{wrapper.email, wrapper.token, platformver});
                    AgreeLegalDocumentTask task1 = new AgreeLegalDocumentTask(new ServiceCallback() {
                        @Override
                        public void onResult(HashMap<String, String> data, ApiAction action) {
                            String msg = data.get("RESPONSE_STRING");
                            String status = data.get("RESPONSE_STATUS");
                            // On success, MainActivity reloads the user info.
                            if (status.equals("200")) {
                                ((MainActivity) context).fetchUserInfo();
                            }
                        }

                        @Override
                        public Context getApplicationContext() {
                            return context;
                        }

                    }, ApiAction.GET_AGREE_WITH_LEGAL_DOCUMENT);
                    // Both tasks start independently, so their callbacks may arrive in either
                    // order.
                    task1.execute(new String[]{wrapper.email, wrapper.token});
                    ((MainActivity) context).setupInterstitialAd();
                }
            });
            licenseDialog = builder.create();
            licenseDialog.show();
        }
        return;
    }

    /**
     * Treats 200 and 404 alike: the body must contain MIMSCONSULT_RESPONSE with a value, otherwise
     * JSONException is thrown. That value is saved as the token together with the stored email and
     * password. Any other status shows the HTTP error dialog instead.
     */
    protected final void handleResponse(final String responseBody, final String status, Activity activity) throws org.json.JSONException {
        if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
            final JSONObject responseObject = new JSONObject(responseBody);
            final JSONObject responseObj = responseObject.getJSONObject("MIMSCONSULT_RESPONSE");
            responseValue = responseObj.getString("value");

            final HashMap<String,String> up = userSession.getUserPrefsMap();
            String profession = up.get("profession");
            String specialty = up.get("specialty");

            // Missing profession or specialty are stored as "N/A" rather than null.
            if (profession == null){
                profession = "N/A";
            }
            if (specialty == null){
                specialty = "N/A";
            }

            // Save the session
            final UserCredentials pr = userSession.getUserProfile();
            userSession.saveLogin(pr.email, pr.password, profession, specialty, responseValue);
            return;
        } else {
            ErrorDialogs.showHttpErrorDialog(activity, status, ErrorType.DEFAULT);
        }
    }

    /**
     * Reads the token from MIMSCONSULT_RESPONSE.value into the stored profile and fills a missing
     * profession or specialty with "N/A". It saves the login and stamps the login check date that
     * onCreate compares. It returns the updated credentials.
     */
    public final UserCredentials parseUserInfo(String responseBody) throws org.json.JSONException {
        final JSONObject responseObject = new JSONObject(responseBody);
        if (userSession == null) {
            userSession = new SessionPreferences(getApplicationContext());
        }
        // Save the session
        final UserCredentials wrapper = userSession.getUserProfile();
        final JSONObject responseObj = responseObject.getJSONObject("MIMSCONSULT_RESPONSE");
        wrapper.token = responseObj.getString("value");

        if (wrapper.profession == null){
            wrapper.profession = "N/A";
        }
        if (wrapper.specialty == null){
            wrapper.specialty = "N/A";
        }

        userSession.saveLogin(wrapper.email, wrapper.password, wrapper.profession, wrapper.specialty, wrapper.token);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        userSession.setLastCheckDateLogin(sdf.format(new Date()));
        return wrapper;
    }

    /**
     * Slides the new screen in from the right. onCreate calls this; onPause calls transitionBack.
     */
    protected void transitionForward() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void transitionBack() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        appConfig = new ServiceUrls(getApplicationContext());

        // Either of the two resource values locks orientation to NOSENSOR; any other value keeps
        // the default.
        String dummyValue = getString(R.string.dummy_value);
        if (dummyValue.equals("sw360")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else if (dummyValue.equals("sw200")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        transitionForward();
        activityHelper = new AdLoader(getApplicationContext());
        Configuration config = new Configuration();
        config.locale = ServiceUrls.applyLocale();
        // Runs inside super.onCreate, before subclasses such as AboutActivity call setContentView
        // and getString, so their layouts and strings use this locale.
        this.getBaseContext().getResources().updateConfiguration(config,this.getBaseContext().getResources().getDisplayMetrics());

        try{
            // Exact class match, so a subclass of MainActivity does not count.
            boolean isMainActivity = this.getClass().equals(MainActivity.class);
            if (isMainActivity) {
                sessionActive = true;
                userSession = new SessionPreferences(getApplicationContext());
                final HashMap<String, String> prefs = userSession.getUserPrefsMap();
                final String email = prefs.get("email");
                if (email != null) {
                    sessionLogger = new ContentCache(getApplicationContext(), CacheKey.TERMS_SHOWN);
                    sessionLogger.hasTermsShown(email);
                }
            } else {
                sessionActive = false;
            }
            sessionLogger = new ContentCache(getApplicationContext(), CacheKey.LAUNCH_FLAG);
            sessionLogger.getLaunchFlag();
        }catch (Exception e) {
            String message = e.getClass().getName().toString();
            String stackTrack = e.getStackTrace()[e.getStackTrace().length-1].getMethodName();
            message += "->"+stackTrack;
            String x = e.getMessage();
        }

        userSession = new SessionPreferences(getApplicationContext());
        UserCredentials wrapper = userSession.getUserProfile();
        // The refresh steps below run only when a stored profile has an email.
        if(wrapper.email != null) {
            wrapper = userSession.getUserProfile();
            // Refresh the API versions when the last check is outdated or none is known yet
            boolean elapse = false;
            String lastUpdate = userSession.getLastCheckDateAllVersion();
            if (lastUpdate != null) {
                Date lastupd = AppUtils.parseUsDateTime(lastUpdate);
                Date now = new Date();
                int days = AppUtils.getDaysBetween(lastupd, now);
                String minutesStr = Integer.toString(days);
                // Refreshes when getDaysBetween gives 1 or more, or when no version is stored. For
                // example, 0 days with a known version skips the refresh.
                if (days > 0 || wrapper.version == null) {
                    elapse = true;
                }
            } else {
                elapse = true;
            }
            if (elapse) {
                // Records the current environment before each request is sent.
                new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE).saveServerSource(ServiceUrls.environment);
                // Runs the version fetch off the main thread; the task's callback stamps the new
                // check date.
                new Thread(apiVersionTask, "getAllApiVersion_runnable-Thread").start();
            }
            wrapper = userSession.getUserProfile();
            lastUpdate = userSession.getLastCheckDateLogin();
            elapse = false;
            if (lastUpdate != null) {
                Date lastupd = AppUtils.parseUsDateTime(lastUpdate);
                Date now = new Date();
                int days = AppUtils.getDaysBetween(lastupd, now);
                // Here only the day count matters: a result of 0 skips the login, and a missing
                // date always triggers it.
                if (days > 0) {
                    elapse = true;
                }
            } else {
                elapse = true;
            }
            if (elapse) {
                new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE).saveServerSource(ServiceUrls.environment);
                LoginTask l = new LoginTask(new ServiceCallback() {
                    @Override
                    public void onResult(HashMap<String, String> data, ApiAction action) {
                        String status = data.get("RESPONSE_STATUS");
                        String msg = data.get("RESPONSE_STRING");
                        if (status.equalsIgnoreCase("200")) {
                            try {
                                // Saves the new token and stamps the login date, so the next
                                // onCreate on the same day skips this step.
                                parseUserInfo(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public Context getApplicationContext() {
                        return BaseAppCompatActivity.this;
                    }
                });
                String email = wrapper.email;
                String password = wrapper.password;
                l.execute(new String[]{email, password});
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from MainActivity sets HomeState.isEnabled; back from any other screen clears it.
        // Default back handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String clazzName = this.getClass().getName();
            String mainActName = MainActivity.class.getName();
            if (clazzName.equals(mainActName)) {
                HomeState.isEnabled = true;
            } else {
                HomeState.isEnabled = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        transitionBack();
        // Pairs with collectLifecycleData in onResume, so analytics lifecycle collection stops
        // while the screen is paused.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reopens the call dialog when the permission was granted.
        switch (requestCode) {
            case 1:
                // Android may deliver an empty result array when the request is interrupted, hence
                // the length check. ServiceUrls.pendingPhoneNumber must be set before the request
                // is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog(this, ServiceUrls.pendingPhoneNumber);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
        // Returning to any screen clears the flag that onUserLeaveHint, onKeyDown or startActivity
        // may have set.
        if(HomeState.isEnabled){
            HomeState.isEnabled = false;
        }

        boolean isMainActivity = this.getClass().equals(MainActivity.class);
        if(isMainActivity) {
            // Only MainActivity runs this check, using the AdLoader created in onCreate.
            this.activityHelper.checkThaiRestriction();
        }
        // Cleared on every resume, so onStop only acts after a leave hint or MainActivity creation
        // with no resume in between.
        if(sessionActive){
            sessionActive=false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sessionActive) {
            SessionPreferences u = new SessionPreferences(getApplicationContext());
            HashMap<String, String> tmp = u.getUserPrefsMap();
            String email = tmp.get("email");
            String password = tmp.get("password");
            String profession = tmp.get("profession");
            String specialty = tmp.get("specialty");
            Calendar launchTime = new ContentCache(getApplicationContext(), CacheKey.APP_LAUNCH_TIME).getAppLaunchTime();
            String sessionTime = "0";
            if (launchTime != null) {
                Calendar rightNow = Calendar.getInstance();
                // Milliseconds since the cached launch time; for example, a launch 90 seconds ago
                // gives "90000". "0" is kept when no launch time is cached.
                long difference = rightNow.getTimeInMillis() - launchTime.getTimeInMillis();
                sessionTime = Long.toString(difference);
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Android calls this before onPause when the user leaves by Home, so onStop sees the value
        // set here. AdsDisplayActivity alone clears sessionActive.
        HomeState.isEnabled = true;
        Class adsDisplayClass = AdsDisplayActivity.class;
        if(this.getClass().equals(adsDisplayClass)){
            sessionActive=false;
        }else{
            sessionActive=true;
        }
    }

    @Override
    public void startActivity(Intent i) {
        // Every activity start, including the splash start from the version check, saves the
        // launch flag first.
        ContentCache sessionLogger  = new ContentCache(getApplicationContext(),CacheKey.LAUNCH_FLAG);
        sessionLogger.saveLaunchFlag(true);
        String clazzName=this.getClass().getName();
        String mainActName = MainActivity.class.getName();
        if(!clazzName.equals(mainActName)){
            HomeState.isEnabled = true;
        }
        super.startActivity(i);
    }
}
