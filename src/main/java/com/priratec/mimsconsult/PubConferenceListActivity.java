/*
 * Shows a pull-to-refresh list of conferences fetched through ConferenceTask2: pulling down loads
 * newer items and pulling up loads older ones. onCreate builds the views and calls startFetch,
 * which shows a progress dialog and requests the first page. The reply arrives in onResult, which
 * parses the JSON array into Conference objects, hands them to showConferences to merge into the
 * shown list, and writes them to the PUB_CONFERENCE cache. The sortMode field, set by whichever
 * call started the request, decides whether a result replaces, prepends to or appends to both the
 * list and the cache. A receiver registered in onResume and unregistered in onPause triggers a
 * full reload.
 */
package com.priratec.mimsconsult;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ConferenceTask2;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubConferenceListActivity extends AbstractActivity implements
		OnRefreshListener2<ListView>, ServiceCallback {
	/**
	 * Mode passed to the last startFetch call; after a LOGIN result, onResult reads it again to
	 * decide which fetch to repeat.
	 */
	int requestType;
	public static String REFRESH_KEY = "KEY_REFRESH";
	PullToRefreshListView listView;
	/**
	 * Static, so one value is shared by every instance of this activity; the refresh receiver
	 * resets it to 1.
	 */
	static int startPage = 1;
	ProgressDialog progressDialog;
	NetworkChecker connectivity;
	private SessionPreferences sessionStore;
	ErrorDialogs dialogHelper = new ErrorDialogs();
	ConferenceListAdapter adapter;
	ArrayList<Conference> conferences;

	private String email;
	private String token;
	private String pubVersion;
	ConferenceTask2 conferenceTask;
	private ConferenceTask2 fetchTask;
	private PullToRefreshListFragment listFragment;
	private Button loadMoreButton;
	/**
	 * Created at the end of onCreate, so it exists before onResume registers it.
	 */
	private PubConferenceListActivity.MyListener refreshReceiver = null;
	private boolean receiverRegistered = false;
	String loadingText = "";
	/**
	 * Set by the refresh receiver; makes the next showConferences call replace the whole list with
	 * the new page, then it is cleared.
	 */
	boolean reloadPending = false;
	/**
	 * firstValue replaces the list, secondValue prepends a page (pull down) and thirdValue appends
	 * one (pull up); onResult uses the same value to update the cache.
	 */
	int sortMode = SortModeIds.firstValue;
	/**
	 * Non-null only when the activity was opened with caller "AppIndexing"; onStart and onStop
	 * skip indexing otherwise.
	 */
	private GoogleApiClient apiClient;
	private String thingName;
	private Uri thingUrl;

	/**
	 * Merges one page into conferences according to sortMode, then attaches a new adapter and
	 * restores scrolling. For example, with 20 conferences shown and 5 newer ones from a
	 * pull-down, the 5 are inserted at index 0, giving 25 rows with the new ones on top.
	 */
	private void showConferences(ArrayList<Conference> conferenceList) {
		try {

			// Check if these conferences are appending to the existing list or replacing it.
			if (conferences == null || sortMode == SortModeIds.firstValue) {
				// this is the very first time the data is loaded. Assign it
				// directly.
				conferences = conferenceList;
			} else {
				// Adding conferenceList to existing conferencea (infinite
				// scrolling)
				if (conferenceList.size() > 0) {
					// A pull-down asks for items before the first cached conference, so they
					// belong at the head of the list.
					if (sortMode == SortModeIds.secondValue) {
						conferences.addAll(0, conferenceList);
					} else {
						conferences.addAll(conferenceList);
					}

					StringBuilder sb = new StringBuilder();
					sb.append("added ");
					sb.append(conferenceList.size());
				}

			}

			// Check if the entire list was modified
			if (reloadPending) {
				// All the conferences are replaced by this new collection
				conferences = conferenceList;
				// Cleared so that only the single result that follows a refresh broadcast replaces
				// the list.
				reloadPending = false;
			}

			// A new adapter is built on each call, but it wraps the same conferences list that
			// later merges modify.
			adapter = new ConferenceListAdapter(this, conferences);
			ListView view = listView.getRefreshableView();

			// After prepending, the first visible position is reapplied. It is posted so that it
			// runs after setAdapter below, which would otherwise reset the scroll.
			if (sortMode == SortModeIds.secondValue) {
				final int position = view.getFirstVisiblePosition();
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setSelectionFromTop(position, 0);
					}
				});
			} else if (sortMode == SortModeIds.thirdValue) {
				// After appending, the list jumps to position conferences.size(). Because the
				// header holds position 0, that is the last conference; the 500 ms delay lets the
				// new rows be laid out first.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setSelection(conferences.size());
					}
				}, 500L);
			}

			view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// List positions are offset by one from list indices. Tapping the first
					// conference gives position 1 and index 0, because the refresh header holds
					// position 0.
					Conference conferenceReport = conferences.get(position - 1);
					if (conferenceReport != null) {
						// The detail screen is opened only when the network is available;
						// otherwise a network error dialog is shown and nothing is started.
						if (connectivity.isNetworkAvailable()) {
							Intent intent = new Intent(
									getApplicationContext(),
									PubConferenceSubListActivity.class);

							intent.putExtra(
									"article_id",
									conferenceReport.id);
							intent.putExtra(
									"title_display",
									conferenceReport.displayName);
							// Only the first channel item is passed on, and only when the
							// conferenceChannelItems list is not empty.
							if (!conferenceReport.conferenceChannelItems.isEmpty()) {
								intent.putExtra(
										"channel_id",
										conferenceReport.conferenceChannelItems
												.get(0).id);
							}
							startActivity(intent);
						} else {
							dialogHelper
									.showMessageDialog(
											PubConferenceListActivity.this,
											getString(R.string.str_network_error),
											getString(R.string.str_network_error_long_desc),
											false);
						}
					}
				}

			});
			// The fragment and its list view are looked up again, and the refresh listener is
			// rebound before the new adapter is attached; setListShown(true) then shows the list
			// instead of the fragment's loading view.
			FragmentManager manager = getSupportFragmentManager();
			listFragment = (PullToRefreshListFragment) manager
					.findFragmentById(R.id.frag_ptr_list);

			// Get PullToRefreshListView from fragment
			listView = listFragment.getPullToRefreshListView();
			listView.setOnRefreshListener(this);
			listView.getRefreshableView().setAdapter(adapter);
			listFragment.setListShown(true);

		} catch (Exception e) {
			// Any failure is only printed, so the list keeps whatever it showed before.
			e.printStackTrace();
		}
	}

	/**
	 * Only SortModeIds.firstValue starts a request here. The progress dialog is dismissed in onResult.
	 */
	final void startFetch(int requestType) {
		// Any dialog still showing is dismissed first, so a refresh broadcast during a load does
		// not stack two dialogs.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(PubConferenceListActivity.this);
		progressDialog.setMessage(loadingText);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		this.requestType = requestType;

		// Credentials are reloaded on each call. The email, token and pubVersion fields set here
		// are also used by both pull handlers, so a pull only works after this has run once.
		sessionStore = new SessionPreferences(getApplicationContext());
		HashMap<String, String> userDetails = sessionStore.getUserPrefsMap();
		email = userDetails.get("email");
		String password = userDetails
				.get("password");
		token = userDetails.get("token");
		pubVersion = userDetails.get("pub_version");
		switch (this.requestType) {
		case SortModeIds.firstValue:
			sortMode = SortModeIds.firstValue;
			fetchTask = new ConferenceTask2(PubConferenceListActivity.this,
					ApiAction.GET_CONFERENCE_LIST);
			fetchTask.execute(email, token,
					pubVersion, "MIMS%20Publication", "20");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts are received only while the
		// activity is in the foreground.
		unregisterReceiver(refreshReceiver);
		receiverRegistered = false;

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			// Redraws rows when returning from the detail screen, for example.
			adapter.notifyDataSetChanged();
		}

		// The action string must match the one checked in MyListener.onReceive.
		IntentFilter intentFilter = new IntentFilter(
				"com.mimsconsult.specialreport.refresh_list");
		registerReceiver(refreshReceiver, intentFilter);
		receiverRegistered = false;

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startFetch uses loadingText as the dialog message, so it must be set before the first
		// fetch.
		loadingText = getString(R.string.str_loading_recent_articles);

		setContentView(R.layout.news_layout);
		connectivity = new NetworkChecker(this.getApplicationContext(), this);

		ListView j = (ListView) findViewById(R.id.listView);

		FragmentManager manager = getSupportFragmentManager();
		// listView must be assigned before showConferences and onResult use it.
		listFragment = (PullToRefreshListFragment) manager
				.findFragmentById(R.id.frag_ptr_list);

		// Get PullToRefreshListView from fragment
		listView = listFragment.getPullToRefreshListView();
		listView.setOnRefreshListener(this);

		loadMoreButton = new Button(this);
		loadMoreButton.setText(R.string.str_load_more);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		String caller = getIntent().getStringExtra(
				"caller");

		// The action bar, with a back action, is shown only for App Indexing launches; every other
		// launch hides it.
		if (caller != null) {
			if (caller.equals("AppIndexing")) {
				apiClient = new GoogleApiClient.Builder(this).addApi(
						AppIndex.API).build();
				thingUrl = Uri
						.parse(getIntent()
								.getStringExtra(
										"uri"));
				thingName = "Medical Conference News";
				actionBar.setHomeAction(new ConferenceListBackListener(this));
			} else {
				actionBar.setVisibility(View.GONE);
			}
		} else {
			actionBar.setVisibility(View.GONE);
		}

		ContentCache cache = new ContentCache(getApplicationContext(),
				CacheKey.MAIN);
		CacheEntryList cel = cache
				.getPubConferenceList(PubListType.PUB_NEWS_CONFERENCE);

		boolean refreshPublications = getIntent().getBooleanExtra(
				REFRESH_KEY, false);
		ObjectMapper mapper = new ObjectMapper();

		// The first load always uses firstValue, so its result replaces the list and overwrites
		// the cached conference list.
		int fetchMode = SortModeIds.firstValue;

		startFetch(fetchMode);
		AnalyticsTracker.trackScreen(getApplication(), "NEWS and CME",
				"Conference Report List", null, TrackingProperty.NONE,
				PlatformType.SECOND);

		ArrayList<Conference> conferenceList = new ArrayList<Conference>();
		// Showing an empty list right away creates the adapter and click handling before any
		// response arrives.
		showConferences(conferenceList);

		// Mark the cached badge counts as needing a refresh
		BadgeCounts appCounts = cache.getBadgeNotification();
		// Flags in the MAIN cache's badge counts that this list has been opened.
		appCounts.specialReportOpened = true;
		cache.saveBadgeCounts(appCounts);

		showAd(listView.getRefreshableView(), new AdListener() {
			// If the ad fails to load, the list's margins are cleared so it fills the space kept
			// for the banner.
			public void onAdFailedToLoad(int param) {
				ListView j = listView.getRefreshableView();
				FrameLayout.LayoutParams lParams = (android.widget.FrameLayout.LayoutParams) j
						.getLayoutParams();
				lParams.setMargins(0, 0, 0, 0);
				j.setLayoutParams(lParams);
			}

			public void onAdLoaded() {
				// The ad area stays hidden until an ad has actually loaded.
				RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
				adsLayout.setVisibility(View.VISIBLE);
			}
		});

		refreshReceiver = new PubConferenceListActivity.MyListener(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is connected before the view action starts; onStop ends the action and then
		// disconnects.
		if (apiClient != null) {
			apiClient.connect();
			AppIndex.AppIndexApi.start(apiClient, buildAction());
		}
	}

	@Override
	public void onStop() {
		// ATTENTION: Remember to disconnect your apiclient in onStop
		if (apiClient != null) {
			AppIndex.AppIndexApi.end(apiClient, buildAction());
			apiClient.disconnect();
		}
		super.onStop();
	}

	/**
	 * Builds a completed VIEW action for the page, named by thingName and pointing at the URI
	 * passed in the intent.
	 */
	private Action buildAction() {

		Thing thing = new Thing.Builder().setName(thingName)
				.setDescription(null).setUrl(thingUrl).build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(thing)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the newest cached conference as the anchor and asks for items before it with
		// "prev". With an empty or missing cache there is no anchor, so the refresh spinner is
		// stopped at once.
		ContentCache cache = new ContentCache(getApplicationContext(),
				CacheKey.PUB_CONFERENCE);
		CacheEntryList conferenceList = cache
				.getPubConferenceList(PubListType.PUB_NEWS_CONFERENCE);
		if (conferenceList == null || conferenceList.items == null
				|| conferenceList.items.isEmpty()) {
			refreshView.onRefreshComplete();
			return;
		}
		sortMode = SortModeIds.secondValue;
		fetchTask = new ConferenceTask2(PubConferenceListActivity.this,
				ApiAction.GET_CONFERENCE_LIST);
		fetchTask.execute(email, token, pubVersion,
				"MIMS%20Publication", "20",
				conferenceList.items.get(0).id, "prev");

	}

	@Override
	public void onResult(HashMap<String, String> data, final ApiAction fetchType) {

		// A null map means the request produced no response; the dialog and spinner are stopped
		// and an error is shown.
		if (data == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			listView.onRefreshComplete();
			dialogHelper.showMessageDialog(this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {

			try {
				final String responseBody = data
						.get("RESPONSE_STRING");
				final String status = data
						.get("RESPONSE_STATUS");

				// Parsing and view updates run on the UI thread, whichever thread delivers the
				// callback.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (fetchType) {

						case GET_CONFERENCE_LIST:
							// Status arrives as a string, so it is compared as "200" rather than
							// as a number.
							if (status.equals("200")) {
								ObjectMapper mapper = new ObjectMapper();
								try {
									// Jackson reads the array as a list of maps, and each map is
									// turned into a Conference by getInstance, keeping the
									// server's order.
									ArrayList<HashMap<String, Object>> m = mapper
											.readValue(responseBody,
													ArrayList.class);
									ArrayList<Conference> conferenceList = new ArrayList<Conference>();
									for (int i = 0; i < m.size(); i++) {
										Conference conference = new Conference();
										conference = conference
												.getInstance(m.get(i));
										conferenceList.add(conference);
									}

									showConferences(conferenceList);
									adapter.notifyDataSetChanged();

									// Call onRefreshComplete when the list has
									// been refreshed.
									listView.onRefreshComplete();

									ContentCache cache = new ContentCache(
											getApplicationContext(),
											CacheKey.PUB_CONFERENCE);

									CacheEntryList conferenceCacheList = new CacheEntryList();
									conferenceCacheList.items = conferenceList;

									// The cache mirrors the shown list, so its first and last
									// items anchor the next pulls. For example, if 20 items are
									// cached and a pull-up returns 20 more, the cache grows to 40
									// and the next pull-up sends the 40th item's id.
									if (sortMode == SortModeIds.firstValue) {
										cache.savePubConferenceList(
												conferenceCacheList,
												PubListType.PUB_NEWS_CONFERENCE);
									} else {
										// An empty page leaves the cache unchanged.
										if (conferenceList.size() != 0) {
											CacheEntryList cacheEntry = cache
													.getPubConferenceList(PubListType.PUB_NEWS_CONFERENCE);
											ArrayList<Conference> tempList = cacheEntry.items;
											if (sortMode == SortModeIds.thirdValue) {
												tempList.addAll(conferenceList);
											} else if (sortMode == SortModeIds.secondValue) {
												tempList.addAll(0,
														conferenceList);
											}
											conferenceCacheList.items = tempList;
											cache.savePubConferenceList(
													conferenceCacheList,
													PubListType.PUB_NEWS_CONFERENCE);
										}
									}

								} catch (Exception e) {
									Log.e("Dev Log", "Conference list not shown", e);
									listView.onRefreshComplete();
									dialogHelper.showMessageDialog(
											PubConferenceListActivity.this,
											getString(R.string.str_request_error),
											getString(R.string.str_network_error_long_desc),
											false);
								}
							} else {
								listView.onRefreshComplete();
								ErrorDialogs.showHttpErrorDialog(
										PubConferenceListActivity.this, status,
										ErrorType.TYPE_C);
							}

							// Reached on success, parse failure and HTTP error alike, so the
							// loading dialog always closes on this path.
							if (progressDialog != null)
								progressDialog.dismiss();
							break;
						case LOGIN:
							// Both 200 and 404 are handled as a usable login reply; the parsed
							// credentials are saved by saveResponse.
							if (status.equalsIgnoreCase("200")
									|| status.equalsIgnoreCase("404")) {
								try {
									UserCredentials uc = saveResponse(responseBody);
									// Fetch the conference list with the new
									// credentials only if they are found in
									// the response.
									if (uc.pubVersion != null) {
										// Repeats the original request with the fresh credentials,
										// choosing it by the mode stored in requestType.
										switch (requestType) {
										case SortModeIds.firstValue:
											conferenceTask = new ConferenceTask2(
													PubConferenceListActivity.this,
													ApiAction.GET_CONFERENCE_LIST);
											conferenceTask.execute(
													uc.email,
													uc.token,
													uc.pubVersion,
													"MIMS%20Publication",
													"20");
											break;

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ErrorDialogs.showHttpErrorDialog(
											PubConferenceListActivity.this,
											status, ErrorType.TYPE_A);
									progressDialog.dismiss();
								}
							} else {
								ErrorDialogs.showHttpErrorDialog(
										PubConferenceListActivity.this, status,
										ErrorType.TYPE_A);
								progressDialog.dismiss();
							}

							break;
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Mirrors the pull-down, but uses the last cached conference as the anchor and asks for
		// items after it with "next", so onResult appends them.
		ContentCache cache = new ContentCache(getApplicationContext(),
				CacheKey.PUB_CONFERENCE);
		CacheEntryList ipubList = cache
				.getPubConferenceList(PubListType.PUB_NEWS_CONFERENCE);

		if (ipubList == null || ipubList.items == null
				|| ipubList.items.isEmpty()) {
			refreshView.onRefreshComplete();
			return;
		}
		sortMode = SortModeIds.thirdValue;
		fetchTask = new ConferenceTask2(PubConferenceListActivity.this,
				ApiAction.GET_CONFERENCE_LIST);
		fetchTask
				.execute(email, token, pubVersion,
						"MIMS%20Publication", "20",
						ipubList.items.get(ipubList.items.size() - 1).id,
						"next");

	}

	/**
	 * Holds the activity it was created with and, on the refresh action, restarts a full
	 * first-page load.
	 */
	public class MyListener extends BroadcastReceiver {
		private PubConferenceListActivity activity;

		protected MyListener(PubConferenceListActivity rAct) {
			super();
			activity = rAct;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.mimsconsult.specialreport.refresh_list")) {
				activity.loadingText = activity
						.getString(R.string.str_loading_recent_articles);
				// Together with the firstValue fetch below, this makes the next result replace the
				// list instead of merging into it.
				activity.reloadPending = true;
				startPage = 1;
				startFetch(SortModeIds.firstValue);
			}
		}
	}

}
