/*
 * Shows one month's medical events in a list and opens an event's detail page on tap. onCreate
 * reads the month, year and launching activity from the intent, loads the saved credentials and
 * token, then starts an EventListTask. Each task reports back through onResult, which moves to the
 * UI thread and handles either a LOGIN or a GET_EVENT_LIST_BY_MONTH reply. When launched from
 * MainActivity, an empty month makes it request the following month, up to 12 times, and relabels
 * the month button. The progress dialog stays open across these chained requests and is dismissed
 * once a list is shown or an error is reported.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.EventListTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the events of one month. Results come back through onResult, and the first failed parse
 * triggers a re-login followed by the same request again.
 */
public class EventListActivity extends AbstractActivity implements ServiceCallback {
	ProgressDialog progressDialog;
	String email;
	String password;
	SessionPreferences userStore;
	LoginTask loginTask;
	private String token;
	ListView eventList;
	EventListAdapter eventAdapter;
	/**
	 * Class name of the launching activity; it decides whether month and year are read and whether
	 * empty months are skipped.
	 */
	String tag;
	/**
	 * Month as a 1-based number string (e.g. "03"); it stays null when the tag matches neither
	 * known caller.
	 */
	String month;
	String year;
	/**
	 * Starts at the current time, not at the requested month, and is moved one month forward for
	 * each empty result.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Number of empty months already skipped; skipping stops once it reaches 12.
	 */
	int monthRetries = 0;
	/**
	 * Set once a failed parse has started a re-login, so that it happens only once.
	 */
	boolean reloginTried = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the ad after rotation or another configuration change.
		showAd(eventList, createAdListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_layout);

		eventList = (ListView) findViewById(R.id.event_list);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setVisibility(View.VISIBLE);
		actionBar.setHomeAction(new EventListBackAction(this));
		actionBar.setTitle(getString(R.string.str_events));

		final Button eventByMonth = (Button) findViewById(R.id.btn_event_by_month);
		Button eventBySpeciality = (Button) findViewById(R.id.btn_by_speciality);
		eventBySpeciality.setVisibility(View.GONE);

		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");

		// The "tag" extra is required, since equals is called on it directly.
		if (tag.equals(EventsByMonthActivity.class.getName()) || tag.equals(MainActivity.class.getName())) {
			month = intent.getStringExtra("month");
			year = intent.getStringExtra("year");

			Calendar instance = Calendar.getInstance();
			instance.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
			// getMonthName takes a zero-based index, so month "03" becomes index 2.
			String monthName = ServiceUrls.getMonthName(Integer.parseInt(month) - 1);
			eventByMonth.setText(monthName + " " + year);
		}

		// Stored in the inherited field, because onResume also checks it before tracking the page.
		this.appHelper = new NetworkChecker(getApplicationContext());
		if (appHelper.isNetworkAvailable()) {
			userStore = new SessionPreferences(getApplicationContext());
			// Email, password and token come from the saved session; the password is kept for the
			// one re-login onResult may start.
			HashMap<String, String> map = this.userStore.getUserPrefsMap();
			this.email = map.get("email");
			this.password = map.get("password");
			token = map.get("token");

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getString(R.string.str_please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();

			EventListTask task = new EventListTask(this, ApiAction.GET_EVENT_LIST_BY_MONTH);
			// Argument order is email, token, profile version, month, year.
			task.execute(this.email, token, userStore.getUserProfile().version, month, year);
		} else {
			// Without a network no request starts and no dialog is shown, so the list stays empty.
			tracker.showMessageDialog(this, getString(R.string.str_network_error),
					getString(R.string.str_network_error_long_desc), false);
		}

		// The month button opens the month picker with the current month and year, and finishes
		// this screen so it is not left on the back stack.
		eventByMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), EventsByMonthActivity.class);
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				startActivity(intent);
				finish();
			}
		});

		showAd(eventList, createAdListener());
	}

	private AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout adLayout = ((RelativeLayout) findViewById(R.id.ads_layout));
				adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// When no ad loads, the list's margins are cleared so it also fills the space kept
				// for the banner.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eventList.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				eventList.setLayoutParams(params);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (eventAdapter != null) {
			// Redraws rows in case data they show changed while the screen was away.
			eventAdapter.notifyDataSetChanged();
		}

		if (appHelper.isNetworkAvailable()) {
			localeManager.trackPage(getApplication(), "EVENT", "EVENT_LISTEVENT", null, TrackingProperty.NONE,
					PlatformType.SECOND);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onResult(HashMap<String, String> map, final ApiAction action) {
		// A null map means the request itself failed, so the dialog is closed and a generic
		// network error is shown.
		if (null == map) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			tracker.showMessageDialog(EventListActivity.this, getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
			return;
		}

		try {
			final ApiAction request = action;
			final String responseStatus = map.get("RESPONSE_STATUS");
			final String responseBody = map.get("RESPONSE_STRING");

			// The reply is handled on the UI thread because every branch touches views or dialogs.
			runOnUiThread(new Runnable() {
				// This runnable's own token field is written by the LOGIN case; the activity's
				// token field is not updated.
				private String token;

				@Override
				public void run() {
					switch (request) {
						case LOGIN:
							// Both 200 and 404 carry a JSON body whose MIMSCONSULT_RESPONSE.value
							// is either an error code or the new token.
							if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
								String value = "";
								try {
									JSONObject jsonObject = new JSONObject(responseBody);
									JSONObject jsonObject2 = jsonObject.getJSONObject("MIMSCONSULT_RESPONSE");
									value = jsonObject2.getString("value");

									// Rejected credentials: only close the progress dialog
									if (value.equalsIgnoreCase("INVALID_CREDENTIAL")) {
										if (progressDialog != null)
											progressDialog.dismiss();
										return;
									}

									if (value.equalsIgnoreCase("USER_NOT_FOUND")) {
										if (progressDialog != null)
											progressDialog.dismiss();
										return;
									}
									// Any value other than the two error codes is treated as a
									// fresh token.
									token = value;

									// Reads saved profession and specialty, defaulting to N/A
									HashMap<String, String> userPrefsMap = userStore.getUserPrefsMap();
									String userProfession = userPrefsMap.get("profession");
									String userSpecialty = userPrefsMap.get("specialty");
									userProfession = userProfession == null ? "N/A" : userProfession;
									userSpecialty = userSpecialty == null ? "N/A" : userSpecialty;

									if (tag.equals(EventsByMonthActivity.class.getName()) ||
											tag.equals(MainActivity.class.getName())) {
										userStore = new SessionPreferences(getApplicationContext());
										UserCredentials credentials = userStore.getUserProfile();

										// Stores the new token with the existing email, password
										// and profile fields, so later screens use it.
										userStore.saveLogin(email, password, userProfession, userSpecialty, token);
										EventListTask task = new EventListTask(EventListActivity.this, ApiAction.GET_EVENT_LIST_BY_MONTH);
										// Repeats the request with the month and year fields,
										// which empty-month skipping never changes, so it asks for
										// the first requested month again.
										task.execute(email, token, credentials.version, month, year);
									}
								} catch (JSONException e) {
									e.printStackTrace();

									ErrorDialogs.showHttpErrorDialog(EventListActivity.this, responseStatus, ErrorType.GENERIC);
									progressDialog.dismiss();
								}
							} else {
								// Any other status shows an error and ends the wait.
								ErrorDialogs.showHttpErrorDialog(EventListActivity.this, responseStatus, ErrorType.GENERIC);
								progressDialog.dismiss();
							}
							break;
						case GET_EVENT_LIST_BY_MONTH:
							try {
								ObjectMapper objectMapper = new ObjectMapper();
								// Jackson reads the JSON array into a list of maps; a body that is
								// not an array throws and reaches the catch below.
								final ArrayList list = objectMapper.readValue(responseBody, ArrayList.class);

								// Skipping only happens when MainActivity launched the screen. For
								// example, a calendar in December yields "01" and the following
								// year, so the year rolls over. After 12 skips the last result is
								// shown even if empty.
								if (list.size() == 0 && monthRetries != 12 && tag.equals(MainActivity.class.getName())) {
									int month = Integer.parseInt(EventListActivity.this.month);
									calendar.add(Calendar.MONTH, 1);
									final SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM");
									final SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy");

									final String nextMonth = monthDateFormat.format(calendar.getTime());
									final String nextYear = yearDateFormat.format(calendar.getTime());

									SessionPreferences userSession = new SessionPreferences(getApplicationContext());
									UserCredentials credentials = userSession.getUserProfile();
									monthRetries++;

									EventListTask eventTask = new EventListTask(EventListActivity.this, ApiAction.GET_EVENT_LIST_BY_MONTH);
									eventTask.execute(credentials.email, credentials.token, credentials.version, nextMonth, nextYear);

									final Button eventByMonth = (Button) findViewById(R.id.btn_event_by_month);
									String monthName = ServiceUrls.getMonthName(Integer.parseInt(nextMonth) - 1);
									eventByMonth.setText(monthName + " " + nextYear);
									// The early return skips the dismiss at the end, so the dialog
									// stays up while the next month loads.
									return;
								}

								eventAdapter = new EventListAdapter(EventListActivity.this, list);
								eventList.setAdapter(eventAdapter);
								eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
										HashMap<String, Object> hashMap = (HashMap<String, Object>) list.get(i);
										Iterator iterator = hashMap.entrySet().iterator();
										int counter = 0;
										// Counts detail entries that are not one of the four
										// header keys and have a non-empty value. An event with
										// only name, dates and organiser gives 0, so tapping it
										// does nothing.
										while (iterator.hasNext()) {
											Map.Entry entry = (Map.Entry) iterator.next();

											if (!entry.getKey().equals("event_name")
													&& !entry.getKey().equals("start_date")
													&& !entry.getKey().equals("end_date")
													&& !entry.getKey().equals("organisor")
													&& entry.getValue() != null
													&& !entry.getValue().toString().equals("")) {
												counter++;
											}
										}

										if (counter != 0) {
											// The event is cached and then passed as the "DATA"
											// extra that EventPageActivity reads.
											Event event = new Event().fromMap(hashMap);
											Intent intent = new Intent(getApplicationContext(), EventPageActivity.class);
											intent.putExtra("DATA", event);

											// Saves medical event to cache
											ContentCache eventCache = new ContentCache(getApplicationContext(), CacheKey.MEDICAL_EVENT);
											eventCache.saveMedicalEvent(event);

											startActivity(intent);
										}
									}
								});
							} catch (Exception e) {
								// The first failure to parse or display the list starts a fresh
								// login, and the LOGIN case then repeats the request. Later
								// failures show an error.
								if (!reloginTried) {
									reloginTried = true;
									loginTask = new LoginTask(EventListActivity.this);
									loginTask.execute(email, password);
								} else {
									ErrorDialogs.showHttpErrorDialog(EventListActivity.this, responseStatus, ErrorType.GENERIC);
								}

								e.printStackTrace();
							}
							// Runs after a list is shown and after either catch branch, so the
							// dialog is closed even while the re-login runs.
							progressDialog.dismiss();
							break;
					}
				}
			});
		} catch (Exception e) {
			// Failures while posting the work are only logged, so no error is shown for them.
			e.printStackTrace();
		}
	}
}
