/*
 * Fetches a conference report's articles and shows them as a clickable list with extra HTML
 * content. setupData shows a progress dialog and starts a ConferenceTask2 with the stored user's
 * credentials. The task reports back through onResult, which switches on the action on the UI
 * thread. A LOGIN result saves the returned profile and starts the article request again. A
 * GET_CONFERENCE_ARTICLES result parses the JSON, caches the topics, sets the row click handler,
 * renders the list and assets, and closes the dialog. Before opening the detail screen, each click
 * path writes the chosen item to the DEFAULT content cache.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.ConferenceItem;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ConferenceTask2;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Conference report article sub-list
 * 
 */
public class PubDRCConferenceSubListActivity extends PubAbstractSubListActivity {
	
	/**
	 * Held in a field so that the LOGIN branch of onResult can replace it with a fresh task for
	 * the same request.
	 */
	ConferenceTask2 conferenceTask;

	@Override
	protected void setupViews() {
		// The title info header is made visible for conference lists.
		TextView header = (TextView) findViewById(R.id.tvTitleInfo);
		header.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void loadArticles(String itemId) {
		
		// Builds two page-tracking entries: the section name from the "name" intent extra under
		// PROP_23, and the item id under PROP_24. For example, name "Cardiology" and itemId "42"
		// give two entries carrying those values.
		ArrayList<TrackingEntry> listTrackingEntries = new ArrayList<TrackingEntry>();
		ServiceUrls serviceUrls = new ServiceUrls(getApplicationContext());
		TrackingEntry trackingEntry = serviceUrls.createTrackingEntry();
		// sectionName is stored in a field because both click handlers later pass it on as the
		// "name" extra.
		sectionName = getIntent().getStringExtra("name");
		trackingEntry.value = sectionName;
		trackingEntry.key = TrackingProperty.PROP_23;
		listTrackingEntries.add(trackingEntry);
		// A new entry is created because the first one is already in the list, and changing it
		// would overwrite its key and value.
		trackingEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
		trackingEntry.value = itemId;
		trackingEntry.key = TrackingProperty.PROP_24;
		listTrackingEntries.add(trackingEntry);
		AnalyticsTracker.trackPage(getApplication(), "DRC", "DRC Conference Article List", listTrackingEntries, PlatformType.SECOND);
	}

	@Override
	protected void setupLayout() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.special_report_conference_report);
		actionBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getClientType() {
		return "MimsMobile-Conference";
	}

	@Override
	protected void setupData() {
		// The dialog is shown before the request starts, and it is dismissed in onResult.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingText);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials userMap = userPrefs.getUserProfile();
		conferenceTask = new ConferenceTask2(this, ApiAction.GET_CONFERENCE_ARTICLES);
		// Arguments are email, token, publication version, then channelId, articleId and
		// maxResults. The result comes back through onResult with GET_CONFERENCE_ARTICLES.
		conferenceTask.execute(userMap.email, userMap.token, userMap.pubVersion, channelId, articleId, maxResults);
	}

	@Override
	protected String getReferenceId(HashMap<String, Object> valMap) {
		// If the map has no "Id" entry, get returns null and toString throws NullPointerException.
		return valMap.get("Id").toString();
	}

	@Override
	protected KeyedNewsListAdapter createAdapter(Activity context, ArrayList newsList) {
		return new ConferenceReportList(context, newsList);
	}

	@Override
	protected View.OnClickListener createItemClickListener(final int position, final ArrayList<News> newsList, final PubListType nType) {
		// position, newsList and nType are captured as finals, so each listener opens the row it
		// was created for.
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), PubDRCConferenceDetailActivity.class);
				intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, position);
				intent.putExtra(PubAbstractTopicDetailActivity.KEY_DATA, newsList);
				intent.putExtra(PubAbstractTopicDetailActivity.KEY_REFERENCE_TYPE, nType);
				intent.putExtra("name", sectionName);
				// The item's map is cached under DEFAULT with its list type before startActivity
				// is called.
				ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
				HashMap<String, Object> news = newsList.get(position).map;
				cache.savePubConference(news, nType);
				startActivity(intent);
			}
		};
	}

	/**
	 * Handle on network response event
	 */
	@Override
	public void onResult(final HashMap<String, String> response, final ApiAction action) {
		// A null response means no HTTP result arrived. The dialog is closed and a request error
		// is shown, with no retry.
		if (response == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			tracker.showMessageDialog(this, getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				// The response map carries the body under RESPONSE_STRING and the status code, as
				// text, under RESPONSE_STATUS.
				final String responseData = response.get("RESPONSE_STRING");
				final String responseStatus = response.get("RESPONSE_STATUS");
				// Posting to the UI thread means the dialog and list updates run there, whichever
				// thread delivers the result.
				runOnUiThread(new Runnable() {
					public void run() {
						UserCredentials userProfile = null;
						switch (action) {
							case LOGIN:
								// Both 200 and 404 are treated as login data. If the saved profile
								// has a token, the article request is sent again and the dialog
								// stays open for it.
								if (responseStatus.equalsIgnoreCase("200") 
										|| responseStatus.equalsIgnoreCase("404")) {
									try {
										userProfile = saveResponse(responseData);
										if (userProfile.token != null) {
											conferenceTask = new ConferenceTask2(PubDRCConferenceSubListActivity.this, ApiAction.GET_CONFERENCE_ARTICLES);
											conferenceTask.execute(userProfile.email, userProfile.token, userProfile.pubVersion, channelId, articleId, maxResults);
										} else {
											ErrorDialogs.showHttpErrorDialog(
													PubDRCConferenceSubListActivity.this, responseStatus, ErrorType.CONNECTION);
											progressDialog.dismiss();
										}
									} catch (JSONException e) {
										// A JSON failure while saving the login response is
										// reported as a connection error.
										e.printStackTrace();
										ErrorDialogs.showHttpErrorDialog(
												PubDRCConferenceSubListActivity.this, responseStatus, ErrorType.CONNECTION);
										progressDialog.dismiss();
									}
								} else {
									ErrorDialogs.showHttpErrorDialog(
											PubDRCConferenceSubListActivity.this, responseStatus, ErrorType.CONNECTION);
									progressDialog.dismiss();
								}
								break;
							case GET_CONFERENCE_ARTICLES:
								// Only the exact string "200" counts as success. Any other status
								// shows a RESPONSE error.
								if (responseStatus.equals("200")) {
									ObjectMapper mapper = new ObjectMapper();
									try {
										@SuppressWarnings("unchecked")
										HashMap<String, Object> hm = mapper.readValue(responseData, HashMap.class);
										ConferenceItem conferenceItem = new ConferenceItem().getInstance(hm);
										// Takes each topic item's News in order, so three topic
										// items give a list of three.
										int sz = conferenceItem.conferenceTopicItems.size();
										ArrayList<News> list = new ArrayList<News>();
										for(int i=0; i<sz; i++) {
											list.add(conferenceItem.conferenceTopicItems.get(i).topic);
										}
										// The list is cached under PUB_NEWS as a DRC conference
										// highlight sub-list, even when it is empty.
										ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS);
										CacheEntry entry = new CacheEntry();
										entry.newsList = list;
										cache.savePubNewsList(entry, NewsSectionType.DRCCONFERENCE_HIGHLIGHT_SUB_LIST);
										// When there are no topics, no click handler is set and no
										// list is rendered, but the adapter is still notified and
										// the HTML assets are still shown.
										if (conferenceItem.conferenceTopicItems.size() != 0) {
											setItemClickListener(new  AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent, View view, int pos,
														long id) {
													// Looks up the row in the inherited newsList. When
													// the network is unavailable, it shows a message and
													// opens nothing.
													News news = newsList.get(pos);
													if (appHelper.isNetworkAvailable()) {
														ArrayList<News> items = new ArrayList<News>();
														for (int i = 0; i < newsList.size(); i++) {
															items.add(newsList.get(i));
														}
														Intent intent = new Intent(getApplicationContext(), PubDRCConferenceDetailActivity.class);
														intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, pos);
														intent.putExtra(PubAbstractTopicDetailActivity.KEY_REFERENCE_TYPE, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
														intent.putExtra("name", sectionName);
														ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
														// This path caches the item as
														// PUB_DRCCONFERENCE_HIGHLIGHT and, unlike
														// createItemClickListener, puts no KEY_DATA list on
														// the intent.
														cache.savePubConference(news.map, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
														startActivity(intent);
													} else {
														tracker.showMessageDialog(PubDRCConferenceSubListActivity.this,
															getString(R.string.str_network_error),
															getString(R.string.str_network_error_long_desc), false);
													}
												}
											});
											renderNewsList(list, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
										}
										adapter.notifyDataSetChanged();
										// Picks out the assets under
										// "ConferenceDigitalAssetMappings" and renders them as
										// HTML below the list.
										HashMap<String, Object> htmlMap = classifyAssets(hm, "ConferenceDigitalAssetMappings");
										renderHtmlContent(htmlMap);
									} catch (Exception e) {
										// Any parse or render failure is logged and shown as a
										// GENERAL error. The dialog is still dismissed below.
										Log.e("Dev Log", "Conference articles could not be loaded", e);
										ErrorDialogs.showHttpErrorDialog(PubDRCConferenceSubListActivity.this,
												responseStatus, ErrorType.GENERAL);
									}
								} else {
									ErrorDialogs.showHttpErrorDialog(PubDRCConferenceSubListActivity.this,
											responseStatus, ErrorType.RESPONSE);
								}
								// Runs after both the success and the error outcome of the article
								// branch.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								break;
						}
					}
				});
			} catch (Exception e) {
				// Exceptions raised before the runnable is posted are only printed, with no dialog
				// shown or dismissed.
				e.printStackTrace();
			}
		}
	}
}
