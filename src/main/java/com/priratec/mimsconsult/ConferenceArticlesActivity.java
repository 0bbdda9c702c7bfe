/*
 * Loads the topic list of one conference report from the web service and shows it in a
 * pull-to-refresh list, opening a detail screen when a topic is tapped. onCreate reads the channel
 * and conference ids from the launching intent, builds the action bar and calls loadArticles,
 * which shows a progress dialog and starts a ConferenceTask2 request with the session's email,
 * token and pub version. The task reports back through onResult, which moves to the UI thread.
 * Depending on the action and the response status, it fills the adapter, returns to the special
 * report screen, shows an error, or, for LOGIN, takes the returned credentials and repeats the
 * article request. The topics list, the refreshing flag and the static currentPage carry state
 * between these steps.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.ConferenceItem;
import com.priratec.mimsconsult.domain.pub.ConferenceTopic;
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

import in.mimsconsult.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the list of articles of a conference report.
 */
public class ConferenceArticlesActivity extends AbstractActivity implements
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>, ServiceCallback {

	ListView listView;
	/**
	 * Each loadArticles call creates a new dialog, which is dismissed once a response is handled
	 * or when no request can be sent.
	 */
	ProgressDialog progressDialog;

	NetworkChecker connectionChecker;
	/**
	 * Used for the article request repeated after a LOGIN response; articlesRequestTask carries
	 * the first request from loadArticles.
	 */
	ConferenceTask2 articlesPageTask;
	private ConferenceTask2 articlesRequestTask;

	/**
	 * Backs the adapter: onResult replaces or extends it, and the item click handler reads it by
	 * position.
	 */
	ArrayList<ConferenceTopic> topics;
	ConferenceTopicListAdapter adapter;

	PullToRefreshListFragment refreshFragment;
	PullToRefreshListView refreshListView;

	ErrorDialogs alertHelper = new ErrorDialogs();
	String loadingMessage = "";
	/**
	 * When true, the next successful article response replaces topics outright and the flag is
	 * cleared.
	 */
	boolean refreshing = false;
	/**
	 * Static, so every instance of this activity shares one value; above 1 it makes onResult
	 * append, and it is passed to the detail screen.
	 */
	static int currentPage = 1;
	/**
	 * Chooses how the list is positioned after new data: TWO keeps the first visible row at the
	 * top, THREE scrolls to the end after a delay, and any other value leaves the position alone.
	 */
	int scrollMode = NumberedChoice.ONE;
	private String userEmail;
	private String userToken;
	private SessionPreferences sessionManager;
	/**
	 * channelId and conferenceId come from the launching intent and are sent with every article
	 * request.
	 */
	private String channelId = "";
	private String conferenceId = "";
	private Button loadMoreButton;

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null until the first successful response, so there is nothing to redraw
		// before then.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The ad setup is run again after a configuration change that reaches this method.
		showAd(listView, createAdListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingMessage = getString(R.string.str_loading_recent_articles);

		setContentView(R.layout.news_layout);
		connectionChecker = new NetworkChecker(getApplicationContext(), this);

		// Always show the title info view
		TextView hideView = (TextView) findViewById(R.id.tvTitleInfo);
		hideView.setVisibility(View.VISIBLE);

		refreshFragment = (PullToRefreshListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_ptr_list);
		refreshListView = refreshFragment.getPullToRefreshListView();

		// This activity's pull callbacks are empty, so pulling the list starts no request.
		refreshListView.setOnRefreshListener(this);

		listView = (ListView) findViewById(R.id.listView);

		loadMoreButton = new Button(this);
		loadMoreButton.setText(R.string.str_load_more);

		final ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);

		actionbar.setTitle(R.string.special_report_conference_report);
		actionbar.setHomeAction(new ConferenceBackAction(this));
		actionbar.addAction(new RefreshArticlesAction(this));

		actionbar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // A missing extra comes back as null and is passed to the request unchanged.
        channelId = intent.getStringExtra("channel_id");
		conferenceId = intent.getStringExtra("conference_id");

		loadArticles();

		// Set up and show mobile ads
		showAd(listView, createAdListener());

		// Title shown in the header and sent to analytics
		String titleForAnalytics = getIntent().getStringExtra("title_display");
		((TextView) findViewById(R.id.tvTitleInfo)).setText(titleForAnalytics);

		// Analytics
		AnalyticsTracker.trackEvent(getApplication(),
				"Conference",
				"Conference Report Article List",
				titleForAnalytics,
				TrackingProperty.PROP_18, PlatformType.SECOND);
	};

	/**
	 * Used both at creation and after configuration changes, so each showAd call gets its own
	 * listener.
	 */
	private AdListener createAdListener() {
		return new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// If no ad loads, all margins on the list are cleared, so the list takes up the
				// space the margins held.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
						.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				listView.setLayoutParams(params);
			}

			@Override
			public void onAdLoaded() {
				((RelativeLayout) findViewById(R.id.ads_layout))
						.setVisibility(View.VISIBLE);

			}

		};
	}

	final void loadArticles() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		sessionManager = new SessionPreferences(getApplicationContext());

		// The email and token read here are the credentials sent with the first request.
		HashMap<String, String> userDetails = sessionManager.getUserPrefsMap();
		userEmail = userDetails.get("email");
		userToken = userDetails.get("token");
		userDetails.get("password");

		UserCredentials mData = sessionManager.getUserProfile();
		new ContentCache(getApplicationContext(),
				CacheKey.CONFERENCE_REPORT);

		// A request is sent only when the profile has a pub middleware version, which is
		// what the request carries.
		if (mData.pubVersion != null) {
			articlesRequestTask = new ConferenceTask2(this,
					ApiAction.GET_CONFERENCE_ARTICLES);
			// Arguments in order: email, token, pub version, channel id, conference id and the
			// fixed value "20".
			articlesRequestTask.execute(userEmail, userToken,
					mData.pubVersion, channelId, conferenceId, "20");
		} else {
			// Without a pub version, no request is sent and no error is shown, so the list stays
			// empty.
			progressDialog.dismiss();
		}

	}

	/* Handles the web service responses */
	@Override
	public void onResult(final HashMap<String, String> data,
			final ApiAction responseAction) {

		if (data == null) {
			// A null result means the request failed
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			alertHelper.showMessageDialog(ConferenceArticlesActivity.this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc),
					Boolean.valueOf(false));
			return;
		}
		final String responseString;
		final String responseStatus;
		try {
			responseString = data.get("RESPONSE_STRING");
			responseStatus = data.get("RESPONSE_STATUS");

			// The response handling touches views, so it is posted with runOnUiThread. The action
			// and the two response strings are final so that the Runnable can capture them.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (responseAction) {
					case GET_CONFERENCE_ARTICLES:
						// A "200" status has its body parsed by Jackson into a map, and a
						// ConferenceItem is built from that map.
						if (responseStatus.equals("200")) {

							ObjectMapper mapper = new ObjectMapper();
							try {
								HashMap<String, Object> conferenceData = mapper
										.readValue(responseString,
												HashMap.class);

								ConferenceItem mainItem = new ConferenceItem()
										.getInstance(conferenceData);
								ArrayList<ConferenceTopic> newtopic = mainItem.conferenceTopicItems;
								// For example, with 20 topics shown and currentPage at 2, a
								// response of 20 more topics yields 40 rows.
								try {
									// Append on later pages, otherwise replace
									if (topics != null && currentPage > 1)
										topics.addAll(newtopic);
									else
										topics = newtopic;

									// A refresh always replaces the list
									if (refreshing) {
										topics = newtopic;
										refreshing = false;
									}

									// A new adapter is built on every response and attached
									// further down, instead of notifying the old one.
									adapter = new ConferenceTopicListAdapter(
											ConferenceArticlesActivity.this,
											topics);

									final ListView view = refreshListView
											.getRefreshableView();
									if (scrollMode == NumberedChoice.TWO) {
										view.setSelectionFromTop(
												view.getFirstVisiblePosition(),
												0);

									} else if (scrollMode == NumberedChoice.THREE) {
										// The 500 ms delay lets the list lay out the new rows
										// before it jumps to the last position.
										view.postDelayed(new Runnable() {
											@Override
											public void run() {
												view.setSelection(topics.size());
											}
										}, 500);
									}

									view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										// List positions are one ahead of topics indexes: tapping
										// position 3 opens topics.get(2), and the detail screen
										// receives index 2.
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {

											// Get ConferenceTopic from selected
											// item
											ConferenceTopic topic = topics
													.get(position - 1);

											if (connectionChecker
													.isNetworkAvailable()) {
												ArrayList<Object> items = new ArrayList<Object>();
												for (int i = 0; i < topics
														.size(); i++) {
													ConferenceTopic item = topics
															.get(i);
													items.add(item.topic);
												}
												Intent intent = new Intent(
														getApplicationContext(),
														PubConferenceDetailActivity.class);
												intent.putExtra(
														PubAbstractTopicDetailActivity.INDEX_EXTRA,
														position - 1);

												intent.putExtra(
														PubAbstractTopicDetailActivity.KEY_SEARCH_PAGE,
														currentPage);

												ContentCache mContentCache = new ContentCache(
														getApplicationContext(),
														CacheKey.PUB_CONFERENCE);
												// The selected topic's map is saved to the
												// PUB_CONFERENCE cache before the detail screen
												// starts; the intent carries only the index and
												// page.
												mContentCache
														.savePubConference(
																topic.map,
																PubListType.PUB_NEWS_CONFERENCE);

												startActivity(intent);
											} else {
												alertHelper
														.showMessageDialog(
																ConferenceArticlesActivity.this,
																getString(R.string.str_network_error),
																getString(R.string.str_network_error_long_desc),
																Boolean.valueOf(false));
											}
										}
									});

									// The fragment and its list are fetched again, and the
									// listener is re-registered, before the new adapter is
									// attached.
									refreshFragment = (PullToRefreshListFragment) getSupportFragmentManager()
											.findFragmentById(
													R.id.frag_ptr_list);
									refreshListView = refreshFragment.getPullToRefreshListView();
									refreshListView
											.setOnRefreshListener(ConferenceArticlesActivity.this);

									refreshListView.getRefreshableView()
											.setAdapter(adapter);

									// The list should now be shown.
									refreshFragment.setListShown(true);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								// A parse failure shows the same request-error dialog as a null
								// result.
								Log.e("Kiran Log", "Could not read conference articles", e);
								alertHelper.showMessageDialog(ConferenceArticlesActivity.this,
										getString(R.string.str_request_error),
										getString(R.string.str_network_error_long_desc),
										Boolean.valueOf(false));
							}

						} else if (responseStatus
								.equalsIgnoreCase("500")) {

							// A "500" status returns to SpecialReportMainLayout, asking it to
							// refresh the conference report but not the industry highlights, and
							// closes this screen.
							Intent intent = new Intent(
									getApplicationContext(),
									SpecialReportMainLayout.class);
							intent.putExtra(
									"KEY_REFRESH_CONFERENCE_REPORT", true);
							intent.putExtra(
									"KEY_REFRESH_INDUSTRY_HIGHLIGHT",
									false);
							startActivity(intent);
							finish();

						} else {
							// Any other status shows the generic HTTP error dialog for content.
							ErrorDialogs.showHttpErrorDialog(
									ConferenceArticlesActivity.this,
									responseStatus,
									ErrorType.CONTENT);
						}

						// The dialog is closed after every outcome of the article request,
						// including the "500" redirect.
						if (progressDialog != null)
							progressDialog.dismiss();

						break;

					case LOGIN:
						// Both "200" and "404" are accepted. The credentials from saveResponse
						// supply the email, token and pub version for a new article request.
						if (responseStatus
								.equalsIgnoreCase("200")
								|| responseStatus
										.equalsIgnoreCase("404")) {

							try {

								UserCredentials creds = saveResponse(responseString);

								if (creds.pubVersion != null) {
									articlesPageTask = new ConferenceTask2(
											ConferenceArticlesActivity.this,
											ApiAction.GET_CONFERENCE_ARTICLES);
									articlesPageTask.execute(
											creds.email, creds.token,
											creds.pubVersion,
											channelId, conferenceId,
											"20");

								}

							} catch (JSONException e) {
								e.printStackTrace();
								ErrorDialogs.showHttpErrorDialog(
										ConferenceArticlesActivity.this,
										responseStatus,
										ErrorType.LOGIN);

								progressDialog.dismiss();
							}
						} else {
							ErrorDialogs
									.showHttpErrorDialog(
											ConferenceArticlesActivity.this,
											responseStatus,
											ErrorType.LOGIN);

							progressDialog.dismiss();
						}
						break;

					default:
						break;
					}

				}

			});

		} catch (Exception e) {
			// This catch covers only reading the map and posting the Runnable; exceptions thrown
			// inside run() are not caught here.
			e.printStackTrace();
		}

	}

	@Override
	public final void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public final void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {	
	}
}
