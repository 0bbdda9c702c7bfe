/*
 * Shows multimedia resource details in a pager by filling in the hooks of the parent detail
 * activity: adapter, action bar actions, cache section and request type. Detail replies are parsed
 * and stored in the PUB_CONTENT cache under their news id, and the ad for the visible page is then
 * loaded. A 401 reply starts a fresh login whose reply leads back to a new detail request, while a
 * 500 reply sends the user back to a refreshed list. openNewsPageInView fills a page from the
 * PUB_CACHED_CONTENT cache and records the channel id used for those repeat requests. Both
 * onResult variants unpack the status and response from the result map and route them to the
 * matching handler.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DefaultBaseModel;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Pager of multimedia resource details. Its cache reads and writes use
 * NewsSectionType.RESOURCE_MULTIMEDIA.
 */
public class PubResourceMultimediaDetailActivity extends PubAbstractResourceTopicDetailActivity {
	private String cacheKey;
	
	@Override
	protected NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
		return new ResourceMultimediaListAdapter(PubResourceMultimediaDetailActivity.this, PubResourceMultimediaDetailActivity.this, newsList);
	}

	@Override
	protected void setupViews() {
		// The back action and a font size action go on the action bar; the font action is also
		// kept in the inherited menuListener field.
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new BackButtonAction(PubResourceMultimediaDetailActivity.this));
		menuListener = new FontSizeAction(PubResourceMultimediaDetailActivity.this);
		actionBar.addAction(menuListener);
	}
	
	@Override
	protected void hideTitleCounter() {
		// Replaces the "n of m" page counter with a fixed multimedia title.
		actionBar.setTitle(R.string.str_multimedia);
	}

	@Override
	protected BaseSerializable getErrorHandler() {
		return new ContentCache(getApplicationContext(), CacheKey.PUB_CONTENT)
				.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
	}

	@Override
	protected CacheEntry getNewsResponse() {
		return new ContentCache(getApplicationContext(), CacheKey.PUB_CONTENT)
				.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
	}

	@Override
	protected ApiAction getRequestType() {
		return ApiAction.GET_NEWS_DETAILS;
	}

	@Override
	protected void onTodayResponse(ContentCache cache, HashMap<String, Object> data) {
		// A "today" reply deletes the matching multimedia news from the cache, while a topic reply
		// saves it.
		cache.deleteNews(data, NewsSectionType.RESOURCE_MULTIMEDIA);
	}

	@Override
	protected void onTopicResponse(ContentCache cache, HashMap<String, Object> data) {
		cache.saveNews(data, NewsSectionType.RESOURCE_MULTIMEDIA);
	}
	
	@Override
	public void handleServiceResult(String response, String status, ApiAction requestType) {
		switch (requestType) {
			case LOGIN:
				// Statuses 200 and 404 are both parsed as a login reply; a reply without a token
				// ends here with no further request or dialog.
				if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
					try {
						UserCredentials userCredentials = parseUserInfo(response);
						if (userCredentials.token != null) {
							// Requests the multimedia resource list with the stored email, token
							// and publication version, a fixed percent-encoded publication name
							// and a null last argument.
							resourceItem = new PubResourceListTask(PubResourceMultimediaDetailActivity.this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, entityType);
							resourceItem.execute(userCredentials.email
									, userCredentials.token
									, userCredentials.pubVersion
									, "MIMS%20Publication"
									, null);
						}
					}
					catch (JSONException e) {
						e.printStackTrace();	

						// A login reply that fails to parse is reported with the same login error
						// dialog as a bad status.
						ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaDetailActivity.this, status, ErrorType.LOGIN_ERROR);
					}
				}
				else {
					ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaDetailActivity.this, status, ErrorType.LOGIN_ERROR);
				}
				break;
			case GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA:
				if (status.equals("200")) {
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						HashMap<String, Object> data = objectMapper.readValue(response, HashMap.class);
						data.get("news");
						data.get("load_more");

						// With more than one item the title shows the page counter, for example
						// currentPosition 2 of 5 items gives "3 of 5"; a single item shows the
						// news title string.
						if (newsList.size() > 1) {
							actionBar.setTitle(String.format("%d of %d", currentPosition+1, newsList.size()));
						} else {
							actionBar.setTitle(R.string.str_resource_news_title);
						}

						NewsDetailPagerAdapter adapter = getPagerAdapter();
						adapter.populatePages(currentPosition);
						adapter.notifyDataSetChanged();

						ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_CONTENT);
						cache.saveNewsList(new DefaultBaseModel(), NewsSectionType.RESOURCE_MULTIMEDIA);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (status.equalsIgnoreCase("401")) {
					// An expired session logs in again with the stored email and password;
					// LoginTask's reply returns here as a LOGIN request.
					UserCredentials userCredentials = preferences.getUserProfile();

					contentLoader = new LoginTask(PubResourceMultimediaDetailActivity.this);
					contentLoader.execute(userCredentials.email
							, userCredentials.password);
				}
				else{
					ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaDetailActivity.this, status, ErrorType.CONTENT_ERROR);
				}
				default:
					break;
		}
	}

	@Override
	public void handleResultWithView(final String responseString, String status, ApiAction requestType, final View view, final String newsId) {
		// Credentials are read here and read again after handleResponse processes a login reply.
		UserCredentials userCredentials = preferences.getUserProfile();
		
		switch (requestType) {
			case LOGIN:
				try {
					// A reply that cannot be parsed shows a login error and stops; a status other
					// than 200 or 404 stops without retrying the page.
					handleResponse(responseString, status, PubResourceMultimediaDetailActivity.this);
				} catch (JSONException e1) {

					e1.printStackTrace();
					ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaDetailActivity.this, status, ErrorType.LOGIN);
					break;
				}
				if (!status.equalsIgnoreCase("200") && !status.equalsIgnoreCase("404"))
					break;
				userCredentials = preferences.getUserProfile();
				// After a re-login that is accepted and whose reply parses, the refused page is
				// requested again through the channelId saved by openNewsPageInView and its news id.
				adsHelper = new TopicTask(PubResourceMultimediaDetailActivity.this, ApiAction.GET_NEWS_DETAILS);
				adsHelper.execute(userCredentials.email
						, userCredentials.token
						, userCredentials.pubVersion
						, channelId2
						, newsId
						, view);

				break;
			case GET_NEWS_DETAILS:
				if (status.equals("200")) {
					// Filling the view is posted to the UI thread, while parsing and caching carry
					// on in the calling thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initRecyclerView(view, responseString, newsId);
						}
					});

					ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_CONTENT);
					CacheEntry map = cache.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						HashMap<String, Object> data = objectMapper.readValue(responseString, HashMap.class);
						News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
						// The entries map is created on first use; put replaces any earlier reply
						// stored under the same news id.
						if (map.entries == null) {
							map.entries = new HashMap<String, String>();
						}
						map.entries.put(news.id, responseString);
						cache.savePubNewsList(map, NewsSectionType.RESOURCE_MULTIMEDIA);

						// Replies for pages other than the one on screen are cached without
						// loading an ad. For example, with page "A" shown, a reply for "B" is
						// stored but no ad loads.
						String currentId = newsList.get(currentPosition).id;
						if (currentId.equals(newsId)) {
							String pageTag = news.adsKey;
							loadAdWithTags(pager, createAdListener(), pageTag);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (status.equalsIgnoreCase("401")) {
					// LoginViewTask carries the view and news id so the LOGIN branch above can
					// request this same page again.
					UserCredentials credentials = preferences.getUserProfile();
					dataLoader = new LoginViewTask(PubResourceMultimediaDetailActivity.this,
							ApiAction.LOGIN);
					dataLoader.execute(credentials.email
							, credentials.password
							, view
							, newsId);
				}
				else if (status.equalsIgnoreCase("500")) {
					//refresh list
					Intent intent = new Intent(getApplicationContext(), PubResourceMultimediaListActivity.class);
					intent.putExtra("KEY_REFRESH", true);

					intent.putExtra(entityTypeExtra, entityType);
					intent.putExtra("caller", caller);
					intent.putExtra("name", newsName);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else {
					ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaDetailActivity.this, status, ErrorType.CONTENT_ERROR);
				}
				
			default:
				break;
		 }
	}
	
	@Override
	protected boolean isContentReady(ContentCache cache, String channelId) {
		return cache.hasNews(channelId, NewsSectionType.RESOURCE_MULTIMEDIA);
	}

	@Override
	protected void openNewsPageInView(String channelId, String cacheKey, final String newsId, View view) {
		// Saved for the repeat detail request made after a re-login.
		this.channelId2 = channelId;
		this.cacheKey = cacheKey;
		ContentCache cache2 = new ContentCache(getApplicationContext(),
				CacheKey.PUB_CACHED_CONTENT);
	    // Reads the separate PUB_CACHED_CONTENT cache and scans its entries for the key equal to
	    // cacheKey. The first match fills the view, with cacheKey used as the news id; when
	    // nothing matches, the view is left unchanged.
	    CacheEntry cacheEntry  = cache2.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
	    if (cacheEntry != null) {
		    if (cacheEntry.entries != null) {
		    	Iterator it = cacheEntry.entries.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry pairs = (Map.Entry)it.next();
			        String key = (String) pairs.getKey();
			        String value = (String) pairs.getValue();
		        	if (key.equals(cacheKey)) {
		        		initRecyclerView(view, value, cacheKey);
		        		break;
		        	}
			    }
		    }
        }
	}
	
	@Override
	protected void refreshContent() {
		// Loads the ad for the current page using the ad key from its cached detail reply, which
		// is looked up by news id. Any exception during lookup or parsing is swallowed, leaving no
		// ad loaded.
		News news = newsList.get(currentPosition);
		
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_CONTENT);
		CacheEntry map = cache.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
		
		ObjectMapper objectMapper = new ObjectMapper();
		if (map != null) {
			try {
				String jsonKey = news.id;
				// cached detail responses are keyed by news id
				Map<String, String> cachedNews = map.entries;
				String jsonValue = cachedNews.get(jsonKey);
				
				HashMap<String, Object> data = objectMapper.readValue(jsonValue, HashMap.class);
				news = news.getInstance(data);

				String pageTag = news.adsKey;
				loadAdWithTags(pager, createAdListener(), pageTag);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onResult(HashMap<String, String> result, ApiAction requestType) {		
		// A null result is reported with the network error message dialog and is not passed on to
		// handleServiceResult.
		if (result == null) {
			alertHelper.showMessageDialog(PubResourceMultimediaDetailActivity.this
					, getString(R.string.str_request_error)
					, getString(R.string.str_network_error_long_desc)
					, false);
		} else {
			try {
				String response = result.get("RESPONSE_STRING");
			    String status = result.get("RESPONSE_STATUS");
			    handleServiceResult(response, status, requestType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResult(HashMap<String, String> result, ApiAction requestType
			, Object... params) {
		if (result == null) {
			alertHelper.showMessageDialog(PubResourceMultimediaDetailActivity.this
					, getString(R.string.str_request_error)
					, getString(R.string.str_network_error_long_desc)
					, false);
		} else {
			try {
				String response = result.get("RESPONSE_STRING");
			    String status = result.get("RESPONSE_STATUS");
			    // params[0] must be a View and params[1] the news id; a wrong type throws
			    // ClassCastException, which the catch only prints.
			    handleResultWithView(response, status, requestType, (View)params[0], (String)params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void openNewsPage(String channelName, String channelId, String cacheKey) {
		// Three tracking entries carry the news name, channel name and channel id. The page name
		// sent to analytics depends on whether the caller equals "DiseasePortal".
		ArrayList<TrackingEntry> trackList = new ArrayList<TrackingEntry>();
	
		TrackingEntry prop23 = new ServiceUrls(getApplicationContext()).createTrackingEntry();
		prop23.value = this.newsName;
		prop23.key = TrackingProperty.PROP_23;
		trackList.add(prop23);
		
		TrackingEntry prop24 = new ServiceUrls(getApplicationContext()).createTrackingEntry();
		prop24.value = channelName;
		prop24.key = TrackingProperty.PROP_24;
		trackList.add(prop24);
		
		TrackingEntry prop17 = new ServiceUrls(getApplicationContext()).createTrackingEntry();
		prop17.value = channelId;
		prop17.key = TrackingProperty.PROP_17;
		trackList.add(prop17);

		if(this.caller != null && this.caller.equals("DiseasePortal")) {
			AnalyticsTracker2.trackPage(this.getApplication(), "DRC", "DRC Multimedia Detail", trackList, PlatformType.SECOND);
		} else {
			AnalyticsTracker2.trackPage(this.getApplication(), "BRANDPORTAL","BRANDPORTAL_MULTIMEDIA_DETAIL", trackList, PlatformType.SECOND );
		}		
	}
	
}
