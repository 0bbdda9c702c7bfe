/*
 * The locale is applied in onCreate before subclasses inflate their layouts. For a stored user,
 * onCreate compares saved check dates with the current time. It may start a background API-version
 * refresh and a login call, and both callbacks write their results back into SessionPreferences.
 * The banner ad and Adobe Mobile lifecycle collection follow the pause, resume and destroy
 * callbacks. A static flag shared by all subclasses tracks whether the user left the app from the
 * main screen.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.ResponseValidator;
import com.priratec.analytics.SearchType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.config.AppConfig;
import com.priratec.mimsconsult.home.AdLoader;
import com.priratec.mimsconsult.services.AllApiVersionTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity that applies the app locale, manages the banner ad and keeps
 * the API versions and the login session up to date.
 **/
public abstract class AbstractActivity extends MyFragmentActivity {
	public static String ENTITY_TYPE_KEY = "entity_type";
	/**
	 * Static, so the value is shared by every activity instance. onCreate sets it for
	 * MainActivity, onUserLeaveHint sets it except on AdsDisplayActivity, and onResume and
	 * onCreate of other activities clear it.
	 */
	private static boolean mainSessionActive = false;
	protected SessionPreferences userPrefs;
	protected NetworkChecker appHelper;
	private AdLoader homeController;
	public ServiceUrls localeManager;
	public boolean sessionChecked = true;
	protected ErrorDialogs tracker = new ErrorDialogs();


	/**
	 * A null main key becomes an empty key array, otherwise a one-element array.
	 */
	private void showAdInternal(View parentView, AdListener adListener, String mainAdKey, String refreshAdKey) {
		homeController.loadBannerAd(parentView, adListener, mainAdKey == null ? new String[0] : new String[]{mainAdKey});
	}

	/**
	 * Reads the token from the "value" field of the MIMSCONSULT_RESPONSE object and stores it with
	 * the saved email, password and version. A null profession or specialty is replaced by "N/A".
	 * It throws JSONException when either key is missing.
	 */
	protected final UserCredentials saveResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		// userPrefs may still be null if this runs before onCreate has assigned it.
		if (userPrefs == null) {
			userPrefs = new SessionPreferences(getApplicationContext());
		}
		UserCredentials profile = userPrefs.getUserProfile();
		JSONObject responseObj = json.getJSONObject("MIMSCONSULT_RESPONSE");
		profile.token = responseObj.getString("value");
		if (profile.profession == null)	profile.profession = "N/A";
		if (profile.specialty == null) profile.specialty = "N/A";
		new ContentCache(getApplicationContext(), CacheKey.SESSION);
		userPrefs.saveLoginWithVersion(profile.email, profile.password, profile.profession, profile.specialty, profile.token, profile.version);
		// The login check time uses the same US date format that the API-version callback writes
		// for its own check date.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		String dateString = df.format(new Date());
		userPrefs.setLastCheckDateLogin(dateString);
		return profile;
	}

	protected final void showAd(View parentView, AdListener adListener) {
		showAdInternal(parentView, adListener, null, null);
	}

	protected final void showAdWithKey(View parentView, AdListener adListener, String adKey) {
		showAdInternal(parentView, adListener, adKey, null);
	}

	/**
	 * The keys are passed to the loader unchanged, with no null handling.
	 */
	protected final void showAdWithKeys(View parentView, AdListener adListener, String... adKeys) {
		homeController.loadBannerAd(parentView, adListener, adKeys);
	}

	@Override
	protected void enterAnimation() {
		super.enterAnimation();
	}

	@Override
	protected void exitAnimation() {
		super.exitAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Configure locale manager */
		localeManager = new ServiceUrls(getApplicationContext());
		homeController = new AdLoader(this);
		// Change locale settings in the app.
		Configuration config = new Configuration();
		config.locale = ServiceUrls.applyLocale();
		// Updating the base context's resources here, before subclasses call setContentView, makes
		// their inflated views use the chosen locale.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		try {
			Class<? extends AbstractActivity> me = this.getClass();
			// Exact class match, so a subclass of MainActivity does not set the flag.
			if (me.equals(MainActivity.class)) {
				mainSessionActive = true;
				userPrefs = new SessionPreferences(getApplicationContext());
				final HashMap<String, String> user = userPrefs.getUserPrefsMap();
				user.get("email");

			} 
			else
			{
				mainSessionActive = false;
			}
		} catch (Exception ex) {
			StackTraceElement ste = ex.getStackTrace()[ex.getStackTrace().length-1];
			final StringBuilder sb = new StringBuilder().append(ex.getClass().getName().toString()).append("->").append(ste.getMethodName());
		}
		/* Get user credentials */
		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials uCredentials;
		// Both the version refresh and the login refresh are considered only when a profile with
		// an email is stored.
		if (userPrefs.getUserProfile().email != null) {
			boolean checkNeeded = false;
			uCredentials = userPrefs.getUserProfile();
			String sLastDate = userPrefs.getLastCheckDateAllVersion();
			if (sLastDate != null) {
				Date dtLast = AppUtils.parseUsDateTime(sLastDate);
				Date dtCurrent = new Date();
				// Any positive result from getDaysBetween triggers a refresh. A missing stored
				// version is only checked when that result is not positive, and a missing check
				// date always triggers one.
				int totalMins = AppUtils.getDaysBetween(dtLast, dtCurrent);
				if (totalMins > 0) {
					checkNeeded = true;
				} else if (uCredentials.version == null) {
					checkNeeded = true;
				}
			} else {
				checkNeeded = true;
			}
			// Refresh the API versions when the last check is outdated or no version is stored
			if (checkNeeded) {
				final ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE);
				cache.saveServerSource(ServiceUrls.environment);
				// The runnable is started on a new thread, and the API-version task is created and
				// executed from there.
				new Thread(apiVersionTask, "getAllApiVersion_runnable-Thread").start();
			}
			uCredentials = userPrefs.getUserProfile();
			// Login is redone when no login check date is stored or when getDaysBetween reports a
			// positive gap since the last one.
			boolean skipCheck = true;			
			String sLastLoginDate = userPrefs.getLastCheckDateLogin();
			if (sLastLoginDate != null) {
				Date dtLast = AppUtils.parseUsDateTime(sLastLoginDate);
				Date dtCurrent = new Date();
				int totalMins = AppUtils.getDaysBetween(dtLast, dtCurrent);
				if (totalMins > 0) {
					skipCheck = false;
				} 
			} else {
				skipCheck = false;
			}
			if (!skipCheck) {
				final ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE);
				cache.saveServerSource(ServiceUrls.environment);
				LoginTask loginTsk = new LoginTask(new ServiceCallback() {
					@Override
					public void onResult(HashMap<String, String> response, ApiAction action) {
						String status = response.get("RESPONSE_STATUS");
						String resultsJson = response.get("RESPONSE_STRING");
						// Only a "200" status stores the new token; other statuses are dropped
						// without notice, and parse failures are printed.
						if(status.equalsIgnoreCase("200")) {
							try {
								saveResponse(resultsJson);
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					@Override
					public Context getApplicationContext() {
						// The callback is given the activity itself as its context.
						return AbstractActivity.this;
					}
				});
				loginTsk.execute(new String[] { uCredentials.email, uCredentials.password });
			}
		}
	}

	/**
	 * On a "200" status with a response that passes validation, the JSON is parsed into an
	 * AppConfig and four version numbers are saved. Then, on the UI thread, the check date is
	 * stamped and requireLogin runs. The activity finishes if the user is no longer logged in, and
	 * the splash screen starts if it has not yet been shown. An invalid response or another status
	 * shows a toast.
	 */
	private Runnable apiVersionTask = new Runnable() {
		@Override
		public void run() {
			AllApiVersionTask getApiVersionTask = new AllApiVersionTask(new ServiceCallback() {
				@Override
				public Context getApplicationContext() {
					return AbstractActivity.this;
				}

				@Override
				public void onResult(HashMap<String, String> response, ApiAction action) {
					String responseString = response.get("RESPONSE_STRING"), status = response.get("RESPONSE_STATUS");

					try
					{
						if (status.equals("200")) {
							final ObjectMapper mapper = new ObjectMapper();
							if (!new ResponseValidator().validate(SearchType.FIRST, responseString))
							{
								Toast.makeText(AbstractActivity.this, "Unexpected error from server!", Toast.LENGTH_LONG).show();
							}
							else
							{
								HashMap<String, Object> apiVersionList = mapper.readValue(responseString, HashMap.class);

								final AppConfig appConfig = new AppConfig().parse(apiVersionList);

								final SessionPreferences userPrefsSession = new SessionPreferences(getApplicationContext());
								userPrefsSession.setNotificationVersion(appConfig.notification.version);
								userPrefsSession.setPubVersion(appConfig.pubMiddleware.version);
								userPrefsSession.setTodayVersion(appConfig.todayMiddleware.version);
								userPrefsSession.setVersion(appConfig.mimsCom.version);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SessionPreferences userPrefsApiVersion = new SessionPreferences(getApplicationContext());
										DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
										String dateString = df.format(new Date());
										userPrefsApiVersion.setLastCheckDateAllVersion(dateString);
										userPrefsApiVersion.requireLogin();
										if (!userPrefsApiVersion.isLoggedIn())
										{
											finish();
										}
										new StringBuilder("getAllApiVersion_runnable done ").append(appConfig.mimsCom.version);
										if (!userPrefsApiVersion.hasShownSplash())
										{
											Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
											startActivity(intent);
										}
									}
								});

							}

						} else {
							Toast.makeText(AbstractActivity.this, "Unexpected error from server!", Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, ApiAction.GET_ALL_API_VERSION);

			// The task receives three fixed string arguments.
			getApiVersionTask.execute(new String[] { "in.mimsconsult.priratec.com", "1.8.0", "Android" });
		}
	};

	@Override
	protected void onDestroy() {
		// The ad view exists only once a banner has been loaded, hence the null check before
		// destroying it.
		if (homeController.adView != null) {
			homeController.adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Lifecycle collection pauses before the activity pauses and resumes after it resumes, so
		// the analytics session covers only foreground time.
		Config.pauseCollectingLifecycleData();
		if (homeController.adView != null) {
			homeController.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.collectLifecycleData(this);
		if (getClass().equals(MainActivity.class)) 
		{
			homeController.checkThaiRestriction();
		}

		// Any resume means the user came back, so the leave flag is cleared.
		if (mainSessionActive) mainSessionActive = false;

		if (homeController.adView != null) {
			homeController.adView.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The block runs only while the flag is still set, that is after a leave hint with no
		// resume since.
		if (mainSessionActive) {
			SessionPreferences prefs = new SessionPreferences(getApplicationContext());
			HashMap<String, String> user = prefs.getUserPrefsMap();
			user.get("email");
			user.get("password");
			user.get("profession");
			user.get("specialty");
			final ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.LAUNCH_TIME);
			Calendar time = cache.getAppLaunchTime();
			if (time != null) {
				Calendar.getInstance().getTimeInMillis();
				time.getTimeInMillis();
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving from the ad screen does not count as leaving the app; leaving from any other
		// activity sets the flag that onStop checks.
		if (getClass().equals(AdsDisplayActivity.class)) {
			mainSessionActive = false;
		}
		else {
			mainSessionActive = true;
		}
	}

}
