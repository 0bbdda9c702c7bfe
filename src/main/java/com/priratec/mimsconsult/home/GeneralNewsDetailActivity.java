/*
 * Shows general-news articles for one channel in a swipeable pager, next to a side list of related
 * articles, and keeps each article's detail JSON in that channel's ContentCache entry. Article
 * detail arrives through the varargs onResult, which renders it into the card view it was
 * requested for and then stores it via cacheNewsDetail, keyed by article id. openNewsPageInView
 * and refreshContent read that stored JSON back. Detail caching and refreshContent both turn an
 * article's topic channels into an ad tag string. A 401 from either result handler starts a login
 * with the stored credentials, after which a news request is made again, and reaching the last
 * page fetches 20 more articles, appends them to newsList, saves the grown list and rebuilds the
 * pager.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.home.task.NewsListTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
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
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class GeneralNewsDetailActivity extends PubAbstractTopicDetailActivityNew {
    /**
     * Id of the article last opened in a card view by openNewsPageInView.
     */
    private String currentNewsId;
    /**
     * Channel whose cache entry this screen reads and writes; set from the "channel_id" extra in
     * onCreate and replaced whenever openNewsPageInView runs.
     */
    String channelId;
    /**
     * Created in onCreate; getErrorHandler reads the channel entry from it.
     */
    private ContentCache newsCache;
    /**
     * Most recent list request, from onLastPageReached or the login branch of onResult; each new
     * request replaces the reference.
     */
    private NewsListTask newsLoader;

    /**
     * Parses the detail JSON into a News, stores the raw JSON in the channel's entries map under
     * the parsed article id rather than the newsId argument, and saves the entry. A failed save is
     * only printed, while parse or lookup errors propagate to the caller. The ad is requested only
     * when newsId still matches the article on the current page, so a response for a page the user
     * has left does not retarget the ad.
     */
    private void cacheNewsDetail(final String responseString, final String newsId, MiddlewareType serverType) throws Exception {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        CacheEntry cacheEntry = contentCache.getGeneralNewsChannel(channelId);
        ObjectMapper mapper = new ObjectMapper();
        HashMap<String, Object> object = mapper.readValue(responseString, HashMap.class);
        News selectedNews = new News(serverType).getInstance(object);
        // A channel entry with no detail map yet gets an empty one before the first put.
        if (cacheEntry.entries == null)
            cacheEntry.entries = new HashMap<String, String>();
        cacheEntry.entries.put(selectedNews.id, responseString);
        // cache the JSON
        try {
            contentCache.saveGeneralNewsChannel(cacheEntry, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.newsList.get(currentPosition).id.equals(newsId)) {
            String categories = "";
            for (int u = 0; u < selectedNews.newsTopicChannels.size(); u++) {
                categories += selectedNews.newsTopicChannels.get(u).newsChannel.safeUrl + ";";
            }
            // Drops the trailing separator, e.g. safe URLs "a" and "b" give "a;b;" and then "a;b";
            // with no topic channels the string stays empty.
            if (!categories.equals("")) categories = categories.substring(0, categories.length() - 1);
            loadAdWithTags(pager, createAdListener(), getChannelSafeUrl(), categories, selectedNews.id);
        }
    }

    /**
     * Every pager rebuild, including the one in onLastPageReached, goes through here and gets a
     * NewsDetailPagerAdapter2.
     */
    @Override
    protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
        return new NewsDetailPagerAdapter2(this, this, newsList);
    }

    @Override
    protected final BaseSerializable getErrorHandler() {
        // Hands the current channel's cache entry from newsCache to the base class as its error
        // handler.
        return newsCache.getGeneralNewsChannel(channelId);
    }

    @Override
    public final ArrayList<BaseModel> loadTopicItems(String title, String id) {
        ArrayList<BaseModel> itemList = new ArrayList<BaseModel>();
        itemList.add(new ChannelEntry(title, serverSource));
        int pos = indexOfNews(id);
        if (pos != newsList.size() - 1) {
            NewsItem nextNews = new NewsItem(newsList.get(pos + 1), this);
            itemList.add(new NewsRequest(nextNews, channelId, true, ContentMode.DETAIL));
        }
        if (pos != 0) {
            NewsItem prevNews = new NewsItem(newsList.get(pos - 1), this);
            itemList.add(new NewsRequest(prevNews, channelId, true, ContentMode.SUMMARY));
        }
        ContentCache ncache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        CacheEntry ce1 = ncache.getGeneralNewsChannel(GeneralNewsListActivity.MOST_READ_ID);
        ArrayList<NewsItem> listData1 = new ArrayList<NewsItem>();
        for (int i = 0; i < ce1.newsList.size() && i < 10; i++) {
            News n = ce1.newsList.get(i);
            NewsItem item = new NewsItem(n, this);
            listData1.add(item);
        }
        // The section header is added even when no most-read articles are cached.
        itemList.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));
        for (int i = 0; i < listData1.size(); i++)
            itemList.add(new NewsRequest(listData1.get(i), GeneralNewsListActivity.MOST_READ_ID, true));

        CacheEntry ce2 = ncache.getGeneralNewsChannel(GeneralNewsListActivity.LATEST_NEWS_ID);
        ArrayList<NewsItem> listData2 = new ArrayList<NewsItem>();
        for (int i = 0; i < ce2.newsList.size() && i < 5; i++) {
            News n = ce2.newsList.get(i);
            NewsItem item = new NewsItem(n, this);
            listData2.add(item);
        }
        itemList.add(new HomeSection(getString(R.string.str_latest_news), 3, false));
        for (int i = 0; i < listData2.size(); i++)
            itemList.add(new NewsRequest(listData2.get(i), GeneralNewsListActivity.LATEST_NEWS_ID, true));

        return itemList;
    }

    /**
     * Opens a new detail screen for the requested article. The position is used unchanged only
     * when the channel matches this screen's; otherwise the index is looked up in that channel's
     * cache and is -1 when the article is not found there.
     */
    @Override
    public final void onAdRequested(int position, String channel_id, String news_id, String channel_url) {
        int pageIndex = position;
        if (!TextUtils.equals(channel_id, channelId)) {
            pageIndex = findNewsPosition(channel_id, news_id);
        }
        Intent intent = new Intent(this, GeneralNewsDetailActivity.class);
        intent.putExtra(INDEX_KEY, pageIndex);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("channel_safe_url", channel_url);
        startActivity(intent);
    }

    /**
     * Topic responses are saved into the GENERAL_NEWS section of the cache, while onTodayResponse
     * deletes from that section instead.
     */
    @Override
    protected final void onTopicResponse(ContentCache contentCache, HashMap<String, Object> newsResp) {
        contentCache.saveNews(newsResp, NewsSectionType.GENERAL_NEWS);
    }

    /**
     * Requests 20 more articles for the channel, continuing after newsId with "next" when it is
     * given, or from the start when it is null. The anonymous callback handles the result itself
     * instead of this activity's onResult, and a null result is ignored without any message.
     */
    @Override
    protected final void onLastPageReached(final String newsId) {
        newsLoader = new NewsListTask(new ServiceCallback() {
            @Override
            public final void onResult(HashMap<String, String> rst, ApiAction what) {
                if (rst != null) {
                    // try to get response
                    try {
                        String respJson = rst.get("RESPONSE_STRING");
                        String status = rst.get("RESPONSE_STATUS");

                        // Any non-200 status goes to the catch below and shows the network error
                        // dialog.
                        if (!status.equals("200")) {
                            throw new Exception("Failed to Load!");
                        }

                        ObjectMapper mapper = new ObjectMapper();
                        ArrayList<HashMap> list = mapper.readValue(respJson, ArrayList.class);
                        // Index of the last article before appending; with 20 articles already
                        // loaded it is 19, so the first new one sits at 20.
                        int mNewsPosition = newsList.size() - 1;
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, Object> map = list.get(i);
                            News tNews = new News(MiddlewareType.TODAY_MIDDLEWARE).getInstance(map);
                            newsList.add(tNews);
                        }
                        // An empty page changes nothing: no cache write and no pager rebuild.
                        if (list.size() != 0) {
                            ContentCache ncache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
                            CacheEntry ce = new CacheEntry();
                            ce = ncache.getGeneralNewsChannel(channelId);
                            // The whole grown list replaces the cached one, so a later visit
                            // starts with every article loaded so far.
                            ce.newsList = newsList;
                            ncache.saveGeneralNewsChannel(ce, channelId);

                            NewsItem nextNews = new NewsItem(newsList.get(mNewsPosition + 1), GeneralNewsDetailActivity.this);
                            // Index 1 is the slot loadTopicItems uses for the next-article
                            // request, right after the channel header at index 0.
                            topicItems.add(1, new NewsRequest(nextNews, channelId, true, ContentMode.DETAIL));
                            recyclerAdapter.notifyDataSetChanged();

                            // The pager is rebuilt from scratch and returned to the old last page,
                            // where the user was.
                            pagerAdapter = createPagerAdapter(newsList);
                            pagerAdapter.populatePages(mNewsPosition);
                            pager.setAdapter(pagerAdapter);
                            pagerAdapter.notifyDataSetChanged();
                            pager.setCurrentItem(mNewsPosition);

                            // E.g. position 19 with 40 articles gives "20 of 40".
                            actionBar.setTitle(String.format("%d of %d", mNewsPosition + 1, newsList.size()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertHelper.showMessageDialog(GeneralNewsDetailActivity.this, getString(R.string.str_request_error),
                                getString(R.string.str_network_error_long_desc), false);
                    }
                }
            }

            // Gives the task the application context through the activity.
            @Override
            public final Context getApplicationContext() {
                return GeneralNewsDetailActivity.this.getApplicationContext();
            }
        }, ApiAction.GET_GENERAL_NEWS, channelId, MiddlewareType.TODAY_MIDDLEWARE);

        // The list request is authenticated with the saved user profile.
        UserCredentials userCredentials = preferences.getUserProfile();
        if (newsId != null) {
            newsLoader.execute(userCredentials.email, userCredentials.token, userCredentials.version, "20", newsId, "next");
        } else {
            newsLoader.execute(userCredentials.email, userCredentials.token, userCredentials.version, "20");
        }
    }

    /**
     * Only records an analytics page view: PROP_17 carries the article id and PROP_26 the title,
     * which is left out when the title is null.
     */
    @Override
    protected final void openNewsPage(String channelId, String id, String title) {
        ArrayList<TrackingEntry> trackingEntries = new ArrayList<TrackingEntry>();
        TrackingEntry trackingEntry = appConfig.createTrackingEntry();
        trackingEntry.key = TrackingProperty.PROP_17;
        trackingEntry.value = id;
        trackingEntries.add(trackingEntry);

        if (title != null) {
            TrackingEntry title_entry = appConfig.createTrackingEntry();
            title_entry.key = TrackingProperty.PROP_26;
            title_entry.value = title;
            trackingEntries.add(title_entry);
        }
        appConfig.trackPage(getApplication(), "General News", "General News Detail", trackingEntries, PlatformType.SECOND);
    }

    /**
     * Updates channelId and currentNewsId, then renders the article from cached JSON if the
     * channel entry holds it. When the entry, its map or the article is missing, nothing is
     * rendered here.
     */
    @Override
    protected final void openNewsPageInView(String channelId, String id, String title, View recyclerView) {
        this.channelId = channelId;
        this.currentNewsId = id;

        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        CacheEntry cacheEntry = contentCache.getGeneralNewsChannel(channelId);
        if (cacheEntry != null && cacheEntry.entries != null) {
            Iterator<Map.Entry<String, String>> iterator = cacheEntry.entries.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String idC = entry.getKey();
                String response = entry.getValue();
                // Stops at the first key equal to id; map keys are unique, so at most one entry
                // matches.
                if (idC.equals(id)) {
                    StringBuilder builder = new StringBuilder("load from cache: ");
                    builder.append(title);
                    initRecyclerView(recyclerView, response, id);
                    return;
                }
            }
        }
    }

    /**
     * Handles list and login results. A null result shows the network error dialog, and any
     * exception thrown while handling is printed and dropped.
     */
    @Override
    public final void onResult(HashMap<String, String> rst, ApiAction what) {
        if (rst == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc),
                    false);
            return;
        }
        try {
            String respJson = rst.get("RESPONSE_STRING");
            String status = rst.get("RESPONSE_STATUS");
            switch (what) {
                case LOGIN:
                    // Both 200 and 404 count as login outcomes and go on to parse the user info;
                    // any other status shows the login error dialog.
                    if (!status.equalsIgnoreCase("200") && !status.equalsIgnoreCase("404")) {
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                        break;
                    }
                    try {
                        UserCredentials userCredentials = parseUserInfo(respJson);
                        // A new 20-article list request starts only when the parsed credentials
                        // carry a token, with this activity as its callback.
                        if (userCredentials.token != null) {
                            // start news loader
                            newsLoader = new NewsListTask(this, ApiAction.GET_GENERAL_NEWS, channelId, MiddlewareType.TODAY_MIDDLEWARE);
                            newsLoader.execute(userCredentials.email, userCredentials.token, userCredentials.version, "20");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                    }
                    break;
                case GET_GENERAL_NEWS:
                    if (status.equals("200")) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            Map<String, Object> respMap = mapper.readValue(respJson, HashMap.class);
                            respMap.get("news");
                            respMap.get("load_more");
                            // The counter, e.g. "3 of 10" for currentPosition 2, appears only when
                            // there is more than one article.
                            if (this.newsList.size() > 1) {
                                actionBar.setTitle(String.format("%d of %d", currentPosition + 1, newsList.size()));
                            } else {
                                actionBar.setTitle(R.string.news_cme_title);
                            }
                            // Pages around currentPosition are repopulated on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    NewsDetailPagerAdapter pagerAdapter = getPagerAdapter();
                                    pagerAdapter.populatePages(currentPosition);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    } else if (status.equalsIgnoreCase("401")) {
                        // On a 401, logs in again with the stored email and password, with this
                        // activity as the LoginTask's callback.
                        UserCredentials userCredentials = preferences.getUserProfile();
                        contentLoader = new LoginTask(this);
                        contentLoader.execute(userCredentials.email, userCredentials.password);
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.CONTENT);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Handles detail requests bound to a card view. args[0] must be the card View and args[1] its
     * article id; a missing or mistyped argument throws and is swallowed by the outer catch like
     * any other failure.
     */
    @Override
    public final void onResult(HashMap<String, String> rst, ApiAction what, Object... args) {
        if (rst == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc),
                    false);
            return;
        }
        try {
            String respJson = rst.get("RESPONSE_STRING");
            String status = rst.get("RESPONSE_STATUS");
            String cardId = "";
            View cardView = (View) args[0];
            cardId = (String) args[1];
            preferences = new SessionPreferences(getApplicationContext());
            UserCredentials userCredentials = preferences.getUserProfile();
            switch (what) {
                case LOGIN:
                    try {
                        handleResponse(respJson, status, GeneralNewsDetailActivity.this);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    userCredentials = preferences.getUserProfile();
                    adsHelper = new TopicTask(this, ApiAction.GET_GENERAL_NEWS, MiddlewareType.TODAY_MIDDLEWARE);
                    // After login handling, the detail for the card's id is requested again for
                    // the same card view, with the token the login stored.
                    adsHelper.execute(userCredentials.email, userCredentials.token, userCredentials.version, channelId, cardId, cardView);
                    break;


                case GET_GENERAL_NEWS:
                    if (status.equals("200")) {
                        // Final copies so the Runnable can capture them.
                        final View viewRecycler = cardView;
                        final String newsId = cardId;
                        // Rendering goes to the UI thread, while the caching below runs on the
                        // calling thread and ignores any failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                initRecyclerView(viewRecycler, respJson, newsId);
                            }
                        });

                        try {
                            cacheNewsDetail(respJson, newsId, MiddlewareType.TODAY_MIDDLEWARE);
                        } catch (Exception e2) {
                        }

                    } else if (status.equalsIgnoreCase("401")) {
                        UserCredentials userCredentials2 = preferences.getUserProfile();
                        // The re-login passes the card view and id in the same order the LOGIN
                        // branch reads them back from args.
                        dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                        dataLoader.execute(userCredentials2.email, userCredentials2.password, cardView, cardId);
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.CONTENT);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Content counts as ready when the cache holds news for currentView in the GENERAL_NEWS
     * section.
     */
    @Override
    protected final boolean isContentReady(ContentCache cache, String currentView) {
        return cache.hasNews(currentView, NewsSectionType.GENERAL_NEWS);
    }

    /**
     * Returns the index of the first cached article with this id in the channel's list, or -1 when
     * the channel has no entry or nothing matches; e.g. cached ids a, b, c and id b give 1.
     */
    @Override
    protected final int findNewsPosition(String channel_id, String id) {
        int rstIdx = -1;
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        CacheEntry cacheEntry = contentCache.getGeneralNewsChannel(channel_id);
        if (cacheEntry == null) {
            return rstIdx;
        }
        for (int j = 0; j < cacheEntry.newsList.size(); j++) {
            News news = cacheEntry.newsList.get(j);
            if (news.id.equals(id)) {
                rstIdx = j;
                break;
            }
        }
        return rstIdx;
    }

    /**
     * Sets the home action to back, then adds the font size, bookmark and share actions in that
     * order, keeping each listener in its field.
     */
    @Override
    protected final void setupViews() {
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
    protected final void onTodayResponse(ContentCache cache, HashMap<String, Object> newsResp) {
        cache.deleteNews(newsResp, NewsSectionType.GENERAL_NEWS);
    }

    /**
     * Requests the ad again for the current page, building the tag string from the cached detail
     * JSON of its article. Any failure while parsing that JSON or building the tags is printed and
     * ends the method without an ad request, and a null channel entry skips the request as well.
     */
    @Override
    protected final void refreshContent() {
        News selectedNews = null;
        News currentNews = this.newsList.get(currentPosition);
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        ObjectMapper objectMapper = new ObjectMapper();
        CacheEntry cachedResponse = null;
        HashMap<String, Object> newsItem = null;
        cachedResponse = contentCache.getGeneralNewsChannel(channelId);

        if (cachedResponse != null) {

            try {

                newsItem = objectMapper.readValue(cachedResponse.entries.get(currentNews.id), HashMap.class);
                selectedNews = currentNews.getInstance(newsItem);
                String categories = "";
                for (int u = 0; u < selectedNews.newsTopicChannels.size(); u++) {
                    categories += selectedNews.newsTopicChannels.get(u).newsChannel.safeUrl + ";";
                }
                if (!categories.equals("")) categories = categories.substring(0, categories.length() - 1);
                loadAdWithTags(pager, createAdListener(), getChannelSafeUrl(), categories, selectedNews.id);

            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
    }

    /**
     * Replaces the "n of m" counter with the section title.
     */
    @Override
    protected final void hideTitleCounter() {
        actionBar.setTitle(R.string.home_general_news);
    }

    @Override
    protected final ApiAction getRequestType() {
        return ApiAction.GET_GENERAL_NEWS;
    }

    /**
     * When the caller is "Bookmark", returns the section-wide pub news list for GENERAL_NEWS;
     * otherwise returns the current channel's entry.
     */
    @Override
    protected final CacheEntry getNewsResponse() {
        CacheEntry cacheEntry = null;
        if (caller != null && caller.equals("Bookmark")) {
            cacheEntry = new ContentCache(getApplicationContext(), CacheKey.DEFAULT).getPubNewsList(NewsSectionType.GENERAL_NEWS);
        } else {
            cacheEntry = new ContentCache(getApplicationContext(), CacheKey.DEFAULT).getGeneralNewsChannel(channelId);
        }
        return cacheEntry;
    }

    /**
     * The fully qualified class name serves as the key.
     */
    @Override
    public final String getActivityKey() {
        return getClass().getName();
    }

    /**
     * The channel id also serves as the channel name.
     */
    @Override
    protected final String getChannelName() {
        return channelId;
    }

    /**
     * channelId, newsCache and preferences are assigned before super.onCreate, so any override it
     * calls, such as getNewsResponse or getErrorHandler, finds them set.
     */
    @Override
    public void onCreate(Bundle bundle) {
        preferences = new SessionPreferences(getApplicationContext());
        newsCache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
        channelId = getIntent().getStringExtra("channel_id");

        super.onCreate(bundle);
    }
}
