/*
 * Shows the detail pages of the clinical resources section: a pager adapter pages through a list
 * of News items, and each page's detail JSON comes from the network or from the PUB_NEWS_LIST
 * cache under RESOURCE_CLINICAL. Network callbacks arrive at the two onResult overloads. These
 * pass status and body to handleServiceResult for login and list calls, or to handleResultWithView
 * for detail calls that carry a View and key. A 401 starts a login task whose response repeats the
 * refused request with the stored credentials. Each detail response is written into the cached
 * entry's entries map by item id, which openNewsPageInView and refreshContent later read back to
 * draw pages and load ads.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DefaultBaseModel;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceClinicalDetailActivity extends PubAbstractResourceTopicDetailActivity
{
    @Override
    protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList)
    {
        return new ResourceClinicalListAdapter(this, this, newsList);
    }

    @Override
    protected final BaseSerializable getErrorHandler()
    {
        // Hands back the cached clinical list entry from PUB_NEWS_LIST as the error handler
        // object, so the caller gets whatever list was last saved for this section.
        return new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
    }

    @Override
    protected final void onTopicResponse(ContentCache cache, HashMap<String, Object> news)
    {
        // Stores a topic response map in the cache under the clinical section only; other
        // sections' cached news are left alone.
        cache.saveNews(news, NewsSectionType.RESOURCE_CLINICAL);
    }

    @Override
    public final void handleServiceResult(String contentJson, String status, ApiAction action)
    {   
        // Only LOGIN and GET_PUB_RESOURCE_LIST_FOR_CLINICAL are handled; any other action passes
        // through the switch with no effect.
        switch(action) {
            case LOGIN:
				// A 404 from login is treated like 200, so the credentials in the body are parsed
				// in both cases; every other status shows a login-failed dialog.
				if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
					try {
						UserCredentials userCredentials = parseUserInfo(contentJson);
						// Without a token no list request is made and no dialog is shown, so the
						// screen stays as it was.
						if (userCredentials.token != null) {
							resourceItem = new PubResourceListTask(
									PubResourceClinicalDetailActivity.this,
									ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL,
									entityType);
							// Arguments in order: email, token, pubVersion, the URL-encoded source
							// name with "%20" standing for a space, no category (null) and a page
							// size of 20.
							resourceItem.execute(userCredentials.email,
									userCredentials.token,
									userCredentials.pubVersion,
									"MIMS%20Publication", null, "20");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ErrorDialogs.showHttpErrorDialog(
								PubResourceClinicalDetailActivity.this, status,
								ErrorType.LOGIN_FAILED);
					}
				} else {
					ErrorDialogs.showHttpErrorDialog(PubResourceClinicalDetailActivity.this, status, ErrorType.LOGIN_FAILED);
				}
                break;
            case GET_PUB_RESOURCE_LIST_FOR_CLINICAL:
                if (status.equals("200")) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // If the body does not parse as a JSON object, the catch below prints the
                        // error and the title, pages and cache write are all skipped.
                        HashMap<String, Object> parsedResponse = mapper.readValue(contentJson, HashMap.class);
                        parsedResponse.get("news");
                        parsedResponse.get("load_more");
                        if(newsList.size() > 1) {
                            // The title shows a 1-based position, e.g. currentPosition 0 with 5 items
                            // reads "1 of 5". A single item shows the section title instead.
                            actionBar.setTitle(String.format("%d of %d", currentPosition+1, newsList.size()));
                        } else {
                            actionBar.setTitle(R.string.str_clinical_resource_title);
                        }
                        // populatePages is given the current position before notifyDataSetChanged,
                        // so the pager redraws around the page the user is on.
                        NewsDetailPagerAdapter adapter = getPagerAdapter();
                        adapter.populatePages(currentPosition);
                        adapter.notifyDataSetChanged();
                        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
                        cache.saveNewsList(new DefaultBaseModel(), NewsSectionType.RESOURCE_CLINICAL);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (status.equalsIgnoreCase("401")) {
					// A 401 means the session token was refused: logging in again with the stored
					// email and password leads back to the LOGIN case above, which repeats the
					// list request with the new token.
					UserCredentials userCredential = preferences
							.getUserProfile();
					contentLoader = new LoginTask(
							PubResourceClinicalDetailActivity.this);
					contentLoader.execute(userCredential.email,
							userCredential.password);
				} else
					ErrorDialogs.showHttpErrorDialog(PubResourceClinicalDetailActivity.this, status, ErrorType.SERVER_ERROR);
                break;
        }
    }

    @Override
    public final void handleResultWithView(final String contentJson, final String status, ApiAction action, final View v, final String key)
    {
		UserCredentials userCredential = preferences
				.getUserProfile();
		switch (action) {
		// Once the login response is handled and a new session stored, the refused page's detail
		// is requested again with the credentials read after it, for the view and key passed along.
		case LOGIN:
			try {
				// A JSONException from handleResponse shows a login error and stops; statuses
				// other than 200 and 404 stop after handleResponse without retrying.
				handleResponse(contentJson, status, this);
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorDialogs.showHttpErrorDialog(PubResourceClinicalDetailActivity.this, status, ErrorType.LOGIN);
				break;
			}
			if (!status.equalsIgnoreCase("200") && !status.equalsIgnoreCase("404"))
				break;
			userCredential = preferences.getUserProfile();

			// channelId2 is the id last set by openNewsPageInView, so the retried detail request
			// goes to that channel together with the original key and view.
			adsHelper = new TopicTask(PubResourceClinicalDetailActivity.this, ApiAction.GET_NEWS_DETAILS);
			adsHelper.execute(userCredential.email,
					userCredential.token, userCredential.pubVersion,
					channelId2, key, v);
			break;
		case GET_NEWS_DETAILS:
			if (status.equals("200")) {
				// Only the drawing is posted to the UI thread; the cache update below continues on
				// the calling thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initRecyclerView(v, contentJson, key);
					}
				});

				ContentCache cache = new ContentCache(getApplicationContext(),
						CacheKey.PUB_NEWS_LIST);
				CacheEntry entry = cache.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
				ObjectMapper mapper = new ObjectMapper();
				try {
					HashMap<String, Object> dto = mapper.readValue(
							contentJson, HashMap.class);
					News rn = new News(MiddlewareType.PUB_MIDDLEWARE)
							.getInstance(dto);
					if (entry.entries == null)
						entry.entries = new HashMap<String, String>();
					// The raw response is kept by item id, for example id "42" maps to its full
					// detail JSON; a later response for the same id replaces the earlier one.
					entry.entries.put(rn.id, contentJson);

					cache.savePubNewsList(entry, NewsSectionType.RESOURCE_CLINICAL);

					// The ad is reloaded only when the response's key matches the item currently
					// shown, so detail that loads for a neighbouring page does not change the ad.
					if (newsList.get(currentPosition).id.equals(key))
						loadAdWithTags(pager, createAdListener(), rn.adsKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status.equalsIgnoreCase("401")) {
				UserCredentials freshCredential = preferences
						.getUserProfile();
				// The view and key are passed to the login task so that its LOGIN result, handled
				// above, can repeat this same detail request.
				dataLoader = new LoginViewTask(
						PubResourceClinicalDetailActivity.this,
						ApiAction.LOGIN);
				dataLoader.execute(freshCredential.email,
						freshCredential.password, v, key);
			} else if(status.equalsIgnoreCase("500")) {
                // On a 500 the user is sent back to the list screen with KEY_REFRESH set and the
                // same entity type; CLEAR_TOP brings an existing list screen forward, and finish
                // closes this one.
                Intent detail = new Intent(getApplicationContext(), PubResourceClinicalListActivity.class);
                detail.putExtra("KEY_REFRESH", true);
                detail.putExtra(entityTypeExtra, entityType);
                detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detail);
                finish();
            } else
            	ErrorDialogs.showHttpErrorDialog(PubResourceClinicalDetailActivity.this, status, ErrorType.SERVER_ERROR);
			break;
		}
    }

    @Override
    protected final void openNewsPage(String mediaType, String mediaId, String pageType)
    {
        // Two tracking entries are sent: PROP_23 carries newsName and PROP_17 the media id, each
        // built from a fresh ServiceUrls.
        ArrayList<TrackingEntry> entries = new ArrayList<>();
        TrackingEntry vendorIdEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        vendorIdEntry.value = newsName;
        vendorIdEntry.key = TrackingProperty.PROP_23;
        entries.add(vendorIdEntry);
        TrackingEntry mediaIdEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        mediaIdEntry.value = mediaId;
        mediaIdEntry.key = TrackingProperty.PROP_17;
        entries.add(mediaIdEntry);
        // A caller of "DiseasePortal" reports the page under DRC; any other caller, null included,
        // reports under BRANDPORTAL.
        if(caller != null && caller.equals("DiseasePortal")) {
            AnalyticsTracker2.trackPage(getApplication(), "DRC", "DRC News and CME - Clinical Resources Detail", entries, PlatformType.SECOND);
        } else {
            AnalyticsTracker2.trackPage(getApplication(), "BRANDPORTAL", "BRANDPORTAL_CLINICALRESOURCES_DETAIL", entries, PlatformType.SECOND);
        }
    }

    @Override
    protected final void openNewsPageInView(String id, final String key, String
            pageType, final View mainView)
    {
        // Renders the cached detail JSON whose key equals key, stopping at the first match. If no
        // entry matches, or no detail is cached yet, nothing is drawn.
        channelId2 = id;
        // channelId2 is kept for the login retry in handleResultWithView, which reuses it when a
        // detail request is refused with 401.
        ContentCache cache2 = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
        CacheEntry parsedResponse = cache2.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
        if(parsedResponse.entries == null) {
            return;
        }
        for(Map.Entry n2 : parsedResponse.entries.entrySet()) {
            String k = (String) n2.getKey();
            String v = (String) n2.getValue();
            if(k.equals(key)) {
                initRecyclerView(mainView, v, key);
                break;
            }
        }
    }

    @Override
    public final void onResult(HashMap<String, String> result, ApiAction callType)
    {
        // A null result is treated as a network failure and only a message dialog is shown.
        if (result == null) {
            alertHelper.showMessageDialog(PubResourceClinicalDetailActivity.this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                // Exceptions thrown while handling the response are printed and not passed on, so
                // the callback returns normally.
                handleServiceResult(result.get("RESPONSE_STRING"),
                        result.get("RESPONSE_STATUS"), callType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(HashMap<String, String> result, ApiAction callType, Object... data)
    {
        if (result == null) {
            alertHelper.showMessageDialog(PubResourceClinicalDetailActivity.this, getString(R.string.str_request_error),
                getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                // data must hold the View first and the key second; a shorter array or other types
                // throw, and the catch below prints the error.
                handleResultWithView(result.get("RESPONSE_STRING"),
                        result.get("RESPONSE_STATUS"), callType, (View) data[0], (String) data[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final boolean isContentReady(ContentCache cache, String id)
    {
        // A page counts as ready when the cache already holds its news under the clinical section.
        return cache.hasNews(id, NewsSectionType.RESOURCE_CLINICAL);
    }

    @Override
    protected final void onTodayResponse(ContentCache cache, HashMap<String, Object> newsHash)
    {
        // Removes the given news from the clinical section of the cache.
        cache.deleteNews(newsHash, NewsSectionType.RESOURCE_CLINICAL);
    }

    @Override
    protected final void refreshContent()
    {
    	// Reloads the ad for the current page from its cached detail JSON; if nothing is cached
    	// for that id, parsing fails, the exception is ignored and no ad is loaded.
    	News n = newsList.get(currentPosition);
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
        CacheEntry dto = cache.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
        HashMap<String, String> parsedResponse = null;
        ObjectMapper mapper = new ObjectMapper();
        if(dto != null) {
            try {
                parsedResponse = dto.entries;
                String json = parsedResponse.get(n.id);
                HashMap<String, Object> dto2 = mapper.readValue(json, HashMap.class);
                News rn = n.getInstance(dto2);
                loadAdWithTags(pager, createAdListener(), rn.adsKey);
            } catch(Exception ex) {
            }
        }
    }

    @Override
    protected final void hideTitleCounter()
    {
        actionBar.setTitle(R.string.str_clinical_resource_title);
    }

    @Override
    protected final ApiAction getRequestType()
    {
        // Detail pages of this section are fetched with GET_NEWS_DETAILS, the same action that
        // handleResultWithView handles.
        return ApiAction.GET_NEWS_DETAILS;
    }

    @Override
    protected final CacheEntry getNewsResponse()
    {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
        return contentCache.getPubNewsList(NewsSectionType.RESOURCE_CLINICAL);
    }
}
