/*
 * Shows special report details in a pager, one report per page. Each loaded report's raw JSON is
 * kept in the SPECIAL_REPORT cache entry's entries map, keyed by report id. Results arrive through
 * the two onResult overloads. The plain one forwards to handleServiceResult for list and login
 * requests. The one with extra arguments forwards to handleResultWithView for per-page detail and
 * login requests that carry the target view and id. A 401 triggers a new login, and a successful
 * login result re-issues the request. A 500 on a detail request restarts the special report list
 * with a refresh flag and closes this screen. openNewsPageInView renders from the cached body when
 * one exists, and refreshContent reads the same cache to load ads for the current report.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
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

import in.mimsconsult.mims.com.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceSpecialReportDetailActivity extends PubAbstractResourceTopicDetailActivity {
	@Override
	protected final NewsDetailPagerAdapter createPagerAdapter(
			ArrayList<News> newsList) {
		return new ResourceSpecialReportListAdapter(this, this, newsList);
	}

	@Override
	protected final BaseSerializable getErrorHandler() {
		// Returns the cached special report list from the SPECIAL_REPORT key as the error handler
		// object.
		BaseSerializable baseSerializable = new ContentCache(
				getApplicationContext(), CacheKey.SPECIAL_REPORT)
				.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
		return baseSerializable;
	}

	@Override
	protected final void onTopicResponse(ContentCache contentCache,
			HashMap<String, Object> firstNewsMap) {
		contentCache.saveNews(firstNewsMap, NewsSectionType.RESOURCE_SPECIAL_REPORT);
	}

	@Override
	public final void handleServiceResult(final String responseBody,
			final String responseStatus, ApiAction action) {
		switch (action) {
		case LOGIN:
			// A login response with status 200 or 404 is parsed, and any other status shows a
			// generic error.
			if (responseStatus
					.equalsIgnoreCase(HttpURLConnection.HTTP_OK + "")
					|| responseStatus
							.equalsIgnoreCase(HttpURLConnection.HTTP_NOT_FOUND
									+ "")) {

				try {
					UserCredentials userInfo = parseUserInfo(responseBody);

					if (userInfo.token != null) {
						resourceItem = new PubResourceListTask(
								PubResourceSpecialReportDetailActivity.this,
								ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT,entityType);
						// Repeats the special report list request with the new credentials, a null
						// category and "20".
						resourceItem.execute(userInfo.email,
								userInfo.token, userInfo.pubVersion,
								"MIMS%20Publication", null, "20");

					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorDialogs.showHttpErrorDialog(
							PubResourceSpecialReportDetailActivity.this,
							responseStatus, ErrorType.GENERIC_ERROR);
				}
			} else {
				ErrorDialogs.showHttpErrorDialog(
						PubResourceSpecialReportDetailActivity.this,
						responseStatus, ErrorType.GENERIC_ERROR);
			}
			break;
			
		case GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT:
			// On success, the body is parsed as a JSON object before the title and pages are
			// refreshed. A parse failure skips the refresh and is only printed.
			if (responseStatus.equals(HttpURLConnection.HTTP_OK + "")) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					HashMap<String, Object> specialReportMap = mapper.readValue(responseBody,HashMap.class);
					specialReportMap.get("news");
					specialReportMap.get("load_more");

					if (newsList.size() > 1) {
						// With 5 reports and currentPosition 0, the title reads "1 of 5". A single
						// report shows the section title instead.
						actionBar.setTitle(String.format("%d of %d", currentPosition + 1, newsList.size()));
					} else {
						actionBar.setTitle(R.string.str_special_reports);
					}

					// Pages are rebuilt around the current position before the adapter is
					// notified.
					NewsDetailPagerAdapter adapter = getPagerAdapter();
					adapter.populatePages(currentPosition);
					adapter.notifyDataSetChanged();
					
					ContentCache contentCache = new ContentCache(
							getApplicationContext(), CacheKey.SPECIAL_REPORT);
					// The RESOURCE_SPECIAL_REPORT list under the SPECIAL_REPORT key is overwritten
					// with a freshly constructed DefaultBaseModel.
					contentCache.saveNewsList(new DefaultBaseModel(),NewsSectionType.RESOURCE_SPECIAL_REPORT);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (responseStatus.equalsIgnoreCase("401")) { // session expired
				// log in again
				UserCredentials userInfo = preferences.getUserProfile();

				// call login service
				contentLoader = new LoginTask(
						PubResourceSpecialReportDetailActivity.this);
				// Logs in again with the stored email and password after the session expired.
				contentLoader.execute(userInfo.email, userInfo.password);

			} else { 
				ErrorDialogs.showHttpErrorDialog(
				PubResourceSpecialReportDetailActivity.this,
				responseStatus, ErrorType.SERVER_ERROR);
			}
			break;
		}
	}
	
	@Override
	public final void handleResultWithView(final String responseBody,
			final String responseStatus, ApiAction action,final View view, final String time) {
		// The profile is read before the switch; the LOGIN case reads it again after the
		// login response is handled, so the follow-up request uses the stored credentials.
		UserCredentials userInfo = preferences.getUserProfile();
		switch (action) {
		case LOGIN:

			try {
				// The refused page's detail is requested again only once the login response is
				// handled and a new session stored.
				handleResponse(responseBody, responseStatus, this);
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorDialogs.showHttpErrorDialog(PubResourceSpecialReportDetailActivity.this, responseStatus, ErrorType.LOGIN);
				break;
			}
			// When the login status is neither 200 nor 404, the page request is not repeated.
			if (!responseStatus.equalsIgnoreCase("200") && !responseStatus.equalsIgnoreCase("404"))
				break;

			userInfo = preferences.getUserProfile();

			// request the special report page again
			adsHelper = new TopicTask(PubResourceSpecialReportDetailActivity.this, ApiAction.GET_NEWS_DETAILS);
			// channelId2 is the id saved by openNewsPageInView. The view and id travel with the
			// request so that its result can render into the same page.
			adsHelper.execute(userInfo.email, userInfo.token,
					userInfo.pubVersion, channelId2, time, view);

			break;
			
		case GET_NEWS_DETAILS:
			// The page is rendered on the UI thread, while parsing and caching continue on the
			// calling thread.
			if (responseStatus.equals(HttpURLConnection.HTTP_OK + "")) {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initRecyclerView(view, responseBody, time);
						
					}
				});

				ContentCache cache = new ContentCache(
						getApplicationContext(), CacheKey.SPECIAL_REPORT);
				CacheEntry newsRetrObj = cache
						.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);

				final ObjectMapper mapper = new ObjectMapper();

				try {
					HashMap<String, Object> newsMap = mapper.readValue(
							responseBody, HashMap.class);
					News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(newsMap);
					/**
					 * Each time a news detail is opened and successfully
					 * loaded, then put it into the cache
					 */

					if (newsRetrObj.entries == null) {
						newsRetrObj.entries = new HashMap<String, String>();
					}

					// The body is keyed by the id parsed from the response itself, so a later
					// response for the same id replaces the earlier one.
					newsRetrObj.entries.put(news.id, responseBody);
					cache.savePubNewsList(newsRetrObj,
							NewsSectionType.RESOURCE_SPECIAL_REPORT);
				
					
						// Ads are loaded only when the response's id matches the page currently
						// shown, so responses for other pages leave its ads alone.
						if (newsList.get(currentPosition).id.equals(time)) {
							loadAdWithTags(pager, createAdListener(), news.adsKey);
						} 
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (responseStatus.equalsIgnoreCase("401")){ // session expired
				// log in again
				UserCredentials profile = preferences.getUserProfile();
				

				// LoginViewTask carries the view and id along, so the LOGIN case can request the
				// same page again.
				dataLoader = new LoginViewTask(this,
						ApiAction.LOGIN);
				dataLoader.execute(profile.email, profile.password, view,
						time);
			} else if (responseStatus.equalsIgnoreCase("500")){
				// A 500 reopens the special report list with KEY_REFRESH set. CLEAR_TOP reuses an
				// existing list activity in the stack, and finish closes this detail screen.
				Intent special = new Intent(getApplicationContext(), PubResourceSpecialReportListActivity.class);
				special.putExtra(entityTypeExtra, entityType);		
				special.putExtra("KEY_REFRESH", true);
				special.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(special);
				finish();
			}else{
				ErrorDialogs.showHttpErrorDialog(
						PubResourceSpecialReportDetailActivity.this,
						responseStatus, ErrorType.SERVER_ERROR);
			}
		}
	}

	@Override
	protected final void openNewsPage(String newsId, String newsnameID, String siPlatform) {
		// Tracking parameters carry the news name and the given newsnameID under NEWS_NAME and
		// NEWS_ID.
		ArrayList<TrackingEntry> specialReportParam = new ArrayList<TrackingEntry>();
		
		ServiceUrls url2 = new ServiceUrls(getApplicationContext());
		TrackingEntry entry = url2.createTrackingEntry();
		entry.value = newsName;
		entry.key = TrackingProperty.NEWS_NAME;
		specialReportParam.add(entry);

		TrackingEntry newsIdEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
		newsIdEntry.value = newsnameID;
		newsIdEntry.key = TrackingProperty.NEWS_ID;
		specialReportParam.add(newsIdEntry);
		// Opened from "DiseasePortal", the page is tracked under DRC labels, and otherwise under
		// BRANDPORTAL labels.
		if(caller!=null && caller.equals("DiseasePortal")){
			AnalyticsTracker2.trackPage(getApplication(),"DRC", "DRC News and CME - Special Report Detail", specialReportParam,PlatformType.SECOND);
		}else{
			AnalyticsTracker2.trackPage(getApplication(),"BRANDPORTAL", "BRANDPORTAL_SPECIALREPORT_DETAIL", specialReportParam,PlatformType.SECOND);
		}	
	}

	@Override
	protected final void openNewsPageInView(String newsId, String newsnameID, String time,
			View view) {
		// The id is kept so that a later LOGIN result can request this page again.
		channelId2 = newsId;
		ContentCache cache = new ContentCache(
				getApplicationContext(), CacheKey.SPECIAL_REPORT);
		CacheEntry newsRetrObj = cache
				.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
		HashMap<String, String> responseCache = newsRetrObj.entries;

		// responseCache is only created when a detail response is first stored; until then
		// nothing is loaded. The first key equal to newsnameID loads its cached body. When no key
		// matches, nothing is loaded.
		if (responseCache == null) {
			return;
		}
		for (Map.Entry<String, String> eachSetObj : responseCache.entrySet()) {

			String key = eachSetObj.getKey();
			String cachedResponse = eachSetObj.getValue();
			/**
			 * Check if the key really exits on the cache list
			 */
			if (key.equals(newsnameID)) { // true
				StringBuilder sbSelectedView = new StringBuilder();
				sbSelectedView.append("load from cache: " + time);

				initRecyclerView(view, cachedResponse, newsnameID);
				return;// quit the loop
			}
		}
	}

	@Override
	public final void onResult(HashMap<String, String> resultMap, ApiAction action) {
		// A null result shows a request error dialog. Otherwise status and body are forwarded, and
		// any exception is only printed.
		if (null == resultMap) {
			alertHelper.showMessageDialog(PubResourceSpecialReportDetailActivity.this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			/**
			 * Get the status
			 */
			try {
				String responseBody = resultMap.get("RESPONSE_STRING");
				String responseStatus = resultMap.get("RESPONSE_STATUS");

					handleServiceResult(responseBody, responseStatus, action);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	@Override
	public final void onResult(final HashMap<String, String> resultMap, final ApiAction action,Object... args) {
		if (null == resultMap) {
			alertHelper.showMessageDialog(PubResourceSpecialReportDetailActivity.this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
		} else {
			/**
			 * Get the status
			 */
			try {
				String responseBody = resultMap.get("RESPONSE_STRING");
				String responseStatus = resultMap.get("RESPONSE_STATUS");

					// args[0] must be the page view and args[1] the report id. A wrong type
					// throws, and the exception is caught and printed.
					handleResultWithView(responseBody, responseStatus, action,(View) args[0], (String) args[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	@Override
	protected final boolean isContentReady(ContentCache contentCache, String newsId) {
		// A page counts as ready when the cache holds a news entry with this id in the special
		// report section.
		return contentCache.hasNews(newsId, NewsSectionType.RESOURCE_SPECIAL_REPORT);
	}

	@Override
	protected final void onTodayResponse(ContentCache contentCache,
			HashMap<String, Object> firstNewsMap) {
		// Removes the first news map from the special report section of the given cache.
		contentCache.deleteNews(firstNewsMap, NewsSectionType.RESOURCE_SPECIAL_REPORT);
		
	}

	@Override
	protected final void refreshContent() {
		// Loads ads for the current report from its cached body. A missing entry or a parse
		// failure is swallowed, so no ads are loaded.
		News currentNews = newsList.get(currentPosition);
		String newsId = currentNews.id;
		ContentCache contentCache1 = new ContentCache(getApplicationContext(),
				CacheKey.SPECIAL_REPORT);

		CacheEntry newsObj = contentCache1.getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
		ObjectMapper objectMapper = new ObjectMapper();

		if (newsObj != null) {

			try {
				HashMap<String, Object> newsMap = objectMapper.readValue(
						newsObj.entries.get(newsId), HashMap.class);
				News item = currentNews.getInstance(newsMap);
				loadAdWithTags(pager, createAdListener(), item.adsKey);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected final void hideTitleCounter() {
		actionBar.setTitle(R.string.str_special_reports);	
	}

	@Override
	protected final ApiAction getRequestType() {
		// Page detail requests use GET_NEWS_DETAILS, the action handled in handleResultWithView.
		return ApiAction.GET_NEWS_DETAILS;
	}

	@Override
	protected final CacheEntry getNewsResponse() {
		// Returns the same cache entry whose entries map holds the stored detail bodies.
		return new ContentCache(
		getApplicationContext(), CacheKey.SPECIAL_REPORT).getPubNewsList(NewsSectionType.RESOURCE_SPECIAL_REPORT);
	}

}
