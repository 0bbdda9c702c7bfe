/*
 * Shows a detail pager for news found by a search and keeps each fetched article's JSON in the
 * SEARCH_NEWS cache, keyed by news id. openNewsPageInView renders a card from that cache and
 * records channelId and topicId. A SEARCH_NEWS response for a card goes through
 * handleResultWithView, which renders the card, caches the JSON and, when it is the page on
 * screen, loads an ad tagged with the article's channels. A 401 status starts a login task, and
 * the LOGIN branch then reissues the search with the stored channelId. The two onResult overloads
 * route results, with or without a view and topic pair, to the two handlers.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DefaultBaseModel;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class GeneralNewsSearchDetailActivity extends ClinicalNewsDetailActivity
{

	/**
	 * Cache for the SEARCH_NEWS key, created in onCreate before the parent's creation runs;
	 * cacheNewsResponse and getNewsResponse read it.
	 */
	private ContentCache dataStore;
	/**
	 * Starts as the "channel_id" intent extra and is replaced by each openNewsPageInView call; it
	 * is sent with the search reissued after a re-login.
	 */
	private String channelId = null;
	private String topicId = null;

	@Override
	protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList)
	{
		return new SearchNewsAdapter(this, this, newsList);
	}

	@Override
	protected final BaseSerializable getErrorHandler()
	{
		// Builds a fresh ContentCache for the SEARCH_NEWS key and returns its cached search list
		// entry.
		return new ContentCache(getApplicationContext(), CacheKey.SEARCH_NEWS).getPubNewsList(NewsSectionType.SEARCH_NEWS);
	}

	public void openNewsDetail(News news, String channel)
	{
		// Requests an ad on the pager, tagged with the search section, the joined channel string
		// and the article id.
		loadAdWithTags(pager, createAdListener(), "news-search", channel, news.id, "general-news");
	}

	@Override
	protected final void setupViews()
	{
		// Home goes back, and the two added actions handle font size and sharing; they are kept in
		// the inherited menuListener and pageMenuListener fields.
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new BackButtonAction(this));
		menuListener = new FontSizeAction(this);
		actionBar.addAction(menuListener);
		pageMenuListener = new ShareAction(this);
		actionBar.addAction(pageMenuListener);
	}

	@Override
	protected final void onTodayResponse(ContentCache cache, HashMap<String, Object> result)
	{
	}

	@Override
	protected final void onTopicResponse(ContentCache cache, HashMap<String, Object> result)
	{
	}

	@Override
	protected final void refreshContent()
	{
	}

	/**
	 * Parses the raw JSON into a News of the given middleware type, then stores the JSON under
	 * news.id in the cached entry and saves it. A second response for the same id replaces the
	 * first. The ad for the article is loaded only when the page at currentPosition has an id
	 * equal to topic.
	 */
	@Override
	final void cacheNewsResponse(String result, String topic, MiddlewareType middlewareType) throws java.io.IOException
	{
		CacheEntry cacheEntry = dataStore.getPubNewsList(NewsSectionType.SEARCH_NEWS);
		HashMap<String, Object> responseObj = new ObjectMapper().readValue(result, HashMap.class);
		News news = new News(middlewareType).getInstance(responseObj);
		// When the cached entry has no map yet, one is created so that the put below has a target.
		if (cacheEntry.entries == null)
			cacheEntry.entries = new HashMap<String, String>();

		cacheEntry.entries.put(news.id, result);
		try
		{
			// A failed save is printed and ignored, so the ad step below still runs.
			dataStore.savePubNewsList(cacheEntry, NewsSectionType.SEARCH_NEWS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (newsList.get(currentPosition).id.equals(topic))
		{
			// channel safe urls joined with ';'
			String channel = "";
			for(int i=0; i<news.newsTopicChannels.size();i++)
			{
				channel += news.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
			}
			// The loop leaves a trailing ';', which is trimmed here: safe urls "a" and "b" give
			// "a;b;" and then "a;b". With no channels, the empty string is passed as it is.
			openNewsDetail(news, !channel.equals("") ? channel.substring(0, channel.length()-1) : channel);
		}
	}

	@Override
	protected void openNewsPage(String url, String title, String channel)
	{
		// Only url is reported, as PROP_17; title and channel are not used.
		appConfig.trackPage(getApplication(), "General News Search", "General News Search Detail", url, TrackingProperty.PROP_17, PlatformType.SECOND);
	}

	@Override
	protected final void hideTitleCounter()
	{
		// Replaces the position counter title with the fixed search-news title.
		actionBar.setTitle(R.string.str_search_news);
	}

	@Override
	public final void handleServiceResult(String result, String responseStatus, ApiAction reqType)
	{
		// Handles results that carry no view. A LOGIN status other than 200 or 404 shows a login
		// error dialog. A SEARCH_NEWS 200 updates the title and repopulates the pager.
		switch (reqType)
		{
		case LOGIN:
			if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404"))
			{

			}
			else
				ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.LOGIN);
			break;
		case SEARCH_NEWS:
			if (responseStatus.equals("200"))
			{
				ObjectMapper mapper = new ObjectMapper();
				try
				{
					HashMap<String, Object> responseObj1 = mapper.readValue(result, HashMap.class);
					responseObj1.get("news");
					responseObj1.get("load_more");
					String title = "";
					if (newsList.size() > 1)
					{
						// With currentPosition 1 and five items, this gives "2 of 5"; a single
						// item shows the fixed title instead.
						title = String.format("%d of %d", currentPosition + 1, newsList.size());
						actionBar.setTitle(title);
					}
					else
						actionBar.setTitle(R.string.news_cme_title);

					// Pager repopulation runs through runOnUiThread, so the adapter is touched on
					// the UI thread.
					runOnUiThread(new RepopulatePagerTask(this));

					DefaultBaseModel newsList = new DefaultBaseModel();
					new ContentCache(getApplicationContext(), CacheKey.SEARCH_NEWS).saveNewsList(newsList, NewsSectionType.SEARCH_NEWS);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			else if (responseStatus.equalsIgnoreCase("401"))
			{
				// On 401, LoginTask is run again with the stored email and password.
				UserCredentials values = preferences.getUserProfile();
				contentLoader = new LoginTask(this);
				contentLoader.execute(values.email, values.password);
			}
			else
				ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.CONTENT);
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleResultWithView(String result, String responseStatus, ApiAction reqType, final View view, final String topic)
	{
		// A fresh SessionPreferences is created on every call and assigned to the inherited field.
		preferences = new SessionPreferences(getApplicationContext());
		UserCredentials values = preferences.getUserProfile();
		switch (reqType)
		{

		case LOGIN:
			try
			{
				this.handleResponse(result, responseStatus, this);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			values = preferences.getUserProfile();
			// The search request is reissued with the channelId kept by openNewsPageInView, the
			// card's topic and the token the login stored. This happens even if parsing the login
			// response threw.
			adsHelper = new TopicTask(this, ApiAction.SEARCH_NEWS, getMiddlewareType());
			adsHelper.execute(values.email, values.token, values.version, channelId, topic, view);
			break;
		case SEARCH_NEWS:
			if (responseStatus.equals("200"))
			{
				// The view and topic travel with the task, so the card that made the request is
				// the one rendered.
				runOnUiThread(new InitRecyclerViewTask(this, view, result, topic));
				try
				{
					cacheNewsResponse(result, topic, getMiddlewareType());
				}
				catch (Exception e)
				{
					// Caching errors are logged. The view has already been posted for
					// rendering.
					e.printStackTrace();
				}

			}
			else if (responseStatus.equalsIgnoreCase("401"))
			{
				UserCredentials values1 = preferences.getUserProfile();
				// LoginViewTask is given the view and topic, so that the LOGIN branch above can
				// reissue the search for the same card.
				dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
				dataLoader.execute(values1.email, values1.password, view, topic);
			}
			else
				ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.CONTENT);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(HashMap<String, String> result, ApiAction reqType, Object... params)
	{
		// A null result shows the network error dialog instead of being dispatched.
		if (result == null)
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		else
		{
			try
			{
				// params must hold the View first and the topic String second. A different shape
				// throws here, and the exception is only printed.
				handleResultWithView(result.get("RESPONSE_STRING"), result.get("RESPONSE_STATUS"), reqType, (View) params[0], (String) params[1]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onResult(HashMap<String, String> result, ApiAction reqType)
	{
		if (result == null)
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		else
		{
			try
			{
				// Any exception from the handler is printed and then swallowed.
				handleServiceResult(result.get("RESPONSE_STRING"), result.get("RESPONSE_STATUS"), reqType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void openNewsPageInView(String channelId, String topicId, String topic, View view)
	{
		// Both ids are kept so that a later re-login can reissue the search with this channelId.
		this.channelId = channelId;
		this.topicId = topicId;
		CacheEntry cacheEntry = new ContentCache(getApplicationContext(), CacheKey.SEARCH_NEWS).getPubNewsList(NewsSectionType.SEARCH_NEWS);
		// A linear scan for the cached JSON whose key equals topicId. If there is no match, or no
		// JSON is cached yet, nothing is rendered.
		if (cacheEntry.entries == null)
			return;
		for (Map.Entry<String, String> map : cacheEntry.entries.entrySet())
		{
			String id = map.getKey();
			String response = map.getValue();
			if (id.equals(topicId))
			{
				initRecyclerView(view, response, topicId);
				break;
			}
		}
	}

	@Override
	protected final boolean isContentReady(ContentCache dataStore, String topic)
	{
		// Returns false whatever the cache holds for topic.
		return false;
	}

	@Override
	protected final ApiAction getRequestType()
	{
		return ApiAction.SEARCH_NEWS;
	}

	@Override
	protected final CacheEntry getNewsResponse()
	{
		return dataStore.getPubNewsList(NewsSectionType.SEARCH_NEWS);
	}

	protected MiddlewareType getMiddlewareType()
	{
		// This middleware type is used both to parse responses into News and for the TopicTask
		// sent after re-login.
		return MiddlewareType.TODAY_MIDDLEWARE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// dataStore and channelId are set before super.onCreate, so overridden methods that read
		// them, such as getNewsResponse, find them set if the parent calls them during creation.
		dataStore = new ContentCache(getApplicationContext(), CacheKey.SEARCH_NEWS);
		channelId = getIntent().getStringExtra("channel_id");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runnable posted to the UI thread to rebuild the pager pages after a search response.
	 */
	static final class RepopulatePagerTask implements Runnable
	{
		private GeneralNewsSearchDetailActivity activity;

		RepopulatePagerTask(GeneralNewsSearchDetailActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public final void run()
		{
			NewsDetailPagerAdapter adapter = activity.getPagerAdapter();
			// Repopulates from the static currentPosition, then tells the pager that its pages
			// changed.
			adapter.populatePages(PubAbstractTopicDetailActivityNew.currentPosition);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runnable that renders one search result into the given card view on the UI thread.
	 */
	static final class InitRecyclerViewTask implements Runnable
	{
		private GeneralNewsSearchDetailActivity activity;
		private View view;
		private String result;
		private String topic;

		InitRecyclerViewTask(GeneralNewsSearchDetailActivity activity, View view, String result, String topic)
		{
			this.activity = activity;
			this.view = view;
			this.result = result;
			this.topic = topic;
		}

		@Override
		public final void run()
		{
			activity.initRecyclerView(view, result, topic);
		}

	}
}
