/*
 * Shows a paged list of special-report publication resources. Each request goes through
 * PubResourceListTask, and the reply comes back to onResult. loadInitialPage fetches the first
 * page, and loadMore fetches the page after the last cached item. onResult parses the JSON array
 * into News objects, puts them on the list and either replaces or merges them into the
 * PUB_RESOURCE cache. The viewMode value set before each request decides which of these happens.
 * Tapping an item saves it to the NEWS cache and opens the detail screen with its index.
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

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

public class PubResourceSpecialReportListActivity extends PubAbstractResourceTopicListActivity {

	@Override
	protected AdapterView.OnItemClickListener createItemClickListener(final ArrayList<News> list) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list position is one higher than the index into list. The same pos - 1 is
				// passed as INDEX_KEY, so the detail screen looks up the same item.
				News news = list.get(pos - 1);
				if (list != null) {

					// The item is written to the NEWS cache and the detail screen opened only when
					// a network is available. Otherwise only the network error dialog appears.
					if (appHelper.isNetworkAvailable()) {
						(new ContentCache(getApplicationContext(), CacheKey.NEWS)).saveNews(news.map,
								NewsSectionType.RESOURCE_SPECIAL_REPORT);
						
						Intent intent= new Intent(getApplicationContext(), PubResourceSpecialReportDetailActivity.class);
						intent.putExtra(PubAbstractResourceTopicDetailActivity.INDEX_KEY, pos - 1);
						intent.putExtra(PubAbstractResourceTopicDetailActivity.entityTypeExtra, entityType);
						intent.putExtra("caller", caller);
						intent.putExtra("name", newsName);
						startActivity(intent);
					} else
						DialogHelper.showMessageDialog(PubResourceSpecialReportListActivity.this,
								getString(R.string.str_network_error),
								getString(R.string.str_network_error_long_desc), false);
				}
			}
		};
	}

	@Override
	protected NewsListAdapter3 createAdapter(Activity activity, ArrayList newsList) {
		return new SpecialReportList(activity, newsList);
	}

	@Override
	public void loadInitialPage() {
		// firstValue makes onResult overwrite the cached list instead of merging into it.
		viewMode = ViewModeIds.firstValue;
		UserCredentials u = userPrefs.getUserProfile();
		listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT, entityType);
		// The publication name is passed already URL-encoded, with "%20" for the space. loadMore
		// passes the same "20".
		listTask.execute(u.email, u.token, u.pubVersion, "MIMS%20Publication", category, "20");
	}

	@Override
	protected void loadPage(int id) {
		// The dialog cannot be cancelled, so the screen stays blocked until onResult dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		this.loadMode = id;
		this.userPrefs = new SessionPreferences(getApplicationContext());

			// Only load mode 1 sends a request. Unlike loadInitialPage, it leaves out the "20"
			// argument.
			switch (loadMode) {
			case 1:
				UserCredentials u = userPrefs.getUserProfile();
				listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT, entityType);
				listTask.execute(u.email, u.token, u.pubVersion, "MIMS%20Publication", category);
				break;
			}
	}

	@Override
	public void onResult(HashMap<String, String> results, final ApiAction action) {
		// A null map means the task got no usable reply, so the dialog is closed and a request
		// error shown.
		if (results == null) {
			if (progressDialog != null)
				progressDialog.dismiss();
			DialogHelper.showMessageDialog(this, getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				final String resp = results.get("RESPONSE_STRING");
				final String rcd = results.get("RESPONSE_STATUS");

				// The reply is handled on the UI thread because it updates the adapter, the
				// load-more view and the dialogs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (action) {
						case LOGIN:
							// A 404 is parsed like a 200. The list request is re-sent only when
							// the parsed profile has a session and the load type is 1; else the
							// dialog is closed.
							if (rcd.equalsIgnoreCase("200") || rcd.equalsIgnoreCase("404")) {
								try {
									UserCredentials u = parseUserInfo(resp);
									if (u.token != null) {
										switch (loadMode) {
										case 1:
											listTask = new PubResourceListTask(PubResourceSpecialReportListActivity.this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT, entityType);
											listTask.execute(u.email, u.token, u.pubVersion, "MIMS%20Publication", category, "20");
											break;
										default:
											progressDialog.dismiss();
											break;
										}
									} else {
										progressDialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ErrorDialogs.showHttpErrorDialog(PubResourceSpecialReportListActivity.this, rcd,
											ErrorType.LOGIN);
									progressDialog.dismiss();
								}
							} else {
								ErrorDialogs.showHttpErrorDialog(PubResourceSpecialReportListActivity.this, rcd,
										ErrorType.LOGIN);
								progressDialog.dismiss();
							}
							break;
						case GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT:
							// The list reply is accepted only on an exact "200". Any other status
							// shows a content error.
							if (rcd.equals("200")) {
								ObjectMapper mapper = new ObjectMapper();
								try {
									// The response is read as a JSON array of objects. Each object
									// becomes a map, and each map is turned into a News through
									// getInstance.
									ArrayList<HashMap<String, Object>> items =
											mapper.readValue(resp,
													ArrayList.class);
									ArrayList<News> news = new ArrayList<News>();
									for (int x = 0; x < items.size(); x++) {
										news.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(items.get(x)));
									}
									
									setNewsItems(news);
									adapter.notifyDataSetChanged();
									loadMoreView.finishLoading();
									ContentCache cache = new ContentCache(getApplicationContext(),
											CacheKey.PUB_RESOURCE);
									CacheEntry entry = new CacheEntry();
									entry.newsList = news;
									// On the first page, the cached entry is replaced by this page
									// alone.
									if (viewMode == ViewModeIds.firstValue)
										cache.savePubNewsList(entry, NewsSectionType.RESOURCE_SPECIAL_REPORT);
									else {
										// merge the new page into the cached list: appended for the next page, prepended on refresh
										if (news.size() != 0) {
											ArrayList<News> existing = cache
													.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT).newsList;
											// For example, with 20 items cached and 20 new ones,
											// thirdValue (load more) yields 40 with the new items
											// last. secondValue puts them first.
											if (viewMode == ViewModeIds.thirdValue)
												existing.addAll(news);
											else if (viewMode == ViewModeIds.secondValue)
												existing.addAll(0, news);
											entry.newsList = existing;
											cache.savePubNewsList(entry, NewsSectionType.RESOURCE_SPECIAL_REPORT);
										}
									}
								} catch (Exception e) {
									// Any parse or cache failure still finishes the load-more
									// footer, then shows a general error.
									loadMoreView.finishLoading();
									ErrorDialogs.showHttpErrorDialog(PubResourceSpecialReportListActivity.this, rcd,
											ErrorType.GENERAL);
								}
							} else {
								ErrorDialogs.showHttpErrorDialog(PubResourceSpecialReportListActivity.this, rcd,
										ErrorType.CONTENT);
							}
							// Reached after both success and error, so the dialog is closed in
							// every case of this action.
							if (progressDialog != null)
								progressDialog.dismiss();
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
	public void loadMore() {
		// thirdValue makes onResult append the returned page to the cached list.
		viewMode = ViewModeIds.thirdValue;
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_RESOURCE);
		CacheEntry entry = cache.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
		// Without a cached item there is no id to continue from, so the footer is stopped and no
		// request is sent.
		if (entry == null || entry.newsList == null || entry.newsList.isEmpty()) {
			loadMoreView.finishLoading();
			return;
		}
		UserCredentials u = userPrefs.getUserProfile();
		listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT, entityType);
		// The last cached item's id, with "next", tells the server where the following page
		// starts.
		listTask.execute(u.email, u.token, u.pubVersion, "MIMS%20Publication", category, "20",
				entry.newsList.get(entry.newsList.size() - 1).id, "next");
	}
	
	@Override
	protected void hideActionBar() {
		((ActionBar) findViewById(R.id.actionbar)).setVisibility(View.GONE);
	}
	
	@Override
	protected void trackScreenView() {
		// A caller of "DiseasePortal" is tracked under the DRC section. Any other caller,
		// including null, is tracked as a brand-portal screen.
		if (caller!=null && caller.equals("DiseasePortal")){
			AnalyticsTracker.trackScreen(getApplication(), "DRC", "DRC News and CME - Special Report List",
					newsName, TrackingProperty.PROP_23,PlatformType.SECOND);
		}else{
			AnalyticsTracker.trackScreen(getApplication(), "BRANDPORTAL", "BRANDPORTAL_SPECIALREPORT",
					newsName, TrackingProperty.PROP_23,PlatformType.SECOND);
		}
	}
	
	@Override
	protected CacheEntry getCachedNews() {
		return (new ContentCache(getApplicationContext(), CacheKey.PUB_RESOURCE))
				.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
	}

	@Override
	protected boolean isSectionHeaderEnabled() {
		// This list shows no section headers.
		return false;
	}

}
