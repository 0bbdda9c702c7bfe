/*
 * Shows clinical news articles in a swipeable pager and a list beside it, using the news cache
 * entry of one channel, whose id comes from the "channel_id" intent extra. The article list, the
 * stored JSON for each article, and the Most Read and Latest News lists all come from ContentCache
 * channel entries. A detail response is shown through initRecyclerView, saved back into the
 * channel entry, and used for tagged ad requests. Network results arrive through two onResult
 * overloads: the one carrying a view and an item id goes to handleResultWithView, the other to
 * handleServiceResult. On a 401, both log in again with the stored email and password and then
 * fetch again. Reaching the last page loads 20 more articles, appends them to newsList, saves them
 * to the cache and rebuilds the pager.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class ClinicalNewsDetailActivity extends PubAbstractTopicDetailActivityNew {
    /**
     * Channel whose cache entry backs lookups, ads, detail fetches and cache writes; set from the
     * intent in onCreate and replaced by openNewsPageInView, so later fetches and writes go to the
     * channel of the last opened page.
     */
    String channelId;
    private NewsListTask newsLoader;
    private ContentCache newsCache;
    private String newsId;
    /**
     * When true, loadTopicItems leaves out the Most Read and Latest News sections and returns only
     * the channel header and neighbour requests.
     */
    protected boolean cacheOnly = false;


    @Override
    protected final NewsItem createPageItem(News news) {
        NewsItem item = new NewsItem(news, this);
        // The first cover image supplies the thumbnail; an article with an empty cover list falls
        // back to its priority channel's square thumbnail.
        if (news.coverImageItems.size() != 0) {
            item.thumbnailUrl = news.coverImageItems.get(0).squareThumbnailImageUrl;
        }else{
            item.thumbnailUrl = news.newsPriorityChannel.newsChannel.squareThumbnailImageUrl;
        }
        return item;
    }

    @Override
    protected NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
        return new NewsDetailAdapter(this, ClinicalNewsDetailActivity.this, newsList);
    }

    @Override
    public final void onAdRequested(int pos, String channelId, String newsId, String channelSafeUrl) {
        // An index from a different channel is useless in the current list, so it is replaced by
        // the article's index in that channel's cached list; this is -1 when that channel has
        // nothing cached or lacks the article.
        if (!TextUtils.equals(this.channelId, channelId)) {
            pos = findNewsPosition(channelId, newsId);
        }
        // These are the extras that onCreate and the superclass read back when the new instance of
        // this screen starts.
        Intent intent = new Intent(this, ClinicalNewsDetailActivity.class);
        intent.putExtra(INDEX_KEY, pos);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_safe_url", channelSafeUrl);
        startActivity(intent);
    }

    @Override
    protected void onTopicResponse(ContentCache cache, HashMap<String, Object> topicItemMap) {
        // Topic responses are stored under the NEWS_CME section, the same section that
        // isContentReady and the Bookmark path of getNewsResponse read.
        cache.saveNews(topicItemMap, NewsSectionType.NEWS_CME);

    }

    @Override
    protected void onTodayResponse(ContentCache cache, HashMap<String, Object> newsItemMap) {
        cache.deleteNews(newsItemMap, NewsSectionType.NEWS_CME);
    }

    /**
     * Linear scan of the cached list for channelId, returning -1 when newsId is absent or the
     * channel has nothing cached.
     */
    @Override
    public final int findNewsPosition(String channelId, String newsId)
    {

        ContentCache localCache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
        CacheEntry cacheNewsEntry = localCache.getClinicalNewsChannel(channelId);
        if (cacheNewsEntry == null) {
            return -1;
        }
        for (int i = 0; i < cacheNewsEntry.newsList.size(); i++) {
            // With cached ids [a, b, c], newsId "c" returns 2 and "d" falls through to -1.
            if (cacheNewsEntry.newsList.get(i).id.equals(newsId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void refreshContent() {
        // The article on screen is picked by the shared currentPosition, so newsList must already
        // hold that index.
        News newsItem = newsList.get(PubAbstractTopicDetailActivityNew.currentPosition);
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
        CacheEntry cacheEntry =
                cache.getClinicalNewsChannel(channelId);
        ObjectMapper mapper = new ObjectMapper();
        if (cacheEntry != null) {
            HashMap<String, String> newsJsonById = cacheEntry.entries;
            // Any exception from reading or parsing the stored JSON is printed and skipped, and no
            // ad is requested for this refresh.
            try {
                String jsonData = newsJsonById.get(newsItem.id);
                News news = newsItem.getInstance(mapper.readValue(jsonData, HashMap.class));
                String tagSafeUrls = "";
                // Topic channel safe URLs are joined with ';', e.g. "cardio" and "diabetes" give
                // "cardio;diabetes;" before trimming.
                for (int j = 0; j < news.newsTopicChannels.size(); j++) {
                    tagSafeUrls += news.newsTopicChannels.get(j).newsChannel.safeUrl + ";";
                }
                // The trailing separator is cut only when something was appended; with no topics
                // the string stays empty and substring(0, -1), which would throw, is never
                // reached.
                if (!tagSafeUrls.equals("")) {
                    tagSafeUrls = tagSafeUrls.substring(0, tagSafeUrls.length() - 1);
                }
                loadAdWithTags(pager, createAdListener(), getChannelSafeUrl(), tagSafeUrls,
                        news.id);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void hideTitleCounter() {
        // Replaces the "n of m" counter with the fixed section title.
        actionBar.setTitle(R.string.home_clinical_news);
    }

    @Override
    protected ApiAction getRequestType() {
        return ApiAction.GET_CLINICAL_NEWS;
    }

    @Override
    protected BaseSerializable getErrorHandler() {
        // Reads through newsCache, which onCreate creates, so this returns null for an uncached
        // channel and cannot work before onCreate has run.
        return newsCache.getClinicalNewsChannel(channelId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        new SessionPreferences(getApplicationContext());
        // The cache and the channel id are set before super.onCreate, so any override that the
        // superclass calls during its setup already sees them.
        newsCache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
        channelId = getIntent().getStringExtra("channel_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isContentReady(ContentCache cache, String itemId) {
        return cache.hasNews(itemId, NewsSectionType.NEWS_CME);
    }

    @Override
    protected CacheEntry getNewsResponse() {
        // Without a channel there is nothing to look up, so an empty entry is returned instead of
        // null.
        if (channelId == null) {
            return new CacheEntry();
        }
        // Screens opened from bookmarks read the NEWS_CME list; all others read the channel's own
        // cached entry, which may be null.
        if (caller != null && caller.equals("Bookmark")) {
            return new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE)
                    .getPubNewsList(NewsSectionType.NEWS_CME);
        }
        else {
            return new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE)
                    .getClinicalNewsChannel(channelId);
        }
    }

    /**
     * Builds the list items in this order: channel header, next article as DETAIL, previous
     * article as SUMMARY, then up to 10 Most Read and up to 5 Latest News articles from the cache,
     * each group under its own HomeSection.
     */
    @Override
    public ArrayList<BaseModel> loadTopicItems(String channelName, String itemId) {
        ArrayList<BaseModel> itemList = new ArrayList<>();
        ChannelEntry channel = new ChannelEntry(channelName, serverSource);
        itemList.add(channel);
        int pos = indexOfNews(itemId);
        if (channelId != null) {
            // The neighbours depend on the index: with 4 articles, index 0 adds only index 1 and
            // index 3 adds only index 2; a single article adds neither.
            if (pos != newsList.size() - 1) {
                NewsItem item = new NewsItem(newsList.get(pos + 1), this);
                NewsRequest req = new NewsRequest(item, channelId, true, ContentMode.DETAIL);
                itemList.add(req);
            }
            if (pos != 0) {
                NewsItem item = new NewsItem(newsList.get(pos - 1), this);
                NewsRequest req = new NewsRequest(item, channelId, true, ContentMode.SUMMARY);
                itemList.add(req);
            }
        }
        if (!cacheOnly) {
            ContentCache localCache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
            // Most Read and Latest News are read on their own, so either section can appear
            // without the other, and an uncached one is left out together with its header.
            CacheEntry cacheMostViewedEntry = localCache.getClinicalNewsChannel(ClinicalNewsListActivity.MOST_READ_ID);
            if (cacheMostViewedEntry != null) {
                ArrayList<NewsItem> mostViewedList = new ArrayList<>();
                for (int i = 0; i < cacheMostViewedEntry.newsList.size() && i < 10; i++) {
                    mostViewedList.add(new NewsItem(cacheMostViewedEntry.newsList.get(i), this));
                }
                itemList.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));
                for (int i = 0; i < mostViewedList.size(); i++) {
                    NewsRequest req =
                            new NewsRequest(mostViewedList.get(i), ClinicalNewsListActivity.MOST_READ_ID, true);
                    itemList.add(req);
                }
            }
            ArrayList<NewsItem> latestNewsList = new ArrayList<>();
            CacheEntry cacheLatestNews = localCache.getClinicalNewsChannel(ClinicalNewsListActivity.LATEST_NEWS_ID);
            if (cacheLatestNews != null) {
                for (int i = 0; i < cacheLatestNews.newsList.size() && i < 5; i++) {
                    latestNewsList.add(new NewsItem(cacheLatestNews.newsList.get(i), this));
                }
                itemList.add(new HomeSection(getString(R.string.str_latest_news), 3, false));
                for (int i = 0; i < latestNewsList.size(); i++) {
                    NewsRequest req =
                            new NewsRequest(latestNewsList.get(i), ClinicalNewsListActivity.LATEST_NEWS_ID, true);
                    itemList.add(req);
                }
            }
        }
        return itemList;
    }

    @Override
    protected void openNewsPageInView(String channelId, String itemId, String channelSafeUrl,
                                      View view) {
        // The channel is recorded before the lookup, so a later fetch and cacheNewsResponse use
        // this page's channel even when nothing is found here.
        this.channelId = channelId;
        newsId = itemId;
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
        CacheEntry cacheEntry = cache.getClinicalNewsChannel(channelId);
        // With no cached channel or no stored details, nothing is rendered and the method returns
        // quietly.
        if (cacheEntry == null || cacheEntry.entries == null) {
            return;
        }
        // Only an exact key match renders; the stored JSON value is handed unparsed to
        // initRecyclerView.
        for (Map.Entry<String, String> entry : cacheEntry.entries.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals(itemId)) {
                initRecyclerView(view, value, itemId);
                return;
            }
        }
    }

    /**
     * Handles results that are not tied to a view. When called from onResult, a null status code
     * throws at the first comparison and is caught and printed there.
     */
    public void handleServiceResult(String json, String statusCode, ApiAction requestType) {
        switch (requestType) {
            case LOGIN:
                // A 404 continues to credential parsing just as a 200 does; any other status shows
                // an HTTP error and stops.
                if (!statusCode.equalsIgnoreCase("200") && !statusCode.equalsIgnoreCase("404")) {
                    ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.HTTP_ERROR);
                    break;
                }
                try {
                    UserCredentials userInfo = parseUserInfo(json);
                    // Only a parsed token triggers the reload of 20 articles for the current
                    // channel with the fresh credentials.
                    if (userInfo.token != null) {
                        newsLoader = new NewsListTask(this, ApiAction.GET_CLINICAL_NEWS, channelId,
                                MiddlewareType.PUB_MIDDLEWARE);
                        newsLoader.execute(userInfo.email, userInfo.token, userInfo.version, "20");
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.HTTP_ERROR);
                }
                break;
            case GET_CLINICAL_NEWS:
                if (statusCode.equals("200")) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        HashMap<String, Object> response = mapper.readValue(json, HashMap.class);
                        response.get("news");
                        response.get("load_more");
                        // The title counter is 1-based: currentPosition 2 with 7 articles shows "3
                        // of 7"; a single article shows the fixed title instead.
                        if (newsList.size() > 1) {
                            actionBar.setTitle(String.format("%d of %d",
                                    PubAbstractTopicDetailActivityNew.currentPosition + 1, newsList.size()));
                        }
                        else {
                            actionBar.setTitle(R.string.news_cme_title);
                        }
                        // Pager changes are posted to the UI thread so they work whichever thread
                        // delivers the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewsDetailPagerAdapter adapter = getPagerAdapter();
                                adapter.populatePages(PubAbstractTopicDetailActivityNew.currentPosition);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // A 401 starts a fresh login with the stored email and password; the LOGIN
                    // case above then reloads the list once a token is parsed.
                    if (statusCode.equalsIgnoreCase("401")) {
                        UserCredentials userInfo = preferences.getUserProfile();
                        contentLoader = new LoginTask(this);
                        contentLoader.execute(userInfo.email, userInfo.password);
                    }
                    else {
                        ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.GENERAL_ERROR);
                    }
                }
                break;
        }
    }

    /**
     * Responses tied to one detail view and item. After LOGIN, the detail is refetched for the
     * channelId stored by openNewsPageInView and the item, once the login response has parsed.
     */
    public void handleResultWithView(final String json, String statusCode, ApiAction requestType,
                                     final View view, final String itemId) {
        // Preferences are reloaded on each call so that the credentials read here are the stored
        // ones.
        preferences = new SessionPreferences(getApplicationContext());
        UserCredentials userInfo = preferences.getUserProfile();
        switch (requestType) {
            case LOGIN:
                try {
                    // If the login response cannot be parsed, a login error is shown and no
                    // refetch happens.
                    handleResponse(json, statusCode, this);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.LOGIN);
                    return;
                }
                // The profile is read again after handleResponse, so the refetch uses whatever
                // credentials it stored.
                userInfo = preferences.getUserProfile();
                adsHelper = new TopicTask(this, ApiAction.GET_CLINICAL_NEWS,
                        MiddlewareType.PUB_MIDDLEWARE);
                // The view and item id go with the request, so the detail result can come back to
                // the view it belongs to.
                adsHelper.execute(userInfo.email, userInfo.token, "v0", channelId, itemId, view);
                break;
            case GET_CLINICAL_NEWS:
                if (statusCode.equals("200")) {
                    // Rendering is posted to the UI thread first, so caching problems below cannot
                    // stop the article from showing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRecyclerView(view, json, itemId);
                        }
                    });

                    // Exceptions from caching, including the IOException from parsing, are ignored
                    // here.
                    try {
                        cacheNewsResponse(json, itemId, MiddlewareType.PUB_MIDDLEWARE);
                    }
                    catch (Exception e) {
                    }
                }
                else {
                    if (statusCode.equalsIgnoreCase("401")) {
                        UserCredentials userInfoInner = preferences.getUserProfile();
                        // Re-login goes through LoginViewTask with the same view and item id, so
                        // its LOGIN result lands in the case above and refetches this article.
                        dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                        dataLoader.execute(userInfoInner.email, userInfoInner.password, view, itemId);
                    }
                    else {
                        ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.GENERAL_ERROR);
                    }
                }

                break;
        }
    }

    @Override
    public void onResult(HashMap<String, String> result, ApiAction requestType, Object... params) {
        // A null result is treated as a network failure and shown as a message dialog.
        if (result == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        }
        else {
            try {
                String json_value = result.get("RESPONSE_STRING");
                String statuscode = result.get("RESPONSE_STATUS");
                // params[0] must be the View and params[1] the item id; a missing or wrongly typed
                // parameter throws and is caught and printed below.
                handleResultWithView(json_value, statuscode, requestType, (View) params[0],
                        (String) params[1]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(HashMap<String, String> result, ApiAction requestType) {
        if (result == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        }
        else {
            try {
                String json_value = result.get("RESPONSE_STRING");
                String statuscode = result.get("RESPONSE_STATUS");
                // Results without view parameters go to handleServiceResult.
                handleServiceResult(json_value, statuscode, requestType);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void openNewsPage(String searchId, String itemId, String safeUrl) {
        // Tracks the detail page view only: the item id always goes under PROP_17, and the channel
        // safe URL goes under PROP_26 only when it is not null.
        ArrayList<TrackingEntry> entries = new ArrayList<TrackingEntry>();
        TrackingEntry entry = appConfig.createTrackingEntry();
        entry.key = TrackingProperty.PROP_17;
        entry.value = itemId;
        entries.add(entry);
        if (safeUrl != null) {
            entry = appConfig.createTrackingEntry();
            entry.key = TrackingProperty.PROP_26;
            entry.value = safeUrl;
            entries.add(entry);
        }
        appConfig.trackPage(getApplication(), "NEWS and CME", "News and CME Detail", entries,
                PlatformType.SECOND);
    }

    /**
     * Parsing errors propagate to the caller as IOException; a failing save is only printed.
     */
    void cacheNewsResponse(String json, String itemId, MiddlewareType middlewareType)
            throws IOException {
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
        CacheEntry entry = cache.getClinicalNewsChannel(channelId);
        ObjectMapper mapper = new ObjectMapper();
        HashMap<String, Object> jsonData = mapper.readValue(json, HashMap.class);
        News news =
                new News(middlewareType).getInstance(jsonData);
        //Check if current Json Detail is null instantiate new one.
        if (entry.entries == null) {
            entry.entries = new HashMap<>();
        }
        // The raw JSON is keyed by the id parsed from the response, not by itemId;
        // openNewsPageInView and refreshContent look it up by that key.
        entry.entries.put(news.id, json);
        try {
            cache.saveClinicalNewsChannel(entry, channelId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Ads are requested only when the response belongs to the article now on screen; responses
        // for other items are only cached.
        if (newsList.get(PubAbstractTopicDetailActivityNew.currentPosition).id.equals(itemId)) {
            String channelSafeUrl = getChannelSafeUrl();
            String tagSafeUrls = "";
            for (int i = 0; i < news.newsTopicChannels.size(); i++) {
                tagSafeUrls += news.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
            }
            // Same join and trailing-separator trim as in refreshContent; an article with no
            // topics sends an empty tag string.
            tagSafeUrls = tagSafeUrls.equals("") ?
                    tagSafeUrls :
                    tagSafeUrls.substring(0, tagSafeUrls.length() - 1);
            loadAdWithTags(pager, createAdListener(), channelSafeUrl, tagSafeUrls, news.id);
        }
    }

    @Override
    public final String getActivityKey() {
        // The runtime class name serves as the key, so each subclass gets its own.
        return getClass().getName();
    }

    @Override
    protected final String getChannelName()
    {
        // The channel id doubles as the channel name.
        return channelId;
    }


    @Override
    protected final void onLastPageReached(String channelSafeUrl)
    {
        // Fetches the next batch for this channel with its own callback, so the result is handled
        // here and not by the onResult methods above.
        NewsListTask lastLoader = new NewsListTask(new ServiceCallback() {
            @Override
            public void onResult(HashMap<String, String> result, ApiAction actionType) {
                if (result != null) {
                    try {
                        String json_value = result.get("RESPONSE_STRING");
                        String status_code = result.get("RESPONSE_STATUS");
                        // A non-200 status throws into the catch below, which discards the
                        // response and leaves the list and pager unchanged.
                        if (!status_code.equals("200")) {
                            throw new Exception("Failed to Load!");
                        }
                        ArrayList<HashMap<String, Object>> news_list;
                        ObjectMapper mapper = new ObjectMapper();
                        news_list = mapper.readValue(json_value, ArrayList.class);
                        // Index of the last article before appending, used both to reach the first
                        // new article and to keep the user on the page they were reading.
                        int lastPos = newsList.size() - 1;
                        News newsItem;
                        for (int i = 0; i < news_list.size(); i++) {
                            newsItem = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(news_list.get(i));
                            newsList.add(newsItem);
                        }
                        if (news_list.size() != 0) {
                            ContentCache cache =
                                    new ContentCache(getApplicationContext(), CacheKey.NEWS_CACHE);
                            CacheEntry entry = cache.getClinicalNewsChannel(channelId);
                            // Changes are applied only when the channel is cached; with no entry
                            // the new articles are still appended to newsList, but the pager is
                            // not rebuilt.
                            if (entry != null) {
                                entry.newsList = newsList;
                                cache.saveClinicalNewsChannel(entry, channelId);
                                // For example, with 20 articles lastPos is 19; after 20 more
                                // arrive, index 20 becomes the next-article request, the pager
                                // returns to 19 and the title reads "20 of 40".
                                NewsItem item = new NewsItem(newsList.get(lastPos + 1), ClinicalNewsDetailActivity.this);
                                NewsRequest newRequest = new NewsRequest(item, channelId, true, ContentMode.DETAIL);
                                // Inserted at position 1, so the item at position 0 stays first.
                                topicItems.add(1, newRequest);
                                recyclerAdapter.notifyDataSetChanged();
                                // A new adapter is built over the longer list and the pager is
                                // moved back to lastPos, because swapping the adapter would
                                // otherwise leave the pager showing a different page.
                                pagerAdapter = createPagerAdapter(newsList);
                                pagerAdapter.populatePages(lastPos);
                                pager.setAdapter(pagerAdapter);
                                pagerAdapter.notifyDataSetChanged();
                                pager.setCurrentItem(lastPos);
                                actionBar.setTitle(String.format("%d of %d", lastPos + 1, newsList.size()));
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public Context getApplicationContext() {
                // The task gets its context from the callback, and this supplies the activity's
                // application.
                return ClinicalNewsDetailActivity.this.getApplication();
            }
        }, ApiAction.GET_CLINICAL_NEWS, channelId, MiddlewareType.PUB_MIDDLEWARE);
        UserCredentials userCredentials = preferences.getUserProfile();
        // With a channel safe URL, the request adds it and "next" as extra parameters; without
        // one, it sends the same four arguments as the first list load.
        if (channelSafeUrl != null) {
            lastLoader.execute(userCredentials.email, userCredentials.token, userCredentials.version, "20", channelSafeUrl, "next");
        }
        else {
            lastLoader.execute(userCredentials.email, userCredentials.token, userCredentials.version, "20");
        }
    }

    @Override
    protected void setupViews(){
        // The action bar gets a back home action, then font size, bookmark and share actions, each
        // also kept in a field of this screen.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        BackButtonAction backButtonAction = new BackButtonAction(this);
        actionBar.setHomeAction(backButtonAction);
        menuListener = new FontSizeAction(this);
        actionBar.addAction(menuListener);
        titleListener = new BookmarkAction(this);
        actionBar.addAction(titleListener);
        pageMenuListener = new ShareAction(this);
        actionBar.addAction(pageMenuListener);
    }
}
