/*
 * Shows multimedia items in the clinical news detail screen by overriding its hooks for adapters,
 * caches, tracking and network results. Both onResult overloads take the status and body out of
 * the result map and pass them to handleServiceResult, which has no view, or to
 * handleResultWithView, which carries the view and news id. On a 401 the code runs a login task,
 * and the LOGIN result sends the detail request again with sourceName, reportId and anchorView,
 * which openNewsPageInView stores. A successful detail response is shown, saved as raw JSON in the
 * NEWS_DETAILS multimedia page and used for ad tags, and refreshContent later reads that saved
 * JSON back.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.SpecialReport;
import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.BookmarkAction;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.home.ShareAction;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportCursorPage;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Multimedia variant of the clinical news detail screen. It reads and writes report details in the
 * multimedia list cache.
 */
public class MultimediaDetailActivity extends ClinicalNewsDetailActivity {
	/**
	 * Source, report id and view from the latest openNewsPageInView call; a detail request reuses
	 * them after a re-login, and they stay null until that method runs.
	 */
	private String sourceName;
	private String reportId;
	private View anchorView;
	/**
	 * Set from the "channel" intent extra each time openNewsPage runs and sent as a tracking
	 * property.
	 */
	private String channel;
	@Override
	protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
		// Multimedia pages use their own adapter over the same news list as the base screen.
		return new MultimediaListAdapter(this, this, newsList);
    }
	
	@Override
	protected final BaseSerializable getErrorHandler() {
        // Reads the NEWS_LIST cache, while the detail methods below read and write NEWS_DETAILS.
        return new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST).getMultimediaList();
	}
	@Override
	protected final void onTopicResponse(ContentCache contentCache, HashMap<String, Object> response) {
		contentCache.saveMultimedia(response);
	}
	
	@Override
	public final void handleServiceResult(String result, String status,
			ApiAction requestType) {
		UserCredentials userCredentials;
		// Only LOGIN and GET_MULTIMEDIA_DETAIL are handled; any other request type returns without
		// doing anything.
		switch(requestType) {
			case LOGIN :
				// A 404 is parsed just like a 200; the detail request is sent only when the parsed
				// credentials hold a token, and nothing happens otherwise.
				if(status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
					try {
						userCredentials = parseUserInfo(result);
						final UserCredentials credentials = userCredentials;
						if(credentials.token != null) {
							adsHelper = new TopicTask(MultimediaDetailActivity.this, ApiAction.GET_MULTIMEDIA_DETAIL);
							adsHelper.execute(credentials.email,credentials.token,credentials.pubVersion, sourceName, reportId,anchorView);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ErrorDialogs.showHttpErrorDialog(
								MultimediaDetailActivity.this,
								status,
								ErrorType.LOGIN);
						ProgressDialog dialog = null;
						if (dialog != null) dialog.dismiss();
					}
				} else {
					ErrorDialogs.showHttpErrorDialog(
							MultimediaDetailActivity.this, status,
							ErrorType.LOGIN);
					ProgressDialog dialog = null;
					if (dialog != null) dialog.dismiss();
				}
				break;
			case GET_MULTIMEDIA_DETAIL :
				// Only an exact "200" counts as success here.
				if(status.equals("200")) {
					try {
						// With 5 items and currentPosition 2 the title reads "3 of 5"; a list of
						// one item gets the fixed news title instead.
						if(newsList.size() > 1) {
							actionBar.setTitle(String.format("%d of %d", currentPosition + 1, newsList.size()));
						} else {
							actionBar.setTitle(R.string.news_cme_title);
						}
						NewsDetailPagerAdapter mPagerAdapter =
					                    getPagerAdapter();
						// Pages are rebuilt around the current position first, so the notify that
						// follows redraws the new content.
						mPagerAdapter.populatePages(currentPosition);
						mPagerAdapter.notifyDataSetChanged();
					} catch(Exception e) {
						e.printStackTrace();
					}
				} else {
					// A 401 logs in again with the stored email and password; that result comes
					// back through the two-argument onResult as LOGIN.
					if (status.equalsIgnoreCase("401")) {
						userCredentials = preferences.getUserProfile();
						contentLoader = new LoginTask(MultimediaDetailActivity.this);
						contentLoader.execute(userCredentials.email,
								userCredentials.password);
					} else {
						ErrorDialogs.showHttpErrorDialog(
								MultimediaDetailActivity.this, status,
								ErrorType.REQUEST);
					}
				}
				break;
		}
	}
	@Override
	public final void handleResultWithView(String result, final String status,
			ApiAction requestType, final View view, final String newsId) {
		UserCredentials userCredentials = preferences.getUserProfile();
		switch (requestType) {
			case LOGIN:

				try {
					// A parse failure is only logged, and the detail request below is still sent.
					handleResponse(result, status, this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adsHelper = new TopicTask(MultimediaDetailActivity.this,ApiAction.GET_MULTIMEDIA_DETAIL);
				// The report and source come from the stored fields, but the view is the one
				// passed back by the login task.
				adsHelper.execute(userCredentials.email, userCredentials.token,userCredentials.pubVersion, this.sourceName, this.reportId,view);

				break;
			case GET_MULTIMEDIA_DETAIL:
				if (status.equals("200")) {
					// Drawing is posted to the UI thread, and caching and ad loading go on here
					// without waiting for it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initRecyclerView(view, result,newsId);
						}
					});
					ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_DETAILS);
					SpecialReportCursorPage specialReportPage = cache.getMultimediaList();
					ObjectMapper mapper = new ObjectMapper();
					try {
						HashMap<String, Object> map = mapper.readValue(
								result, HashMap.class);
						map.get("title");
						News instance = (new News(MiddlewareType.PUB_MIDDLEWARE)).getInstance(map);
						// Creates the multimedia page and its details map if they are missing, so
						// the first saved response does not fail.
						if(specialReportPage == null) {
							specialReportPage = new SpecialReportCursorPage();
						}
						if(specialReportPage.cachedDetails == null) {
							specialReportPage.cachedDetails = new HashMap<String, String>();
						}
						// Cache the raw detail JSON keyed by the news title
						specialReportPage.cachedDetails.put(instance.title, result);
						// Items that share a title share one slot, and the later response replaces
						// the earlier one; refreshContent looks the JSON up by the same title.
						cache.saveMultimediaList(specialReportPage);
						// Ads load only when the response belongs to the page on screen, not when
						// it belongs to another page in the list.
						if(newsList.get(currentPosition).id.equals(newsId)) {
							String topicChannels = "";
							// Channels with safe URLs "a" and "b" build "a;b;", and the trailing
							// separator is then cut to give "a;b"; an empty list stays "".
							for (int i = 0; i < instance.newsTopicChannels.size(); i++) {
								topicChannels += instance.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
							}
							if (!topicChannels.equals(""))topicChannels = topicChannels.substring(0, topicChannels.length() - 1);
							
							loadAdWithTags(pager, createAdListener(),getChannelSafeUrl(),topicChannels,instance.id);
							
						}
						
						
					
					} catch (Exception e) {
					  Log.e("MIMS Log",e.getMessage());
					}
				} else {
					// Logs in again and passes the view and news id along, so the LOGIN branch
					// above can repeat this request.
					if (status.equalsIgnoreCase("401")) {
						userCredentials = preferences.getUserProfile();
						dataLoader = new LoginViewTask(
								MultimediaDetailActivity.this,
								ApiAction.LOGIN);
						dataLoader.execute(userCredentials.email,
								userCredentials.password, view,newsId);
					}else if (status.equalsIgnoreCase("500")) {
						Intent intent = new Intent(getApplicationContext(), GuidelinesMainLayout.class);
                        intent.putExtra("KEY_REFRESH_DISEASE_FOCUS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
					} else {
						ErrorDialogs.showHttpErrorDialog(this, status,ErrorType.REQUEST);
					}
				}
				break;
		}
	}
	@Override
	protected final void openNewsPage(String position, String section, String newsTitle) {
		// Sends two tracking entries: PROP_15 holds the intent channel and PROP_8 holds the
		// position.
		ArrayList<TrackingEntry> list = new ArrayList<TrackingEntry>();
        TrackingEntry trackingEntry11 = (new ServiceUrls(this.getApplicationContext())).createTrackingEntry();
        this.channel = this.getIntent().getStringExtra("channel");
        trackingEntry11.value = this.channel;
        trackingEntry11.key = TrackingProperty.PROP_15;
        list.add(trackingEntry11);
        TrackingEntry trackingEntry14 = (new ServiceUrls(this.getApplicationContext())).createTrackingEntry();
        trackingEntry14.value = position;
        trackingEntry14.key = TrackingProperty.PROP_8;
        list.add(trackingEntry14);
		appConfig.trackPage(this.getApplication(), "NEWS and CME", "Multimedia Detail", list, PlatformType.SECOND);
	}
	@Override
	protected final void openNewsPageInView(String sourceName, String newsId,String channelId, View view) {
		// The fields are stored before the cache check, so a later retry has them even when
		// nothing is cached.
		this.reportId = newsId;
		this.sourceName = sourceName;
		this.anchorView = view;
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_DETAILS);
		SpecialReportCursorPage reportPage = cache.getMultimediaList();
		// With no cached page nothing is drawn, and no network request is made here.
		if(reportPage == null) {
			return;
		}
		// Searches the cached items by id and draws the first match from its map, turned into JSON
		// with Gson; when no id matches nothing is drawn.
		for(int j = 0; j < reportPage.items.size(); j++) {
			SpecialReport report = reportPage.items.get(j);
			if(report.id.equals(newsId)) {
				initRecyclerView(view, (new Gson()).toJson(report.map), newsId);
				break;
			}
		}
	}
	@Override
	public final void onResult(HashMap<String, String> result, ApiAction requestType) {
		// A null result means the request got no response, so a network error dialog is shown.
		if(result == null) {
			 alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				handleServiceResult(result.get("RESPONSE_STRING"), result.get("RESPONSE_STATUS"), requestType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public final void onResult(HashMap<String, String> result, ApiAction requestType, Object... others) {
		if(result == null) {
			 alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				// others must hold the view at index 0 and the news id at index 1; a missing or
				// wrong-typed entry throws, and the exception is caught and printed.
				handleResultWithView(result.get("RESPONSE_STRING"), result.get("RESPONSE_STATUS"), requestType, (View) others[0], (String) others[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected final boolean isContentReady(ContentCache cache, String content) {
		// Readiness is judged only from the multimedia part of the cache.
		return cache.hasMultimedia(content);
	}
	
	
	@Override
	protected final void setupViews() {
		// The home action goes back, and font size, bookmark and share are added to the action bar
		// in that order.
		actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setHomeAction(new BackButtonAction(this));
        menuListener = new FontSizeAction(this);
        actionBar.addAction(menuListener);
        titleListener = new BookmarkAction(this);
        actionBar.addAction(titleListener);
        pageMenuListener = new ShareAction(this);
        actionBar.addAction(pageMenuListener);
    }
	@Override
	protected final void onTodayResponse(ContentCache todayCache, HashMap<String, Object> response) {
		// The today response removes multimedia entries from the given cache instead of saving
		// them.
		todayCache.deleteMultimedia(response);
	}
	@Override
	protected final void refreshContent() {
		// Rebuilds the current item from the JSON saved under its title; if the details map or
		// that entry is missing, the exception is printed and no ad loads.
		News currentNews = newsList.get(currentPosition);
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_DETAILS);
		SpecialReportCursorPage specialReportPage = cache.getMultimediaList();
		ObjectMapper mapper = new ObjectMapper();
		if (specialReportPage != null) {
			try {
				HashMap<String, Object> map = mapper.readValue(
						specialReportPage.cachedDetails.get(currentNews.title),
						HashMap.class);
				currentNews = currentNews.getInstance(map);
					String topicChannels = "";
					// Builds the topic tag string the same way as the detail response path, for
					// example "a;b".
					for (int i = 0; i < currentNews.newsTopicChannels.size(); i++) {
						topicChannels += currentNews.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
					}
					if (!topicChannels.equals(""))topicChannels = topicChannels.substring(0, topicChannels.length() - 1);
					loadAdWithTags(pager, createAdListener(),getChannelSafeUrl(),topicChannels,currentNews.id);
			} catch (Exception e) {
			 e.printStackTrace();
			}
		}
	}
	@Override
	protected final void hideTitleCounter() {
		// The title counter is replaced with the fixed multimedia title.
		actionBar.setTitle(getString(R.string.str_multimedia));
	}
	@Override
	protected final ApiAction getRequestType() {
		// Tells the base screen which request type fetches a detail.
		return ApiAction.GET_MULTIMEDIA_DETAIL;
	}
	@Override
	protected final CacheEntry getNewsResponse() {
		// The item list comes from the MULTIMEDIA section of the NEWS_LIST cache.
		return (new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST).getPubNewsList(NewsSectionType.MULTIMEDIA));
	}
}
