/*
 * Fetches disease focus articles and shows them as a clickable list with extra HTML content.
 * setupData shows a non-cancelable progress dialog and starts a SpecialReportTask with the stored
 * user's credentials. The task reports back through onResult, which handles a LOGIN result or a
 * GET_DISEASE_FOCUS_ARTICLES result on the UI thread. Row clicks cache the selected item under the
 * DEFAULT content cache and then open MultimediaDetailActivity.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.SpecialReportTopic;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.SpecialReportTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Disease focus news section
 *
 */
public class PubDiseaseFocusSubListActivity extends PubAbstractSubListActivity {
	
	/**
	 * Held in a field so that the LOGIN branch can replace it with a new task for the same
	 * request.
	 */
	SpecialReportTask specialReportTask;

	@Override
	protected void setupViews() {
		TextView header = (TextView) findViewById(R.id.tvTitleInfo);
		// The title info header is hidden for this section.
		header.setVisibility(View.GONE);
	}

	@Override
	protected void loadArticles(String itemId) {
		
	}

	@Override
	protected void setupLayout() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.str_multimedia);
		actionBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getClientType() {
		return "MimsMobile-DiseaseFocus";
	}

	@Override
	protected void setupData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingText);
		progressDialog.setIndeterminate(false);
		// Non-cancelable, so the dialog stays up until onResult dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials userMap = userPrefs.getUserProfile();
		specialReportTask = new SpecialReportTask(PubDiseaseFocusSubListActivity.this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
		// Arguments are email, token, publication version, channelId, articleId and maxResults.
		// The result comes back as GET_DISEASE_FOCUS_ARTICLES.
		specialReportTask.execute(userMap.email, userMap.token, userMap.pubVersion, channelId, articleId, maxResults);
	}

	@Override
	protected String getReferenceId(HashMap<String, Object> valMap) {
		// If the map has no "Id" entry, toString on the null result throws NullPointerException.
		return valMap.get("Id").toString();
	}

	@Override
	protected KeyedNewsListAdapter createAdapter(Activity context, ArrayList newsList) {
		return new DiseaseFocusList(context, newsList);
	}

	@Override
	protected View.OnClickListener createItemClickListener(final int position, final ArrayList<News> newsList, final PubListType nType) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the multimedia detail screen with the row index and list type. The item's
				// map is cached under DEFAULT before the activity starts.
				Intent intent = new Intent(getApplicationContext(), MultimediaDetailActivity.class);
				intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, position);
				intent.putExtra(PubAbstractTopicDetailActivity.KEY_REFERENCE_TYPE, nType);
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
		// With no response, the dialog is closed and a request error is shown, with no retry.
		if (response == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			tracker.showMessageDialog(this, getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				final String responseData = response.get("RESPONSE_STRING");
				final String responseStatus = response.get("RESPONSE_STATUS");
				// The branch work runs on the UI thread because it updates dialogs and list views.
				runOnUiThread(new Runnable() {
					public void run() {
						UserCredentials userProfile = null;
						switch (action) {
							case LOGIN:
								// Both 200 and 404 are treated as login data. If a token comes
								// back, the article request is sent again and the dialog stays
								// open.
								if (responseStatus.equalsIgnoreCase("200") 
										|| responseStatus.equalsIgnoreCase("404")) {
									try {
										userProfile = saveResponse(responseData);
										if (userProfile.token != null) {
											specialReportTask = new SpecialReportTask(PubDiseaseFocusSubListActivity.this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
											specialReportTask.execute(userProfile.email, userProfile.token, userProfile.pubVersion, channelId, articleId, maxResults);
										} else {
											ErrorDialogs.showHttpErrorDialog(
													PubDiseaseFocusSubListActivity.this, responseStatus, ErrorType.CONNECTION);
											progressDialog.dismiss();
										}
									} catch (JSONException e) {
										// A JSON failure while saving the login response is shown
										// as a connection error.
										e.printStackTrace();
										ErrorDialogs.showHttpErrorDialog(
												PubDiseaseFocusSubListActivity.this, responseStatus, ErrorType.CONNECTION);
										progressDialog.dismiss();
									}
								} else {
									ErrorDialogs.showHttpErrorDialog(
											PubDiseaseFocusSubListActivity.this, responseStatus, ErrorType.CONNECTION);
									progressDialog.dismiss();
								}
								break;
							case GET_DISEASE_FOCUS_ARTICLES: 
								// Only the exact string "200" is a success. Any other status shows
								// a RESPONSE error.
								if (responseStatus.equals("200")) {
									ObjectMapper mapper = new ObjectMapper();
									try {
										@SuppressWarnings("unchecked")
										HashMap<String, Object> hm = mapper.readValue(responseData, HashMap.class);
										SpecialReportTopic specialReportTopic = new SpecialReportTopic().getInstance(hm);
										// When there are no topic items, no click handler is set
										// and no list is rendered, but the adapter is notified and
										// the assets are still shown.
										if (specialReportTopic.topicItems.size() != 0) {
											setItemClickListener(new  AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent, View view, int pos,
														long id) {
													// Looks up the row in the inherited newsList. When
													// the network is unavailable, it shows a message
													// instead of opening the row.
													News news = newsList.get(pos);
													if (appHelper.isNetworkAvailable()) {
														ArrayList<News> items = new ArrayList<News>();
														for (int i = 0; i < newsList.size(); i++) {
															items.add(newsList.get(i));
														}
														Intent intent = new Intent(getApplicationContext(), MultimediaDetailActivity.class);
														intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, pos);
														ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
														// Unlike createItemClickListener, this path caches
														// the item through saveMultimedia and puts no
														// reference type on the intent.
														cache.saveMultimedia(news.map);
														startActivity(intent);
													} else {
														tracker.showMessageDialog(PubDiseaseFocusSubListActivity.this,
															getString(R.string.str_network_error),
															getString(R.string.str_network_error_long_desc), false);
													}
												}
											});
											// The topic items are rendered directly as a
											// DISEASE_FOCUS list, and this list is not saved to
											// the news cache.
											renderNewsList(specialReportTopic.topicItems, PubListType.DISEASE_FOCUS);
										}
										adapter.notifyDataSetChanged();
										// Picks out the assets under
										// "SpecialRptDigitalAssetMappings" and renders them as
										// HTML.
										HashMap<String, Object> htmlMap = classifyAssets(hm, "SpecialRptDigitalAssetMappings");
										renderHtmlContent(htmlMap);
									} catch (Exception e1) {
										// Any parse or render failure is logged and shown as a
										// GENERAL error, and the dialog is still dismissed
										// afterwards.
										Log.e("Dev Log", "Failed to render disease focus articles", e1);
										ErrorDialogs.showHttpErrorDialog(PubDiseaseFocusSubListActivity.this,
												responseStatus, ErrorType.GENERAL);
									}
								} else {
									ErrorDialogs.showHttpErrorDialog(PubDiseaseFocusSubListActivity.this,
											responseStatus, ErrorType.RESPONSE);
								}
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								break;
						}
					}
				});
			} catch (Exception e) {
				// Exceptions raised before the runnable is posted are only printed, so no dialog
				// is shown or dismissed.
				e.printStackTrace();
			}
		}
	}
}
