/*
 * Shows a paged list of publication resource news for one entity type and category. It fetches
 * pages through PubResourceListTask and merges them into a content cache. loadInitialPage,
 * loadPage and loadMore start requests, and the task reports back through onResult. onResult
 * parses the JSON array into News items on the UI thread, hands them to the adapter, and saves,
 * appends or prepends them in the PUB_RESOURCE_LIST cache according to viewMode. A LOGIN result
 * re-issues the list request with the parsed credentials when loadMode is 1. viewMode and loadMode
 * are set before a request and read when its result arrives, so they must be set before the task
 * is executed.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceNewsListActivity extends PubAbstractResourceTopicListActivity {
	@Override
	protected final AdapterView.OnItemClickListener createItemClickListener(
			final ArrayList<News> items) {
		// The listener closes over the list passed in, so it resolves taps against that list
		// rather than any list set later.
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/**
				 * The list position is one ahead of the item index
				 */
				News selected = items.get(position - 1);

				// A detail screen opens only while a network is available; otherwise a network
				// error dialog is shown and nothing is cached.
				if (null != items) {
					if (appHelper.isNetworkAvailable()) {
						ContentCache cache = new ContentCache(
								getApplicationContext(), CacheKey.NEWS_ITEM);

						// The tapped item's raw map is stored under the NEWS_ITEM key with the
						// RESOURCE_NEWS section before the detail activity starts.
						cache.saveNews(selected.map, NewsSectionType.RESOURCE_NEWS);
						Intent intent = new Intent(getApplicationContext(),
								PubResourceNewsDetailActivity.class);
						// The extra carries the item index rather than the list position, for
						// example list position 3 passes index 2.
						intent.putExtra(
								PubAbstractResourceTopicDetailActivity.indexExtra,
								position - 1);
						intent.putExtra(
								PubAbstractResourceTopicDetailActivity.entityTypeExtra,
								entityType);
						intent.putExtra("caller", caller);
						intent.putExtra("name", newsName);

						startActivity(intent);
					} else {

						DialogHelper
								.showMessageDialog(
										PubResourceNewsListActivity.this,
										getString(R.string.str_network_error),
										getString(R.string.str_network_error_long_desc),
										false);
					}
				}
			}
		};
	}

	@Override
	protected final NewsListAdapter3 createAdapter(Activity activity,
			ArrayList items) {
		return new ResourceNewsList(activity, items);
	}

	@Override
	public final void loadInitialPage() {
		// firstValue makes onResult overwrite the whole cached list instead of merging into it.
		viewMode = ViewModeIds.firstValue;
		UserCredentials userInfo = userPrefs.getUserProfile();

		listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS,entityType);
		// Arguments are email, token, publication version, the URL-encoded publication name,
		// category and "20".
		listTask.execute(userInfo.email, userInfo.token, userInfo.pubVersion, "MIMS%20Publication", category,"20");

	}

	@Override
	protected final void loadPage(int mode) {
		// The dialog is not cancelable, so it stays up until onResult dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		loadMode = mode;
		userPrefs = new SessionPreferences(getApplicationContext());
		switch (loadMode) {
		// Only mode 1 issues a request. This call passes no "20" argument, unlike loadInitialPage.
		case 1:
			UserCredentials userInfo = userPrefs.getUserProfile();

			listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS,entityType);
			listTask.execute(userInfo.email, userInfo.token, userInfo.pubVersion, "MIMS%20Publication", category);

			break;
		}
	}
	
	@Override
	public final void onResult(final HashMap<String, String> map, final ApiAction action) {
		// A null map means the task produced no response, so the dialog is closed and a request
		// error is shown.
		if (null == map) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			DialogHelper.showMessageDialog(PubResourceNewsListActivity.this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			/**
			 * Get the status
			 */
			try {
				final String responseBody = map.get("RESPONSE_STRING");
				final String responseStatus = map.get("RESPONSE_STATUS");

				// Handling moves to the UI thread because it touches dialogs, the adapter and the
				// load-more view.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
							switch (action) {

							case LOGIN:
								// A login response with status 200 or 404 is parsed, and any other
								// status shows an error.
								if (responseStatus
										.equalsIgnoreCase(HttpURLConnection.HTTP_OK
												+ "")
										|| responseStatus
												.equalsIgnoreCase(HttpURLConnection.HTTP_NOT_FOUND
														+ "")) {

									try {
										UserCredentials userInfo = parseUserInfo(responseBody);

										// The list request is repeated only when parsing yielded a
										// token, using the new email, token and version.
										if (userInfo.token != null) {
											switch (loadMode) {
											case 1:
												listTask = new PubResourceListTask(
														PubResourceNewsListActivity.this,
														ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS,entityType);
												listTask.execute(
														userInfo.email,
														userInfo.token,
														userInfo.pubVersion,
														"MIMS%20Publication", category,"20");
												break;
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
										ErrorDialogs
												.showHttpErrorDialog(
														PubResourceNewsListActivity.this,
														responseStatus,
														ErrorType.GENERIC_ERROR);
										progressDialog.dismiss();
									}

								} else {
									ErrorDialogs
											.showHttpErrorDialog(
													PubResourceNewsListActivity.this,
													responseStatus,
													ErrorType.GENERIC_ERROR);
									progressDialog.dismiss();
								}
								break;

							case GET_PUB_RESOURCE_LIST_FOR_NEWS:
								/**
								 * positive response
								 */
								if (responseStatus
										.equals(HttpURLConnection.HTTP_OK + "")) {

									ObjectMapper mapper = new ObjectMapper();

									try {
										// The body is read as a JSON array whose elements become
										// maps, one per news item.
										ArrayList<HashMap<String, Object>> newsMap = mapper
												.readValue(responseBody,
														ArrayList.class);

										ArrayList<News> newsItems = new ArrayList<News>();
										for (int i = 0; i < newsMap.size(); i++) {

											// Each map is turned into a News through the
											// PUB_MIDDLEWARE variant.
											News item = new News(
													MiddlewareType.PUB_MIDDLEWARE)
													.getInstance(newsMap.get(i));
											newsItems.add(item);
										}

										setNewsItems(newsItems);
										adapter.notifyDataSetChanged();
										loadMoreView.finishLoading();

										ContentCache contentCache = new ContentCache(
												getApplicationContext(),
												CacheKey.PUB_RESOURCE_LIST);
										CacheEntry newsObj = new CacheEntry();
										newsObj.newsList = newsItems;

										// For cached [A,B] and a new page [C]: firstValue stores
										// [C], thirdValue stores [A,B,C], and secondValue stores
										// [C,A,B]. An empty page leaves the cache untouched in the
										// merge modes.
										if (viewMode == ViewModeIds.firstValue) {
											// save the entire list
											contentCache.savePubNewsList(newsObj, NewsSectionType.RESOURCE_NEWS);
										} else {
											if (newsItems.size() != 0) {
												CacheEntry newsRetrObj = contentCache.getPubNewsList(NewsSectionType.RESOURCE_NEWS);
												ArrayList<News> newsList = newsRetrObj.newsList;

												if (viewMode == ViewModeIds.thirdValue) {

													newsList.addAll(newsItems);
												}

												else if (viewMode == ViewModeIds.secondValue) {
													newsList.addAll(0,
															newsItems);
												}
												newsObj.newsList = newsList;
												contentCache
														.savePubNewsList(newsObj, NewsSectionType.RESOURCE_NEWS);
											}

										}

									} catch (Exception e) {
										// A parse or cache failure leaves the adapter and cache as
										// they were and shows an error. The dialog is still closed
										// below.
										loadMoreView.finishLoading();
										ErrorDialogs.showHttpErrorDialog(PubResourceNewsListActivity.this,
												responseStatus, ErrorType.GENERAL);
									}

								} else {
									ErrorDialogs
											.showHttpErrorDialog(
													PubResourceNewsListActivity.this,
													responseStatus,
													ErrorType.SERVER_ERROR);
								}
								// The dialog is dismissed after every list result, whether it
								// succeeded or failed.
								if (null != progressDialog) {
									progressDialog.dismiss();
								}
								break;

							}
					}
				});

			} catch (Exception e) {
				// Failures outside the posted runnable are only printed, so the dialog stays open.
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public final void loadMore(){
		// thirdValue makes the next result be appended to the end of the cached list.
		viewMode = ViewModeIds.thirdValue;
		ContentCache contentCache = new ContentCache(
				getApplicationContext(), CacheKey.PUB_RESOURCE_LIST);
		CacheEntry resp = contentCache.getPubNewsList(NewsSectionType.RESOURCE_NEWS); 
		// Without a cached item there is no id to anchor the next page, so loading stops quietly.
		if (resp == null || resp.newsList == null || resp.newsList.isEmpty()) {
			loadMoreView.finishLoading();
			return;
		}
		UserCredentials userInfo = userPrefs.getUserProfile();

		listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS,entityType);
		// The next page is anchored on the id of the last cached item, with "next".
		listTask.execute(userInfo.email, userInfo.token, userInfo.pubVersion, "MIMS%20Publication" ,category,"20",resp.newsList.get(resp.newsList.size()-1).id,"next");

	}

	@Override
	protected final void hideActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setVisibility(View.GONE);
	}

	@Override
	protected final void trackScreenView() {
		// Screen views are tagged with DRC labels when opened from "DiseasePortal" and with
		// BRANDPORTAL labels otherwise. A null caller takes the BRANDPORTAL branch.
		if(caller!=null && caller.equals("DiseasePortal")){
			AnalyticsTracker.trackPage(getApplication(),"DRC", "DRC News and CME - News List", newsName, TrackingProperty.NEWS_NAME, PlatformType.SECOND);
		}else{
			AnalyticsTracker.trackPage(getApplication(),"BRANDPORTAL", "BRANDPORTAL_NEWS", newsName, TrackingProperty.NEWS_NAME, PlatformType.SECOND);
		}
	}
	@Override
	protected final boolean isSectionHeaderEnabled() {
		return false;
	}

	@Override
	protected final CacheEntry getCachedNews() {
		// Reads the RESOURCE_NEWS list from the NEWS_LIST cache key.
		return new ContentCache(
		getApplicationContext(), CacheKey.NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_NEWS);
	}
}
