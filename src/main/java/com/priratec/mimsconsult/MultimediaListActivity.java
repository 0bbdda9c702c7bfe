/*
 * Shows a pull-to-refresh list of special reports, loaded as either the multimedia list or the
 * disease-focus list chosen through loadByType. Requests run in MultimediaReportTask or
 * SpecialReportTask with the user's email, token and pubVersion. Their results reach onResult,
 * which unpacks status and body and hands them to onServiceResult on the UI thread. There each
 * page is parsed, passed to showReports to rebuild the adapter, and written to ContentCache. The
 * shared fields refreshMode and reloadPending are set before a request and read when its result
 * arrives. A broadcast receiver, registered in onResume and unregistered in onPause, restarts the
 * load of the default list type.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.SpecialReport;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.MultimediaReportTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.SpecialReportTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportCursorPage;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportPage;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * List screen for multimedia or disease-focus reports. It is set as pullListView's refresh
 * listener in onCreate and in showReports. Pull down reloads the list and pull up fetches the next page.
 * Service results come back through onResult.
 */
public class MultimediaListActivity extends AbstractActivity implements OnRefreshListener2<ListView>, ServiceCallback {
	/**
	 * Holds the ListType value last passed to loadByType; the LOGIN branch of onServiceResult
	 * reads it to choose which list to request once new credentials are saved.
	 */
	int listType;
	MultimediaReportTask loadTask;

	private static String refreshKey   = "KEY_REFRESH";
	/**
	 * Builds the listener passed to showAd. On failure the ad view's margins are zeroed; on
	 * success the ads_layout container is made visible. A new listener is built on each call, from
	 * onCreate and onConfigurationChanged.
	 */
	private AdListener createAdListener() {
		return new AdListener(){
			@Override
			public void onAdFailedToLoad(int errCode) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				adView.setLayoutParams(lp);
			}
			@Override
			public void onAdLoaded() {
				RelativeLayout l = (RelativeLayout)findViewById(R.id.ads_layout);
				l.setVisibility(View.VISIBLE);
			}
		};
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// VALUE_ONE makes showReports replace the shown list and makes onServiceResult overwrite
		// the cached page instead of appending.
		refreshMode = ViewModeConstants.VALUE_ONE;
		UserCredentials cred = this.userSessionStore.getUserProfile();
		loadTask = new MultimediaReportTask(this, ApiAction.GET_MULTIMEDIA_LIST);
		// Sends the same arguments loadByType uses for the multimedia list, with no cursor, so the
		// first page is fetched again.
		loadTask.execute(cred.email, cred.token, cred.pubVersion, "MIMS%20Publication", "20");
	}
	protected void openReport(int idx) {
		// The click position is one more than the index into reports, so position 1 opens
		// reports.get(0).
		SpecialReport sr = this.reports.get(idx-1);
		if (sr != null) {
			// The article screen opens only when the network is available; otherwise an error
			// dialog is shown and nothing is started.
			if (this.networkChecker.isNetworkAvailable()) {
				Intent intent = new Intent(getApplicationContext(), MultimediaArticlesActivity.class);
				intent.putExtra("article_id", sr.id);
				intent.putExtra("title_display", sr.name);
				// Only the first channel mapping is passed on, so each report needs at least one
				// mapping.
				intent.putExtra("channel_id", sr.specialReportChannelMappingItems.get(0).MIMSChannelId);
				startActivity(intent);
			}else {
				this.dialogHelper.showMessageDialog(this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
			}
		}
	}
	public void onServiceResult(final String strRes, final String status, final ApiAction apiAct) {
		// The branches touch views, dialogs and the adapter, so all work is posted to the UI
		// thread whatever thread delivered the result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			switch (apiAct) {
			case LOGIN:
				// A 404 is handled like 200: the body is still parsed, and whether it yields a
				// token decides between the follow-up request and the error dialog.
				if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
					try {
						// The credentials returned here, not the stored profile, supply the token
						// for the follow-up list request.
						UserCredentials cred = saveResponse(strRes);
						if (cred.token != null) {
							switch(listType) {
								case ListType.MULTIMEDIA:
									loadTask = new MultimediaReportTask(MultimediaListActivity.this, ApiAction.GET_MULTIMEDIA_LIST);
									loadTask.execute(cred.email, cred.token, cred.pubVersion, "MIMS%20Publication", "20");
									break;
								case ListType.DISEASE_FOCUS:
									userSessionStore = new SessionPreferences(getApplicationContext());
									new SpecialReportTask(MultimediaListActivity.this, ApiAction.GET_DISEASE_FOCUS_LIST).execute(cred.email, cred.token, cred.pubVersion, "MIMS%20Publication", "20");
									break;
							}
						} else {
							ErrorDialogs.showHttpErrorDialog(MultimediaListActivity.this, status, ErrorType.GENERAL);
							if (progressDialog != null) progressDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ErrorDialogs.showHttpErrorDialog(MultimediaListActivity.this, status, ErrorType.GENERAL);
						progressDialog.dismiss();
					}
				}else {
				    ErrorDialogs.showHttpErrorDialog(MultimediaListActivity.this, status, ErrorType.GENERAL);
				    progressDialog.dismiss();
				}
				break;
			case GET_DISEASE_FOCUS_LIST:
				if (status.equals("200")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						// The body must be a JSON array of objects; each object arrives as a map
						// and SpecialReport.getInstance turns it into a report. Any parse failure
						// lands in the catch below, which still completes the pull-to-refresh.
						ArrayList<HashMap<String, Object>> list = mapper.readValue(strRes, ArrayList.class);
						ArrayList<SpecialReport> disFocusList = new ArrayList<SpecialReport>();
						for (int i = 0; i < list.size(); i++) {
							SpecialReport df = new SpecialReport().getInstance(list.get(i));
							disFocusList.add(df);
						}
						// An empty page changes neither the shown list nor the cache, but the
						// adapter is still notified and the refresh completed.
						if (disFocusList.size() != 0) {
							showReports(disFocusList);
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SPECIAL_REPORTS);
							SpecialReportPage page = new SpecialReportPage();
							page.reports = disFocusList;
							
							// VALUE_ONE (pull down or loadByType) overwrites the cached page.
							// VALUE_THREE (pull up) appends to it. VALUE_TWO inserts at the
							// front.
							if (refreshMode == ViewModeConstants.VALUE_ONE) {
								cache.saveDiseaseFocusList(page);
							}else {
								if (disFocusList.size() != 0) {
									// The cached page is read back, extended in place and saved
									// whole; with 20 cached reports and a pull-up page of 20, the
									// saved page holds 40.
									ArrayList<SpecialReport> currentItems = cache.getDiseaseFocusCache().reports;
									if (refreshMode == ViewModeConstants.VALUE_THREE) {
										currentItems.addAll(disFocusList);
									}else if (refreshMode == ViewModeConstants.VALUE_TWO) {
										currentItems.addAll(0, disFocusList);
									}
									page.reports = currentItems;
									cache.saveDiseaseFocusList(page);
								}
							}
						}
						listAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
					}catch (Exception e) {
						Log.e("Alex Log", "Failed to read disease focus list", e);
						pullListView.onRefreshComplete();
					}
				}else {
					// Any status other than exactly 200 shows a server error dialog and leaves the
					// shown list as it was.
					ErrorDialogs.showHttpErrorDialog(MultimediaListActivity.this, status, ErrorType.SERVER);
				}
				// Reached on the success, parse-failure and error paths alike, so the progress
				// dialog from loadByType closes however the request ends.
				if (progressDialog != null) progressDialog.dismiss();
				break;
			// Same flow as the disease-focus case, but it is stored with saveMultimediaList and
			// read back through getMultimediaList.
			case GET_MULTIMEDIA_LIST:				
				if (status.equals("200")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ArrayList<HashMap<String, Object>> list = mapper.readValue(strRes, ArrayList.class);
						ArrayList<SpecialReport> disFocusList = new ArrayList<SpecialReport>();
						for (int i = 0; i < list.size(); i++) {
							SpecialReport df = new SpecialReport().getInstance(list.get(i));
							disFocusList.add(df);
						}
						if (disFocusList.size() != 0) {
							showReports(disFocusList);
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SPECIAL_REPORTS);
							SpecialReportCursorPage page = new SpecialReportCursorPage();
							page.items = disFocusList;						
							if (refreshMode == ViewModeConstants.VALUE_ONE) {	
								cache.saveMultimediaList(page);
							}else {
								if (disFocusList.size() != 0) {
									// Same merge as the disease-focus case: with 40 cached items
									// and a pull-up page of 20, the saved multimedia page holds 60
									// in server order.
									ArrayList<SpecialReport> currentItems = cache.getMultimediaList().items;
									if (refreshMode == ViewModeConstants.VALUE_THREE) {											
										currentItems.addAll(disFocusList);
									}else if (refreshMode == ViewModeConstants.VALUE_TWO) {											
										currentItems.addAll(0, disFocusList);
									}
									page.items = currentItems;
									cache.saveMultimediaList(page);
								}
							}
							
						}
						listAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
					}catch (Exception e) {
						Log.e("Alex Log", "Failed to read multimedia list", e);
						pullListView.onRefreshComplete();
					}
				}else {
					ErrorDialogs.showHttpErrorDialog(MultimediaListActivity.this, status, ErrorType.SERVER);
				}
				if (progressDialog != null) progressDialog.dismiss();
				break;
			default:
				break;
			}
			}
		});
	}

	/**
	 * Passed to showAd as the ad view; the ad listener casts its layout params to
	 * RelativeLayout.LayoutParams, so its parent in the layout must be a RelativeLayout.
	 */
	ListView adView;
	protected DiseaseFocusListAdapter listAdapter;
	/**
	 * The reports currently shown and indexed by openReport; showReports either replaces this list
	 * or appends to it.
	 */
	protected ArrayList<SpecialReport> reports;
	protected NetworkChecker networkChecker;
	protected SessionPreferences userSessionStore;
	protected ProgressDialog progressDialog;
	private PullToRefreshListFragment listFragment;
	protected PullToRefreshListView pullListView;
	
	private Button loadMoreButton;
	protected ErrorDialogs dialogHelper = new ErrorDialogs();
	
	protected String loadingMessage = "";
	/**
	 * Set to VALUE_ONE by pull down and loadByType and to VALUE_THREE by pull up; it is read only
	 * when a result arrives, so it always reflects the latest request sent.
	 */
	int refreshMode = ViewModeConstants.VALUE_ONE;
	/**
	 * Set by the broadcast receiver so the next showReports replaces the list even when
	 * refreshMode would append; cleared after that one use.
	 */
	boolean reloadPending = false;
	
	private MyListener refreshReceiver = null;
	private boolean receiverRegistered = false;
	
	protected final void showReports(ArrayList<SpecialReport> disFocusList) {
			try {
				// Example: with 20 reports shown and a pull-up page of 20 under VALUE_THREE,
				// reports grows to 40; under VALUE_ONE it becomes the new 20. The incoming list
				// object itself becomes reports, so later appends extend it.
				if (this.reports == null || refreshMode == ViewModeConstants.VALUE_ONE) {
					reports = disFocusList;
				}else {
					if (disFocusList.size() > 0) {
						reports.addAll(disFocusList);
						StringBuilder x  = new StringBuilder();
						x.append("added ").append(disFocusList.size());
					}
				}
				if (reloadPending) {
					reports = disFocusList;
					reloadPending = false;
				}
				// A new adapter is built on every call instead of updating the old one; it is
				// attached further down once the fragment's list view has been looked up again.
				listAdapter = new DiseaseFocusListAdapter(this, reports);
				final ListView list = pullListView.getRefreshableView();
				if (this.refreshMode == ViewModeConstants.VALUE_TWO) {
					// After a front insert the first visible row is set again at the top edge,
					// keeping the scroll position where it was.
					int pos = list.getFirstVisiblePosition();
					list.setSelectionFromTop(pos, 0);
				}else if (this.refreshMode == ViewModeConstants.VALUE_THREE) {
					// After a pull up, selecting index reports.size() half a second later scrolls
					// the list to its end, where the appended rows are.
					list.postDelayed(new Runnable() {public void run() {list.setSelection(reports.size());}}, 500);
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						openReport(position);
					}
				});
				// The fragment and its pull list are fetched again and this activity is set as
				// refresh listener again, so the adapter goes onto the list view currently in the
				// layout.
				this.listFragment = (PullToRefreshListFragment)getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list); 
				this.pullListView = listFragment.getPullToRefreshListView();
				pullListView.setOnRefreshListener(this);
				
				ListView actualListView = pullListView.getRefreshableView();
		
				actualListView.setAdapter(listAdapter);
				listFragment.setListShown(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	@Override
	public final void onResult(HashMap<String, String> res, ApiAction apiAct) {
		// A null map means the task produced no response; only the request error dialog is shown
		// and onServiceResult is not called.
		if (res == null) {
			if (progressDialog != null) progressDialog.dismiss();
			this.dialogHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		}else {
			// Body and status arrive under the RESPONSE_STRING and RESPONSE_STATUS keys; the
			// status is compared later as text such as 200 or 404.
			String strRes = res.get("RESPONSE_STRING");
			String status = res.get("RESPONSE_STATUS");
			try {
				onServiceResult(strRes, status, apiAct);
			}catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is keyed on the last cached item. If the cache holds no items,
		// the refresh is completed without a request.
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MULTIMEDIA);
		SpecialReportCursorPage cachePage = cache.getMultimediaList();
		if (cachePage == null || cachePage.items == null || cachePage.items.isEmpty()) {
			pullListView.post(new Runnable() {public void run() {pullListView.onRefreshComplete();}});
			return;
		}
		refreshMode = ViewModeConstants.VALUE_THREE;
		UserCredentials cred = this.userSessionStore.getUserProfile();
		loadTask = new MultimediaReportTask(this, ApiAction.GET_MULTIMEDIA_LIST);
		// The last two arguments are the id of the last cached item and next; with 40 cached items
		// the cursor is the id at index 39.
		loadTask.execute(cred.email, cred.token, cred.pubVersion, "MIMS%20Publication", "20", cachePage.items.get(cachePage.items.size() - 1).id, "next");
	}

	/**
	 * Runs on the UI thread because it shows a modal progress dialog, later dismissed in
	 * onServiceResult or onResult. Each call is a full reload under VALUE_ONE; list types other
	 * than MULTIMEDIA and DISEASE_FOCUS send no request.
	 */
	protected final void loadByType(int type) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.loadingMessage);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the user waits until a result or an error dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		this.listType = type;
		refreshMode = ViewModeConstants.VALUE_ONE;
		switch(listType) {
			case ListType.MULTIMEDIA:
				this.userSessionStore = new SessionPreferences(getApplicationContext());
				UserCredentials cred = this.userSessionStore.getUserProfile();
				loadTask = new MultimediaReportTask(this, ApiAction.GET_MULTIMEDIA_LIST);
				loadTask.execute(cred.email, cred.token, cred.pubVersion, "MIMS%20Publication", "20");
				break;
			case ListType.DISEASE_FOCUS:
				this.userSessionStore = new SessionPreferences(getApplicationContext());
				UserCredentials cred2 = this.userSessionStore.getUserProfile();
				SpecialReportTask task = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_LIST);
				task.execute(cred2.email, cred2.token, cred2.pubVersion, "MIMS%20Publication", "20");
				break;
		}
	}

	protected void trackScreen() {
		AnalyticsTracker.trackPage(getApplication(),
                "NEWS and CME",
                "Multimedia Category",
                null,
                TrackingProperty.NONE,
                PlatformType.SECOND);
	}

	protected void setupActionBar() {
		ActionBar bar = (ActionBar)findViewById(R.id.actionbar);
		bar.setTitle(R.string.str_multimedia);
		bar.setHomeAction(new MultimediaListBackAction(this));
	}

	/**
	 * Subclasses can override this to load another ListType; both onCreate and the refresh
	 * receiver load whatever it returns.
	 */
	protected int getDefaultListType() {
		return ListType.MULTIMEDIA;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The ad is requested again with a fresh listener after each configuration change.
		showAd(adView, createAdListener());

	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadingMessage = getString(R.string.str_loading_recent_articles);
		
		setContentView(R.layout.multimedia_list_layout);
		this.networkChecker = new NetworkChecker(getApplicationContext(), this);
		this.adView = (ListView)findViewById(R.id.listView);
		// The fragment must already be in the inflated layout, since its list is fetched straight
		// after setContentView.
		this.listFragment = (PullToRefreshListFragment)getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list); 
		this.pullListView = listFragment.getPullToRefreshListView();
		pullListView.setOnRefreshListener(this);
		this.loadMoreButton = new Button(this);
		this.loadMoreButton.setText(R.string.str_load_more);
		
		setupActionBar();
		
		getIntent().getBooleanExtra(refreshKey, false);
		// The first request starts here, before the receiver exists and before showReports
		// attaches the empty list.
		loadByType(getDefaultListType());
		
		this.refreshReceiver = new MyListener(this);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mimsconsult.specialreport.refresh_list");
		// Tells receivers of the refresh_list action to reload their list.
		sendBroadcast(broadcastIntent);

		showAd(adView, createAdListener());
		
		// Attaches an empty list so the fragment shows a list while the first request runs.
		this.showReports(new ArrayList<SpecialReport>());		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver only reloads while this screen
		// is in front.
		unregisterReceiver(this.refreshReceiver);
		this.receiverRegistered = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listAdapter != null) listAdapter.notifyDataSetChanged();
		registerReceiver(this.refreshReceiver, new IntentFilter("com.mimsconsult.specialreport.refresh_list"));
		this.receiverRegistered = false;
		trackScreen();
	}
	/**
	 * Reloads the default list type from scratch when the refresh_list broadcast arrives, setting
	 * reloadPending so the result replaces what is shown instead of being appended.
	 */
	public class MyListener extends BroadcastReceiver {
		private MultimediaListActivity activity;
		protected MyListener(MultimediaListActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mimsconsult.specialreport.refresh_list")) {						
				activity.loadingMessage = activity.getString(R.string.str_loading_recent_articles);
				activity.reloadPending = true;
				activity.loadByType(activity.getDefaultListType());
			}
		}
	}
}
