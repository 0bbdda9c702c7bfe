/*
 * Shows the News and CME list, optionally filtered by a channel chosen from a spinner, and keeps
 * the listing cache in step with what was fetched. initViews starts the channel request; its
 * result fills the spinner, and each selection, pull-down, pull-up or loadNews call starts a
 * TopicListTask. Every task reports back through onResult, which switches to the UI thread and
 * branches on the ApiAction. The shared loadMode field, set before each news request, tells
 * onResult whether the returned page replaces the cached list, is appended to it or is prepended
 * to it. selectedChannelId carries the spinner choice into later refreshes.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.NewsChannel;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ChannelListingTask;
import com.priratec.mimsconsult.services.TopicListTask;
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

public class PubNewsCMEListActivity extends PubAbstractTopicListActivity{

	/**
	 * Id of the channel picked in the spinner, or null for the "latest" entry; it is sent as the
	 * last argument of news requests.
	 */
	String selectedChannelId;
	/**
	 * Holds the most recent news request; each new request replaces it.
	 */
	TopicListTask newsTask;
	/**
	 * Request type passed to loadNews, kept so that a LOGIN result can repeat the same listing
	 * request.
	 */
	int listType;
	private ChannelListingTask channelTask;
	/**
	 * Parallel to the spinner entries: index 0 holds null for the "latest" label, so a spinner
	 * position can be used directly as an index here.
	 */
	ArrayList<NewsChannel> channels = new ArrayList<NewsChannel>();
	
	@Override
	protected AdapterView.OnItemClickListener createItemClickListener(
			final ArrayList<News> list) {
		return new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	
				// The click position is one ahead of the list index, so row 1 opens list element
				// 0.
				News news = list.get(position - 1);
	
				if (list != null) {
					if (appHelper.isNetworkAvailable()) {
						ContentCache cache = new ContentCache(
								getApplicationContext(), CacheKey.CACHE_PUB_NEWS_DETAIL); 
						// The chosen article is cached, and the detail screen receives only its
						// index, so it reads the article from this cache.
						cache.saveNews(news.map, NewsSectionType.NEWS_CME);  
	
						// cache the selected article and pass its position in the intent
						Intent principalIntent = new Intent(getApplicationContext(),
								PubNewsCMEDetailActivity.class);
	
						principalIntent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA,
								position - 1);
	
						startActivity(principalIntent);
					} else {
						tracker.showMessageDialog(PubNewsCMEListActivity.this,
								getString(R.string.str_network_error),
								getString(R.string.str_network_error_long_desc), false);
					}
				}
			}
		};
	}
	
	@Override
	protected NewsListAdapter3 createAdapter(Activity activity,
			ArrayList oList) {
		return new NewsList(activity, oList);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	
		// firstValue makes onResult replace the cached listing instead of merging a page into it.
		loadMode = ViewModeIds.firstValue;
	
		UserCredentials profile = userPrefs.getUserProfile();
	
		newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_CME);
		// Unlike the request in loadNews, this passes the selected channel id, so a refresh keeps
		// the spinner filter.
		newsTask.execute(profile.email, profile.token, profile.pubVersion,
				"MIMS%20Publication", "20", selectedChannelId);
	}

	@Override
	protected void loadNews(int requestType) {
	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		
		progressDialog.show();
	
		// Remembered so that the LOGIN branch of onResult can start the same kind of request
		// again.
		this.listType=requestType;
		
		userPrefs = new SessionPreferences(getApplicationContext());
	
		switch (requestType) {
		// Only this request type starts a task; it asks for 20 items with no channel argument.
		case ViewModeIds.firstValue:
			UserCredentials profile = userPrefs.getUserProfile();
			
			newsTask = new TopicListTask(this,
					ApiAction.GET_ALL_NEWS_CME);
			newsTask.execute(profile.email, profile.token, profile.pubVersion,
					"MIMS%20Publication", "20");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(final HashMap<String, String> dataResponse,
			final ApiAction apiAction) {

		// A null response means the request produced nothing, so the dialog and the
		// pull-to-refresh spinner are closed and a generic error is shown.
		if (dataResponse == null)
		{
			if(progressDialog!=null){
				progressDialog.dismiss(); 
			}
			
			tracker.showMessageDialog(this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
			
			pullToRefreshList.onRefreshComplete();
			
		} else {

			try {
				final String responseBody = dataResponse.get("RESPONSE_STRING");
				final String respCode = dataResponse.get("RESPONSE_STATUS");

				// Every branch touches views, so all of them run on the UI thread.
				runOnUiThread(new Runnable() {

					public void run() {
						switch (apiAction) {

						case LOGIN:
							// A status of 404 is accepted here, the same as 200.
							if (!respCode.equalsIgnoreCase("200") && !respCode.equalsIgnoreCase("404")) {

								ErrorDialogs.showHttpErrorDialog(
										PubNewsCMEListActivity.this, respCode,
										ErrorType.LOGIN);

								progressDialog.dismiss();

							} else {

								try {

									UserCredentials profile = saveResponse(responseBody);

									// After a login succeeds, only the firstValue listing is
									// requested again; other list types stop here.
									if (profile.token != null) {

										switch (listType) {
										case ViewModeIds.firstValue:

											newsTask = new TopicListTask(
													PubNewsCMEListActivity.this,
													ApiAction.GET_ALL_NEWS_CME);
											newsTask.execute(profile.email,
													profile.token, profile.pubVersion,
													"MIMS%20Publication", "20");

											break;

										default:
											break;
										}
									}

								} catch (JSONException e) {

									e.printStackTrace();

									ErrorDialogs.showHttpErrorDialog(
											PubNewsCMEListActivity.this, respCode,
											ErrorType.LOGIN);

									progressDialog.dismiss();
								}
							}

							break;
						case GET_ALL_NEWS_CME:

							if (respCode.equals("200")) {

								ObjectMapper mapper = new ObjectMapper();

								try {
									// The body is expected to be a JSON array of objects, which
									// Jackson reads into a list of maps, one per article.
									ArrayList<HashMap<String, Object>> rawNewsList = mapper
											.readValue(
													responseBody,
													ArrayList.class);

									final ArrayList<News> newsList = new ArrayList<News>();

									for (int i = 0; i < rawNewsList.size(); i++) {
										News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(rawNewsList.get(i));
										
										newsList.add(news);
									}

									showNews(newsList);

									adapter.notifyDataSetChanged();

									pullToRefreshList.onRefreshComplete();

									ContentCache cache = new ContentCache(
											getApplicationContext(),
											CacheKey.CACHE_PUB_LISTING);

									CacheEntry entry = new CacheEntry();

									entry.newsList = newsList;

									// The cache is written after the list is shown, so a failure
									// while writing it still takes the catch branch below and
									// shows the request error.
									if (loadMode == ViewModeIds.firstValue) {
										// newly loaded

										cache.savePubNewsList(entry, NewsSectionType.NEWS_CME);

									} else {
										// saving paginated list

										if (newsList.size() != 0)
										{
											// A page that comes back empty leaves the cache
											// unchanged. Otherwise the page is merged into the
											// cached list: thirdValue appends it after the old
											// items and secondValue puts it in front. For example,
											// 20 cached items and a next page of 20 are saved as
											// 40, with the new ones last.
											CacheEntry oldEntry = cache.getPubNewsList(NewsSectionType.NEWS_CME);

											ArrayList<News> oldList = oldEntry.newsList;

											if (loadMode == ViewModeIds.thirdValue) {
												// load next
												oldList.addAll(newsList);
												
											} else if (loadMode == ViewModeIds.secondValue) {
												// load latest
												oldList.addAll(0, newsList);
											}

											entry.newsList = oldList;
	
											cache.savePubNewsList(entry, NewsSectionType.NEWS_CME);
										}
									}

								} catch (Exception e) {

									e.printStackTrace();

									pullToRefreshList.onRefreshComplete();

									tracker.showMessageDialog(PubNewsCMEListActivity.this,
											getString(R.string.str_request_error),
											getString(R.string.str_network_error_long_desc), false);
								}

							} else {

								ErrorDialogs.showHttpErrorDialog(PubNewsCMEListActivity.this,
										respCode, ErrorType.LISTING);

								pullToRefreshList.onRefreshComplete();

							}
							
							// Runs after both the success and the error branch, so the dialog
							// always closes once a news result is handled.
							if(progressDialog!=null){
								progressDialog.dismiss(); 
							}
							
							break;
							
						case GET_PUB_CHANNEL_LISTING:
	
							// populate the channel names into the spinner
							if (respCode.equals("200")) {
	
								ObjectMapper mapper = new ObjectMapper();
								
								Spinner spinner;
								
								try {
									
									// Each channel object becomes a NewsChannel, and its name is
									// added to the labels at the same index as the channel. For
									// example, raw channel 0 sits at position 1 in both lists.
									ArrayList<HashMap<String, Object>> rawChannels = mapper.readValue(responseBody, ArrayList.class);
									
									// placeholder matching the "latest" entry at position 0
									channels.add(null);
									
									//populate with string
									ArrayList<String> channelNames = new ArrayList<String>();
									channelNames.add(getString(R.string.str_latest_news_cme));
									
									for (int i=0; i< rawChannels.size(); i++)
									{
										NewsChannel channel = new NewsChannel().getInstance(rawChannels.get(i));
										
										channels.add(channel);
										
										channelNames.add(channel.name);
									}
									
									// The listener is set before the adapter. Setting the adapter
									// normally makes the spinner select position 0, which then
									// loads the unfiltered first page.
									spinner = (Spinner) findViewById(R.id.channel_spinner);
									spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
										@Override
										public void onItemSelected(
												AdapterView<?> parent, View view,
												int position, long id) {
											
											UserCredentials profile = userPrefs.getUserProfile();
											
											// begin loading the news
											progressDialog = new ProgressDialog(PubNewsCMEListActivity.this);
											progressDialog.setMessage(loadingMessage);
											progressDialog.setIndeterminate(false);
											progressDialog.setCancelable(true);
											
											progressDialog.show();
											
											newsTask = new TopicListTask(PubNewsCMEListActivity.this,
													ApiAction.GET_ALL_NEWS_CME);
											
											// Position 0 is the "latest" entry, so the channel
											// filter is cleared and the ad uses an empty key. Any
											// other position takes its id and ad key from the
											// channel at that index.
											if (position == 0)
											{
												selectedChannelId = null;
												
												showAdWithKey(pullToRefreshList.getRefreshableView(), createAdListener(), "");
											}
											
											else
											{
												selectedChannelId = channels.get(position).id;	
												
												showAdWithKey(pullToRefreshList.getRefreshableView(), createAdListener(), channels.get(position).adsKey);
											}
											
											// A new channel always starts a fresh first page, so
											// the cached list is replaced rather than merged with
											// items from another channel.
											loadMode = ViewModeIds.firstValue;
											
											newsTask.execute(profile.email, profile.token, profile.pubVersion, "MIMS%20Publication", "20", selectedChannelId);								
										}
					
										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										
										}	
									});
									
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(PubNewsCMEListActivity.this,
											android.R.layout.simple_spinner_item, channelNames);
									
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									
									spinner.setAdapter(adapter);
									
									spinner.setVisibility(View.VISIBLE);
									
								}
								
								catch (Exception e) {
									e
											.printStackTrace();
								}
								
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
								
							}
							break;
						default:
							// Do nothing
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
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	
		// thirdValue tells onResult to append the returned page after the cached items.
		loadMode = ViewModeIds.thirdValue; // set to make paginated call
	
		ContentCache cache = new ContentCache(getApplicationContext(),
				CacheKey.CACHE_PUB_LISTING);
	
		CacheEntry entry = cache.getPubNewsList(NewsSectionType.NEWS_CME);
	
		// Without a cached last item there is no id to page from, so this falls back to a full
		// first-page refresh.
		if (entry == null || entry.newsList == null || entry.newsList.isEmpty()) {
			// nothing cached to page from, load the first page instead
			onPullDownToRefresh(refreshView);
			return;
		}
	
		UserCredentials profile = userPrefs.getUserProfile();
	
		newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_CME);
		// The id of the last cached article is the paging point, "next" asks for items after it,
		// and the channel filter is kept.
		newsTask.execute(profile.email, profile.token, profile.pubVersion,
				"MIMS%20Publication", "20",
				entry.newsList.get(entry.newsList.size() - 1).id, "next", selectedChannelId);
	}
    
    @Override
    protected void initViews()
    {
    	ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setVisibility(View.VISIBLE);
		actionBar.setTitle(R.string.news_cme_title);
		
		userPrefs = new SessionPreferences(getApplicationContext());
		
		UserCredentials creds = userPrefs.getUserProfile();
		
		channelTask = new ChannelListingTask(this, ApiAction.GET_PUB_CHANNEL_LISTING);
		// Starts the channel listing; its result builds the spinner, and the spinner's first
		// selection triggers the first news load.
		channelTask.execute(creds.email, creds.token, creds.pubVersion, "MIMS%20Publication");
    }
    
    @Override
    protected void refreshData() {
    	// Records a page view for the News and CME list.
    	localeManager.trackPage(getApplication(), "News and CME",
    			"News and CME List",null, TrackingProperty.NONE,
    			PlatformType.SECOND);
    }
    
    @Override
    protected CacheEntry loadCache() {
        // Reads the NEWS_CME list stored under the home cache key, not the listing key that
        // onResult writes.
        ContentCache cache = new ContentCache(getApplicationContext(),
                CacheKey.CACHE_HOME);

        return cache.getPubNewsList(NewsSectionType.NEWS_CME);
    }
    
    @Override
    protected boolean hasAds()
    {
    	return true;
    }

}
