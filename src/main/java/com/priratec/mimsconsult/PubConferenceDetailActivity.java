/*
 * Shows conference report detail pages on top of the clinical news detail base activity, with
 * conference JSON held in a content cache chosen by the list type read from the launching intent.
 * openNewsPageInView finds a cached conference by id and renders it, and the detail responses that
 * come back through onResult are written into the cache and used to reload ads with the article's
 * topic channel URLs. A 401 on a detail request starts one login and then repeats the detail
 * request using the conference id, title and anchor saved by openNewsPageInView. loginRetried,
 * shared by both result handlers, allows one automatic login per run of failures and is reset by
 * the next 200.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.BookmarkAction;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.ClinicalNewsListActivity;
import com.priratec.mimsconsult.home.ContentMode;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.home.NewsItem;
import com.priratec.mimsconsult.home.ShareAction;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubConferenceDetailActivity extends ClinicalNewsDetailActivity {
	/**
	 * Set in onCreate from the intent extra; picks which cached conference list every read and
	 * save in this class uses.
	 */
	private PubListType conferenceExtra;

	/**
	 * Saved by openNewsPageInView so that, after a login, the detail request can be sent again
	 * with the same id, title and anchor.
	 */
	private String conferenceId;
	private String conferenceTitle;
	private View anchorView;
	/**
	 * Set true before the automatic login and back to false on any 200 detail response, so a
	 * second 401 in a row shows an error and does not loop.
	 */
	private boolean loginRetried;

	@Override
	protected final BaseSerializable getErrorHandler() {
		// Returns the cached conference list for this list type from the CONFERENCE_LIST cache.
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_LIST);
		return cache.getPubConferenceList(conferenceExtra);
	}

	@Override
	protected final void openNewsPageInView(String title, String newsId, String btnText, View anchor) {

		// Stored before the cache lookup, so a later login retry has them even when no cached
		// conference matches.
		this.conferenceId = newsId;
		this.conferenceTitle = title;
		this.anchorView = anchor;

		ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_LIST);
		CacheEntryList cel = contentCache.getPubConferenceList(conferenceExtra);
		// Scans the cached conferences in order, and the first whose id equals newsId wins; its
		// map is turned into JSON with Gson and rendered. For example, with conferences a and b
		// and newsId b, b's map is rendered on the second pass. With no cache, no list or no
		// match, nothing is rendered and no request is made.
		if(cel != null && cel.conferences != null){
			for(int i = 0; i < cel.conferences.size(); i++){
				Conference c = cel.conferences.get(i);
				if(c.id.equals(newsId)){
					Gson gson = new Gson();
					initRecyclerView(anchor, gson.toJson(c.map), newsId);
					return;
				}
			}
		}
	}

	@Override
	protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newss) {
		return new PubConferenceListAdapter(this, this, newss);
	}

	@Override
	protected final boolean isContentReady(ContentCache contentCache, String title) {
		// A page counts as ready when the cache already holds a conference under this title.
		return contentCache.hasConference(title);
	}

	@Override
	protected final void onTopicResponse(ContentCache contentCache, HashMap<String, Object> jsonByTitle) {
		// Topic responses are saved under the current list type; today responses below delete the
		// matching conference entries instead.
		contentCache.savePubConference(jsonByTitle, conferenceExtra);
	}

	@Override
	protected final void onTodayResponse(ContentCache contentCache, HashMap<String, Object> jsonByTitle) {
		contentCache.deleteConference(jsonByTitle);
	}
	
	@Override
	protected final void setupViews() {
		// Adds three actions next to the back button: font size, bookmark and share, held in
		// menuListener, titleListener and pageMenuListener.
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new BackButtonAction(this));
		menuListener = new FontSizeAction(this);
		actionBar.addAction(menuListener);
		titleListener = new BookmarkAction(this);
		actionBar.addAction(titleListener);
		pageMenuListener = new ShareAction(this);
		actionBar.addAction(pageMenuListener);
	}

	@Override
	protected final void refreshContent() {
		News news = newsList.get(currentPosition);
		// Reads with the CONFERENCE_DETAIL key, while the rest of this class uses CONFERENCE_LIST.
		// The current page's title looks up its raw JSON, Jackson parses it, and News.getInstance
		// rebuilds the item with topic channels. If anything throws, such as a title missing from
		// the map, the trace is printed and the ad is not reloaded.
		ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_DETAIL);
		CacheEntryList cel = contentCache.getPubConferenceList(conferenceExtra);
		ObjectMapper objectMapper = new ObjectMapper();
		if(cel != null){
			try {
				HashMap<String, Object> data = objectMapper.readValue(cel.jsonByTitle.get(news.title), HashMap.class);
				news = news.getInstance(data);
				// Adds each channel safeUrl with a trailing semicolon and then cuts off the last
				// one. Channels x and y give "x;y;" and then "x;y". With no channels the string
				// stays empty.
				String urls = "";

				for (int i = 0; i < news.newsTopicChannels.size(); i++) {
					urls += news.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
				}

				if (!urls.equals("")) {
					urls = urls.substring(0, urls.length()-1);
				}

				loadAdWithTags(pager, createAdListener(), getChannelSafeUrl(), urls, news.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void hideTitleCounter() {
		actionBar.setTitle(R.string.special_report_conference_report);
	}
	
	@Override
	protected final ApiAction getRequestType() {
		return ApiAction.GET_CONFERENCE_DETAIL;
	}
	
	@Override
	protected final CacheEntry getNewsResponse() {
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
		// Next-page data comes from the PUB_NEWS_LIST cache under the conference sublist section.
		return cache.getPubNewsList(NewsSectionType.PUB_CONFERENCE_SUBLIST);
	}

	@Override
	public final ArrayList<BaseModel> loadTopicItems(String topic, String singleUrl) {
		
		// Builds the list in this order: the channel entry, the next article as DETAIL, the
		// previous one as SUMMARY, then most read and latest sections unless cacheOnly is set.
		ArrayList<BaseModel> items = new ArrayList<BaseModel>();
		items.add(new ChannelEntry(topic, serverSource));
		
		// Get sibling news item
		int currentIndex = indexOfNews(singleUrl);
		// With three articles, index 1 adds both neighbours, index 0 adds only the next and index
		// 2 only the previous. A single article adds neither.
		if (currentIndex != newsList.size() - 1) {
			NewsItem newsItem = new NewsItem(newsList.get(currentIndex + 1), this);
			items.add(new NewsRequest(newsItem, this.conferenceTitle, true, ContentMode.DETAIL));
		}
		if (currentIndex != 0) {
			NewsItem newsItem = new NewsItem(newsList.get(currentIndex - 1), this);
			items.add(new NewsRequest(newsItem, this.conferenceTitle, true, ContentMode.SUMMARY));
		}

		if (!this.cacheOnly) {
			// Most read
			ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS_CHANNELS);
			CacheEntry cacheEntry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.MOST_READ_ID);
			if (cacheEntry != null) {
				
				final int LIMIT = 10;
				ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
				// Takes at most ten most read items; a shorter cached list is taken whole.
				for (int i = 0; i < cacheEntry.newsList.size() && i < LIMIT; i++) {
					newsItems.add(new NewsItem(cacheEntry.newsList.get(i), this));
				}

				// The header is added only when a cached most read channel exists, so it never
				// appears with nothing under it.
				items.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));

				for (int i = 0; i < newsItems.size(); i++) {
					items.add(new NewsRequest(newsItems.get(i), ClinicalNewsListActivity.MOST_READ_ID, true));
				}
			}
			
			// Latest News
			cacheEntry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.LATEST_NEWS_ID);
			ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
			if (cacheEntry != null) {
				
				final int LIMIT = 5;
				
				// The latest news section is capped at five items.
				for (int i = 0; i < cacheEntry.newsList.size() && i < LIMIT; i++) {
					newsItems.add(new NewsItem(cacheEntry.newsList.get(i), this));
				}

				items.add(new HomeSection(getString(R.string.str_latest_news), 3, false));

				for (int i = 0; i < newsItems.size(); i++) {
					items.add(new NewsRequest(newsItems.get(i), ClinicalNewsListActivity.LATEST_NEWS_ID, true));
				}
			}
		}
		return items;
	}
	
	@Override
	public final void handleServiceResult(String responseString, String actionStatus, ApiAction requestType) {
		ProgressDialog pd = null;

		// LOGIN results come from the LoginTask started by the 401 branch below. Statuses 200 and
		// 404 are parsed as a login. With a token, the conference detail request is sent again
		// with the saved fields and the method returns. With no token, a parse failure or any
		// other status, a general error dialog is shown.
		switch (requestType) {
			case LOGIN:
				// Redo the detail request only if the login status is acceptable. Otherwise, let it fall to error block
				if (actionStatus.equalsIgnoreCase("200") || actionStatus.equalsIgnoreCase("404")) {
					try {
						UserCredentials credentials = parseUserInfo(responseString);
						if (credentials.token != null) {
							adsHelper = new TopicTask(this, ApiAction.GET_CONFERENCE_DETAIL);
							adsHelper.execute(credentials.email, credentials.token, credentials.pubVersion, 
												conferenceTitle, conferenceId, anchorView);
							return;
						}
						ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.GENERAL);
					}
					catch (JSONException exception) {
						exception.printStackTrace();
						ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.GENERAL);
						if (pd != null) pd.dismiss();
					}
				}
				else {
					ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.GENERAL);
					if (pd != null) pd.dismiss();
				}
				break;

			case GET_CONFERENCE_DETAIL:
				// On 200 the title shows the 1-based position, so position 0 of four pages reads
				// "1 of 4"; a single page gets the CME title instead.
				if (actionStatus.equals("200")) {
					loginRetried = false;
					try {
						if (newsList.size() > 1) 
							actionBar.setTitle(String.format("%d of %d", currentPosition + 1, newsList.size()));
						else
							actionBar.setTitle(R.string.news_cme_title);
						
						// Rebuilds the adapter's pages around the current position and redraws
						// them.
						NewsDetailPagerAdapter pagerAdapter = getPagerAdapter();
						pagerAdapter.populatePages(currentPosition);
						pagerAdapter.notifyDataSetChanged();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (actionStatus.equalsIgnoreCase("401") && !loginRetried) {
					// Retry request here automatically only this once
					loginRetried = true;
					// The automatic login uses the email and password stored in the user profile.
					UserCredentials credentials = preferences.getUserProfile();
					contentLoader = new LoginTask(this);
					contentLoader.execute(credentials.email, credentials.password);
				}
				else {
					// Any other status, including a 401 after a retry, shows a server error
					// dialog.
					ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.SERVER);
				}
				break;
					
			default:
				break;
		}
	}
	
	@Override
	public final void handleResultWithView(final String responseString, String actionStatus, ApiAction requestType, final View anchorView, final String newsId) {
		// Reached through the extra-parameter onResult, which passes the anchor view and news id
		// of the request.
		UserCredentials credentials = preferences.getUserProfile();
		
		switch (requestType) {
		case LOGIN:
			try {
				// Unlike handleServiceResult, the login status is not checked here, so only a
				// JSONException stops the repeated detail request.
				handleResponse(responseString, actionStatus, this);
			} catch (JSONException e1) {
				e1.printStackTrace();
				ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.GENERAL);
				break;
			}
			// Read again after handleResponse, so the repeated request uses the profile as it
			// stands after that call.
			credentials = preferences.getUserProfile();
			adsHelper = new TopicTask(this, ApiAction.GET_CONFERENCE_DETAIL);
			adsHelper.execute(credentials.email, credentials.token, credentials.pubVersion, 
					conferenceTitle, conferenceId, anchorView);
			break;
		case GET_CONFERENCE_DETAIL:
		case GET_NEWS_DETAILS:
			if (actionStatus.equals("200")) {
				loginRetried = false;

				// Rendering is posted to the UI thread, while the parse and cache write below run
				// on the calling thread.
				runOnUiThread(new Runnable() {
					public void run() {
						initRecyclerView(anchorView, responseString, newsId);
					}
				});

				// Creates the list and its map if they are missing, then stores the raw response
				// under the parsed title, replacing any earlier entry with that title.
				ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_LIST);
				CacheEntryList cel = contentCache.getPubConferenceList(conferenceExtra);
				ObjectMapper objectMapper = new ObjectMapper();

				try {
					HashMap<String, Object> data = objectMapper.readValue(responseString, HashMap.class);

					data.get("title");
					News anNews = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);

					if (cel == null)
						cel = new CacheEntryList();

					if(cel.jsonByTitle == null)
						cel.jsonByTitle = new HashMap<String, String>();

					cel.jsonByTitle.put(anNews.title, responseString);
					contentCache.savePubConferenceList(cel, conferenceExtra);

					// Refresh the ad with the topic channels of the current article
					if (newsList.get(currentPosition).id.equals(newsId)) {
						String urls = "";
						for (int i = 0; i < anNews.newsTopicChannels.size(); i++) {
							urls += anNews.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
						}

						if (!urls.equals("")) {
							urls = urls.substring(0, urls.length()-1);
						}
						loadAdWithTags(pager, createAdListener(), getChannelSafeUrl(), urls, anNews.id);
					}
				} catch (Exception e) {
					// Any parse or cache failure is logged by message, and the rendering posted
					// above still runs.
					Log.e("MIMS Log", e.getMessage());
				}

			}
			else if (actionStatus.equalsIgnoreCase("401") && !loginRetried) {
				// Retry request here automatically only this once
				loginRetried = true;
				UserCredentials newCredentials = preferences.getUserProfile();
				// LoginViewTask carries the anchor view and news id, so its result comes back
				// through the extra-parameter onResult to the LOGIN case above.
				dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
				dataLoader.execute(newCredentials.email, newCredentials.password, anchorView, newsId);
			}
			else if (actionStatus.equalsIgnoreCase("500")) {
				// A 500 clears the stack down to GuidelinesMainLayout with a refresh flag and
				// closes this activity.
				Intent intent = new Intent(getApplicationContext(), GuidelinesMainLayout.class);
				intent.putExtra("KEY_REFRESH_DISEASE_FOCUS", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			else {
				ErrorDialogs.showHttpErrorDialog(this, actionStatus, ErrorType.SERVER);
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected final void openNewsPage(final String conferenceId, String btnText, String parentName) {
		// Records a page view for the conference id and opens nothing itself.
		appConfig.trackPage(getApplication(), "NEWS and CME", "Conference Report Detail", conferenceId, TrackingProperty.PROP_17, PlatformType.SECOND);
	}

	// ================================================================================
	// Overrides
	// ================================================================================
	@Override
	public final void onResult(HashMap<String, String> resultHashMap, ApiAction requestType) {
		// A null map means no response came back, so a network error dialog is shown.
		if(resultHashMap == null){
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		}
		else{
			try {
				// The handler gets the response body and status from the RESPONSE_STRING and
				// RESPONSE_STATUS keys, and any exception it throws is printed.
				handleServiceResult(resultHashMap.get("RESPONSE_STRING"), resultHashMap.get("RESPONSE_STATUS"), requestType);
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onResult(HashMap<String, String> resultHashMap, ApiAction requestType,
			Object... extraParams) {
		if(resultHashMap == null){
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		}
		else{
			try {
				// extraParams must hold the View first and then the news id String. Fewer than
				// two, or other types, throw, and the exception is printed.
				handleResultWithView(resultHashMap.get("RESPONSE_STRING"), resultHashMap.get("RESPONSE_STATUS"), requestType, (View) extraParams[0], (String) extraParams[1]);
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Read before super.onCreate so conferenceExtra is already set if the base setup calls any
		// override here that uses it, such as getErrorHandler or refreshContent.
		this.conferenceExtra = (PubListType) intent.getSerializableExtra(REFERENCE_TYPE_KEY);
		
		super.onCreate(savedInstanceState);
	}
}
