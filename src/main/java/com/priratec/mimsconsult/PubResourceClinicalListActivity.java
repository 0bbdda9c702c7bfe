/*
 * Lists the clinical resources: PubResourceListTask fetches pages of publication resources, the
 * JSON array is turned into News items, and the adapter shows them while the PUB_NEWS_LIST cache
 * under RESOURCE_CLINICAL keeps the combined list. viewMode records which kind of load is running,
 * and in onResult it decides whether the cache is replaced, appended to or prepended to.
 * loadInitialPage sets the first-page mode, loadMore the append mode, and loadMore pages after the
 * last cached id. Tapping an item saves it under SELECTED_NEWS and opens the detail screen with
 * its index, and a LOGIN response repeats the list request with the new token.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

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
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceClinicalListActivity extends PubAbstractResourceTopicListActivity
{
    @Override
    protected final AdapterView.OnItemClickListener createItemClickListener(final ArrayList<News> news)
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Positions are shifted by one, so list row 1 maps to item 0, and the same shifted
            	// index is sent to the detail screen as indexExtra.
            	News n = news.get(position-1);
                if(news != null) {
                	// Without a network there is no cache write and no navigation, only a message
                	// dialog.
                	if (appHelper.isNetworkAvailable()) {
                		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SELECTED_NEWS);
                		// The tapped item's raw map is written under SELECTED_NEWS, a separate
                		// cache key from the list kept in PUB_NEWS_LIST, before the detail screen
                		// starts.
                		cache.saveNews(n.map, NewsSectionType.RESOURCE_CLINICAL);
                		
                		Intent detail = new Intent(getApplicationContext(),
                				PubResourceClinicalDetailActivity.class);
                		detail.putExtra(PubAbstractResourceTopicDetailActivity.indexExtra, position-1);
                		detail.putExtra(PubAbstractResourceTopicDetailActivity.entityTypeExtra, entityType);
                		// The detail screen's tracking branches on a caller of "DiseasePortal" and
                		// reports newsName, so both values are forwarded.
                		detail.putExtra("caller", caller);
            			detail.putExtra("name", newsName);
                		startActivity(detail);
            		} else
                        DialogHelper.showMessageDialog(PubResourceClinicalListActivity.this, getString(R.string.str_network_error),
            			getString(R.string.str_network_error_long_desc),
            			false);
            	}
            }
        };
    }

    @Override
    protected final NewsListAdapter3 createAdapter(Activity activity, ArrayList newsList)
    {
        return new ResourceNewsList(activity, newsList);
    }
    
    @Override
	public final void loadInitialPage() {
		// firstValue marks a fresh first page, so onResult replaces the cached list instead of
		// merging into it.
		viewMode = ViewModeIds.firstValue;
		String limit = "20";
		UserCredentials userCrdentials = userPrefs.getUserProfile();
		listTask = new PubResourceListTask(
				PubResourceClinicalListActivity.this,
				ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, entityType);
		listTask.execute(userCrdentials.email,
				userCrdentials.token, userCrdentials.pubVersion,
				"MIMS%20Publication", category, limit);
    }
    
    @Override
    protected final void loadPage(int currentTab)
    {
    	// The dialog cannot be cancelled; it is closed in onResult once a response or a failure
    	// arrives.
    	progressDialog = new ProgressDialog(
                PubResourceClinicalListActivity.this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		loadMode = currentTab;
		userPrefs = new SessionPreferences(getApplicationContext());
		// Only tab 1 (loadMode - 1 == 0) starts a request; other tab values make none. Unlike
		// loadInitialPage, no page size argument is passed.
		switch(loadMode-1) {
			case 0:
				UserCredentials userCrdentials = userPrefs.getUserProfile();
				listTask = new PubResourceListTask( PubResourceClinicalListActivity.this,
                        ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, entityType);
				listTask.execute(userCrdentials.email, userCrdentials.token, 
	                	 userCrdentials.pubVersion, "MIMS%20Publication", category);
				break;
				default:
					break;
		}
    	
    }
    
    @Override
	public final void onResult(final HashMap<String, String> requestDetails,
			final ApiAction actionName) {
		// A null result means no response arrived: the dialog is dismissed and a network error is
		// shown.
		if (requestDetails == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogHelper.showMessageDialog(
					PubResourceClinicalListActivity.this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				final String responseContent = requestDetails
						.get("RESPONSE_STRING");
				final String status = requestDetails.get("RESPONSE_STATUS");
				// All handling runs on the UI thread because it updates the adapter, the load-more
				// view and dialogs.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (actionName) {
						case LOGIN:
							// As in the detail screen, a 404 from login is handled like 200 and
							// the body is parsed for credentials.
							if (status.equalsIgnoreCase("200")
									|| status.equalsIgnoreCase("404")) {
								try {
									UserCredentials userCredentials = parseUserInfo(responseContent);
									if (userCredentials.token != null) {
										// The list request is repeated only for tab 1, with a page
										// size of 20.
										switch (loadMode-1) {
										case 0:
											listTask = new PubResourceListTask(
													PubResourceClinicalListActivity.this,
													ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL,
													entityType);
											listTask.execute(
													userCredentials.email,
													userCredentials.token,
													userCredentials.pubVersion,
													"MIMS%20Publication", category, "20");
											break;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ErrorDialogs.showHttpErrorDialog(
											PubResourceClinicalListActivity.this, status,
											ErrorType.LOGIN_FAILED);
									progressDialog.dismiss();
								}
							} else {
								ErrorDialogs.showHttpErrorDialog(
										PubResourceClinicalListActivity.this,
										status, ErrorType.LOGIN_FAILED);
								progressDialog.dismiss();
							}
							break;
						case GET_PUB_RESOURCE_LIST_FOR_CLINICAL:
							if (status.equals("200")) {
								ObjectMapper mapper = new ObjectMapper();
                                try {
									// The body must be a top-level JSON array of objects; each
									// object becomes one News item, in order.
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> resourceList = mapper
											.readValue(responseContent,
													ArrayList.class);
									ArrayList<News> newsList = new ArrayList<News>();
									for (int i = 0; i < resourceList.size(); i++) {
                                        HashMap<String, Object> dto = resourceList.get(i);
                                        News news = new News(
												MiddlewareType.PUB_MIDDLEWARE)
												.getInstance(dto);
										newsList.add(news);
									}

                                    // The adapter shows only the page just received, while the
                                    // cache below may hold the merged list.
                                    setNewsItems(newsList);
                                    adapter.notifyDataSetChanged();
									loadMoreView.finishLoading();
								    ContentCache cache = new ContentCache(
											PubResourceClinicalListActivity.this
													.getApplicationContext(), CacheKey.PUB_NEWS_LIST);
									// The entry starts with this page alone and is saved as it is
									// when this is a first-page load.
									CacheEntry entry = new CacheEntry();
									entry.newsList = newsList;
									if (viewMode == ViewModeIds.firstValue) {
										cache.savePubNewsList(entry,
												NewsSectionType.RESOURCE_CLINICAL);
									} else {
										// Merge example: with [A, B] cached and [C, D] received,
										// thirdValue (load more) saves [A, B, C, D] and
										// secondValue saves [C, D, A, B]. An empty page leaves the
										// cache untouched, and any other mode saves nothing.
										if (newsList.size() != 0) {
											CacheEntry parsedResponse = cache
													.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
											ArrayList<News> tmpList = parsedResponse.newsList;
											if (viewMode == ViewModeIds.thirdValue) {
												tmpList.addAll(newsList);
											} else if (viewMode == ViewModeIds.secondValue) {
												tmpList.addAll(0, newsList);
											}
											entry.newsList = tmpList;
											cache.savePubNewsList(entry,
													NewsSectionType.RESOURCE_CLINICAL);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									loadMoreView.finishLoading();
									ErrorDialogs.showHttpErrorDialog(PubResourceClinicalListActivity.this, status, ErrorType.GENERAL);
								}
							} else {
                                // Any non-200 list status, 401 included, shows a server error; no
                                // new login is attempted here.
                                ErrorDialogs.showHttpErrorDialog(PubResourceClinicalListActivity.this, status, ErrorType.SERVER_ERROR);
                            }

                            // The progress dialog is dismissed for list responses whether they
                            // succeeded or failed.
                            if(progressDialog != null)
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
	public final void loadMore() {
    	// The next page is requested after the id of the last cached item, with "next" as the
    	// direction. With no item cached, nothing is requested.
    	viewMode = ViewModeIds.thirdValue;
		ContentCache cache = new ContentCache(getApplicationContext(),
				CacheKey.PUB_NEWS_LIST);
		CacheEntry parsedResponse = cache.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
		if (parsedResponse == null || parsedResponse.newsList == null || parsedResponse.newsList.isEmpty()) {
			loadMoreView.finishLoading();
			return;
		}
		UserCredentials userCredentials = userPrefs.getUserProfile();
		listTask = new PubResourceListTask(
				PubResourceClinicalListActivity.this,
				ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, entityType);
		// Two arguments are added to the usual request: the id of the last cached item and the
		// direction "next".
		listTask.execute(userCredentials.email,
				userCredentials.token, userCredentials.pubVersion,
				"MIMS%20Publication", category, "20",
				parsedResponse.newsList.get(parsedResponse.newsList.size()-1).id, "next");
    }
    
    @Override
    protected final void hideActionBar()
    {
        ActionBar headerLayout = (ActionBar) findViewById(R.id.actionbar);
        // Hides the custom action bar view found by R.id.actionbar by setting it to GONE.
        headerLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void trackScreenView()
    {
        // A caller of "DiseasePortal" reports the list under DRC, and any other caller under
        // BRANDPORTAL, each with newsName as PROP_23.
        if(caller != null && caller.equals("DiseasePortal")) {
            AnalyticsTracker.trackPage(getApplication(), "DRC", "DRC News and CME - Clinical Resources List", newsName, TrackingProperty.PROP_23, PlatformType.SECOND);
        } else {
            AnalyticsTracker.trackPage(getApplication(), "BRANDPORTAL", "BRANDPORTAL_CLINICALRESOURCES", newsName, TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    @Override
    protected final CacheEntry getCachedNews()
    {
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
        return cache.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
    }

    @Override
    protected final boolean isSectionHeaderEnabled()
    {
        // The list for this section is shown without section headers.
        return false;
    }
}
