/*
 * Runs the detail pager for super-highlight news items by filling in the hooks of
 * PubAbstractTopicDetailActivityNew, keeping raw detail JSON in the SUPERHIGHLIGHT section of the
 * MAIN content cache and mirroring items into the NEWS_CME, GENERAL_NEWS or INDUSTRY_HIGHLIGHT
 * section chosen by each item's TopicFlag. getRequestType picks the pub or today detail request
 * from the current item's server source and stores it in requestType2. Ad tagging, related-list
 * loading, position lookup and detail-screen launching all branch on that field, and until it has
 * been set they take none of their branches. Network replies arrive through the two onResult
 * overloads, where a 401 starts a re-login. For the view-bound overload, that re-login reissues
 * the detail request with the stored channelId and the topic id passed along. A 200 detail reply
 * is rendered into its page view with initRecyclerView and then cached by news id.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.mimsconsult.AnalyticsTracker2;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.home.task.FeaturedTopicsTask;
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
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class SuperHighlightDetailActivity extends PubAbstractTopicDetailActivityNew {
    /**
     * Task started from the LOGIN branch of onResult, once parsed credentials carry a token, to
     * fetch the super-highlight list.
     */
    private FeaturedTopicsTask superHighlightListTask;
    /**
     * Assigned only in getRequestType and read with == everywhere else, so while it is null every
     * branch that tests it is skipped.
     */
    private ApiAction requestType2;
    /**
     * Set by openNewsPageInView. Reused for the LOGIN retry request, for the NewsRequest entries
     * in loadTopicItems and for the channel comparison in onAdRequested.
     */
    private String channelId;
    /**
     * Topic id recorded alongside channelId by openNewsPageInView.
     */
    private String topicId;

    @Override
    protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
        return new SuperHighlightPagerAdapter(this, this, newsList);
    }

    @Override
    protected final BaseSerializable getErrorHandler() {
        // Reads the super-highlight entry from the MAIN cache section. cacheSuperHighlight shows
        // this lookup can yield null when nothing has been stored yet.
        ContentCache errorHandler = new ContentCache(getApplicationContext(), CacheKey.MAIN);
        return errorHandler.getPubNewsList(NewsSectionType.SUPERHIGHLIGHT);
    }

    @Override
    protected final void onTodayResponse(ContentCache cache, HashMap<String, Object> content) {
        // The item is always saved under SUPERHIGHLIGHT, then removed from the category section
        // its TopicFlag maps to: clinical highlight or clinical news to NEWS_CME, general
        // highlight or general news to GENERAL_NEWS, special report to INDUSTRY_HIGHLIGHT. Any
        // other flag leaves the category sections alone.
        cache.saveNews(content, NewsSectionType.SUPERHIGHLIGHT);
        // A content map without a TopicFlag key makes toString throw a NullPointerException here,
        // after the SUPERHIGHLIGHT save has already happened.
        String topicFlag = content.get("TopicFlag").toString();
        if (topicFlag.equals(NewsCategory.CLINICAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.CLINICAL_NEWS.toString())) {
            cache.deleteNews(content, NewsSectionType.NEWS_CME);
        } else if (topicFlag.equals(NewsCategory.GENERAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.GENERAL_NEWS.toString())) {
            cache.deleteNews(content, NewsSectionType.GENERAL_NEWS);
        } else if (topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
            cache.deleteNews(content, NewsSectionType.INDUSTRY_HIGHLIGHT);
        }
    }

    @Override
    protected final void onTopicResponse(ContentCache cache, HashMap<String, Object> content) {
        // Uses the same TopicFlag-to-section mapping as onTodayResponse, but stores a copy in the
        // category section instead of deleting it. For example, a flag equal to GENERAL_NEWS ends
        // up saved in both SUPERHIGHLIGHT and GENERAL_NEWS.
        cache.saveNews(content, NewsSectionType.SUPERHIGHLIGHT);
        String topicFlag = content.get("TopicFlag").toString();
        if (topicFlag.equals(NewsCategory.CLINICAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.CLINICAL_NEWS.toString())) {
            cache.saveNews(content, NewsSectionType.NEWS_CME);
        } else if (topicFlag.equals(NewsCategory.GENERAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.GENERAL_NEWS.toString())) {
            cache.saveNews(content, NewsSectionType.GENERAL_NEWS);
        } else if (topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
            cache.saveNews(content, NewsSectionType.INDUSTRY_HIGHLIGHT);
        }
    }

    @Override
    protected final void openNewsPage(String channelId, String newsId, String safeUrl) {
        // The category comes from the item at currentPosition, not from newsId. The event is sent
        // with newsId as its label, and a flag outside the five known categories sends no event.
        String topicFlag = newsList.get(currentPosition).map.get("TopicFlag").toString();
        if (topicFlag.equals(NewsCategory.CLINICAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.CLINICAL_NEWS.toString())) {
            AnalyticsTracker2.trackEvent(getApplication(), "NEWS and CME", "News and CME Detail", newsId, TrackingProperty.PROP_17, PlatformType.SECOND);
        } else if (topicFlag.equals(NewsCategory.GENERAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.GENERAL_NEWS.toString())) {
            AnalyticsTracker2.trackEvent(getApplication(), "General News", "General News Detail", newsId, TrackingProperty.PROP_17, PlatformType.SECOND);
        } else if (topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
            AnalyticsTracker2.trackEvent(getApplication(), "NEWS and CME", "Special Report Detail", newsId, TrackingProperty.PROP_17, PlatformType.SECOND);
        }
    }

    @Override
    protected final void setupViews() {
        // The inherited fields menuListener, titleListener and pageMenuListener hold the
        // font-size, bookmark and share actions respectively, so base-class code that reads them
        // gets these actions.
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
    public final void onResult(HashMap<String, String> result, ApiAction action) {
        // A null result is treated as no response at all: a network error dialog is shown and
        // nothing else runs.
        if (result == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
            return;
        }

        try {
            // Status codes are compared as strings. A missing key gives a null status, and the
            // resulting NullPointerException is only logged by the outer catch.
            String responseString = result.get("RESPONSE_STRING");
            String responseStatus = result.get("RESPONSE_STATUS");

            switch (action) {
                case LOGIN:
                    // Both 200 and 404 are parsed as a login reply. If the parsed credentials have
                    // no token, nothing further happens and no dialog is shown.
                    if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
                        try {
                            UserCredentials userCredentials = parseUserInfo(responseString);
                            if (userCredentials.token != null) {
                                superHighlightListTask = new FeaturedTopicsTask(this, ApiAction.GET_SUPER_HIGHLIGHT_LIST);
                                // The list request takes email, token and the API version string,
                                // in that order.
                                superHighlightListTask.execute(new String[] {userCredentials.email, userCredentials.token, "v1"});
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.AUTHENTICATION);
                        }
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.AUTHENTICATION);
                    }
                    break;
                case GET_SUPER_HIGHLIGHT_LIST:
                    if (responseStatus.equals("200")) {

                        ObjectMapper newsResponseMapper = new ObjectMapper();

                        try {
                            // The parsed map is only read for its news and load_more keys. A
                            // malformed body throws here, and the inner catch logs it and leaves
                            // the pager unchanged.
                            HashMap newsResponseMap = newsResponseMapper.readValue(responseString, HashMap.class);
                            newsResponseMap.get("news");
                            newsResponseMap.get("load_more");

                            // The title counts from one. With currentPosition 2 and five items it
                            // reads "3 of 5", and a single item shows the news_cme_title string
                            // instead.
                            if (newsList.size() > 1) {
                                actionBar.setTitle(String.format("%d of %d", currentPosition + 1, newsList.size()));
                            } else {
                                actionBar.setTitle(R.string.news_cme_title);
                            }
                            // Page changes go through runOnUiThread. populatePages rebuilds around
                            // currentPosition before notifyDataSetChanged tells the pager to
                            // redraw.
                            runOnUiThread(new Runnable() {
                                public void run () {
                                    NewsDetailPagerAdapter adapter = getPagerAdapter();
                                    adapter.populatePages(currentPosition);
                                    adapter.notifyDataSetChanged();
                                }});

                            ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MAIN);
                            DefaultBaseModel newsContent = new DefaultBaseModel();
                            cache.saveNewsList(newsContent, NewsSectionType.SUPERHIGHLIGHT);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (responseStatus.equalsIgnoreCase("401")) {
                        UserCredentials userCredentials = preferences.getUserProfile();
                        contentLoader = new LoginTask(this);
                        contentLoader.execute(userCredentials.email, userCredentials.password);
                    } else {
                        // Any status other than 200 or 401 shows a request error dialog and leaves
                        // the screen as it is.
                        ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.REQUEST);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onResult(HashMap<String, String> result, ApiAction action, Object... params) {
        // Same null handling as the two-argument overload: a dialog, then return.
        if (result == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
            return;
        }

        try {
            String responseString = result.get("RESPONSE_STRING");
            String responseStatus = result.get("RESPONSE_STATUS");
            // Callers must pass the page View first and the topic id second. A wrong type or a
            // missing argument throws, and the outer catch only logs it.
            final View view = (View) params[0];
            final String topicId = (String) params[1];
            // The profile is read again after handleResponse, so the retried request uses whatever
            // credentials are stored once the login reply has been handled.
            UserCredentials userCredentials = preferences.getUserProfile();

            switch (action) {
                // Reply to a re-login made after a 401. The detail request is reissued with the
                // stored channelId and the card's topic id passed back in params. It is reissued
                // even if parsing the login response failed.
                case LOGIN:
                    try {
                        handleResponse(responseString, responseStatus, this);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    userCredentials = preferences.getUserProfile();
                    // The retry always passes TODAY_MIDDLEWARE; only the action taken from
                    // requestType2 varies between pub and today.
                    adsHelper = new TopicTask(this, requestType2, MiddlewareType.TODAY_MIDDLEWARE);

                    // The view and topic id travel with the request so that its reply can be
                    // rendered into the same page.
                    adsHelper.execute(userCredentials.email, userCredentials.token, "v1", channelId, topicId, view);

                    break;
                // A 200 reply is rendered on the UI thread first and then cached. A failure while
                // caching is swallowed, so it never prevents the render.
                case GET_SUPER_HIGHLIGHT_DETAIL_TODAY:
                    if (responseStatus.equals("200")) {
                        // Copied into a final local so that the anonymous Runnable can capture it.
                        final String response = responseString;
                        runOnUiThread(new Runnable() {
                            public void run () {
                                initRecyclerView(view, response, topicId);
                            }
                        });

                        try {
                            cacheSuperHighlight(responseString, topicId, MiddlewareType.TODAY_MIDDLEWARE);
                        } catch (Exception e) {
                        }
                    } else if (responseStatus.equalsIgnoreCase("401")) {
                        UserCredentials credentials = preferences.getUserProfile();

                        // LoginViewTask is given the view and topic id so that the LOGIN case
                        // above can reissue the detail request for the same page.
                        dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                        dataLoader.execute(credentials.email, credentials.password, view, topicId);
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.REQUEST);
                    }
                    break;
                case GET_SUPER_HIGHLIGHT_DETAIL_PUB:
                    // Mirrors the today branch, except that the reply is cached with
                    // PUB_MIDDLEWARE, which sets how News parses it.
                    if (responseStatus.equals("200")) {
                        final String response = responseString;

                        runOnUiThread(new Runnable() {
                            public void run () {
                                initRecyclerView(view, response, topicId);
                            }
                        });

                        try {
                            cacheSuperHighlight(responseString, topicId, MiddlewareType.PUB_MIDDLEWARE);
                        } catch (Exception e) {
                        }
                    } else if (responseStatus.equalsIgnoreCase("401")) {
                        UserCredentials credentials = preferences.getUserProfile();

                        dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                        dataLoader.execute(credentials.email, credentials.password, view, topicId);
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.REQUEST);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the raw detail JSON in the SUPERHIGHLIGHT entry, keyed by the id parsed from the body
     * rather than by the topicId argument. It then loads an ad, but only when the reply belongs to
     * the page currently shown. A parse failure throws IOException before anything is stored.
     */
    private void cacheSuperHighlight(String responseString, String topicId,
                                     MiddlewareType middlewareType) throws IOException {
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MAIN);
        CacheEntry contentEntry = cache.getPubNewsList(NewsSectionType.SUPERHIGHLIGHT);
        if (contentEntry == null) {
            // Creates an empty entry on first use, so the first cached detail starts a new
            // SUPERHIGHLIGHT entry instead of failing.
            contentEntry = new CacheEntry();
        }
        ObjectMapper dataMapper = new ObjectMapper();
        HashMap<String, Object> data = dataMapper.readValue(responseString, HashMap.class);

        News news = new News(middlewareType).getInstance(data);
        if (contentEntry.entries == null) {
            contentEntry.entries = new HashMap<String, String>();
        }
        // A second reply for the same id overwrites the earlier JSON.
        contentEntry.entries.put(news.id, responseString);

        try {
            // A failed save is logged, but the ad step below still runs.
            cache.savePubNewsList(contentEntry, NewsSectionType.SUPERHIGHLIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        News currentNews = newsList.get(currentPosition);
        // A late reply for a neighbouring page is cached but does not load ads for the wrong page.
        if (currentNews.id.equals(topicId)) {
            String safeUrl = "";
            // Joins the channels' safe URLs with semicolons. Channels "a" and "b" build "a;b;",
            // which the trim below turns into "a;b"; no channels leave an empty string.
            for (int x = 0; x < news.newsTopicChannels.size(); x++) {
                safeUrl += news.newsTopicChannels.get(x).newsChannel.safeUrl + ";";
            }
            if (!safeUrl.equals("")) {
                safeUrl = safeUrl.substring(0, safeUrl.length() - 1);
            }
            String id = news.id;
            String article = "";

            // The article tag follows requestType2 and stays empty when that field is unset.
            if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
                article = "general-news";
            } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
                article = "clinical-news";
            }

            loadAdWithTags(pager, createAdListener(), "main-menu", safeUrl, id, article);
        }
    }

    @Override
    protected final String getChannelName() {
        return null;
    }

    @Override
    protected final boolean isContentReady(ContentCache cache, String topicId) {
        // The category section is chosen by the flag of the item at currentPosition, while topicId
        // is the id looked up. A flag outside the five known values falls back to the
        // SUPERHIGHLIGHT section.
        News currentNews = newsList.get(currentPosition);
        String topicFlag = currentNews.map.get("TopicFlag").toString();

        if (topicFlag.equals(NewsCategory.CLINICAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.CLINICAL_NEWS.toString())) {
            return cache.hasNews(topicId, NewsSectionType.NEWS_CME);
        } else if (topicFlag.equals(NewsCategory.GENERAL_HIGHLIGHT.toString()) || topicFlag.equals(NewsCategory.GENERAL_NEWS.toString())) {
            return cache.hasNews(topicId, NewsSectionType.GENERAL_NEWS);
        } else if (topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
            return cache.hasNews(topicId, NewsSectionType.INDUSTRY_HIGHLIGHT);
        }

        return cache.hasNews(topicId, NewsSectionType.SUPERHIGHLIGHT);
    }

    @Override
    protected final void openNewsPageInView(String channelId, final String topicId, String safeUrl, View view) {
        // Both ids are recorded before the cache lookup, so the LOGIN retry and onAdRequested see
        // them even when nothing is cached yet.
        this.channelId = channelId;
        this.topicId = topicId;
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MAIN);
        CacheEntry contentEntry = cache.getPubNewsList(NewsSectionType.SUPERHIGHLIGHT);

        if (contentEntry != null && contentEntry.entries != null) {
            for (Map.Entry<String, String> entry : contentEntry.entries.entrySet()) {
                String id = entry.getKey();
                String jsonString = entry.getValue();
                // Only cached JSON is rendered here. When no entry matches topicId, the view is
                // left untouched.
                if (id.equals(topicId)) {
                    initRecyclerView(view, jsonString, topicId);
                    break;
                }
            }
        }
    }

    @Override
    protected final int findNewsPosition(String channelId, String newsId) {
        CacheEntry newsEntry = null;
        if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
            ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
            newsEntry = cache.getGeneralNewsChannel(channelId);
        } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
            ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
            newsEntry = cache.getClinicalNewsChannel(channelId);
        }
        if (newsEntry == null) {
            return -1;
        }

        for (int i = 0; i < newsEntry.newsList.size(); i++) {
            if (newsEntry.newsList.get(i).id.equals(newsId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected final CacheEntry getNewsResponse() {
        // Reads the same SUPERHIGHLIGHT entry that cacheSuperHighlight writes.
        ContentCache newsCache = new ContentCache(getApplicationContext(), CacheKey.MAIN);
        return newsCache.getPubNewsList(NewsSectionType.SUPERHIGHLIGHT);
    }

    @Override
    protected final void refreshContent() {
        // Rebuilds the current item from its cached JSON and reloads the ad with the same tags
        // cacheSuperHighlight computes. No cached entry means no ad request.
        News news = newsList.get(currentPosition);
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MAIN);
        CacheEntry newsContent = cache.getPubNewsList(NewsSectionType.SUPERHIGHLIGHT);
        ObjectMapper mapper = new ObjectMapper();

        try {
            if (newsContent != null) {
                String json = newsContent.entries.get(news.id);
                HashMap<String, Object> data = mapper.readValue(json, HashMap.class);

                // The cached JSON replaces the in-list item locally, so the tags come from the
                // fuller detail data.
                news = news.getInstance(data);
                String safeUrl = "";
                for (int x = 0; x < news.newsTopicChannels.size(); x++) {
                    safeUrl += news.newsTopicChannels.get(x).newsChannel.safeUrl + ";";
                }
                if (!safeUrl.equals("")) {
                    safeUrl = safeUrl.substring(0, safeUrl.length() - 1);
                }
                String id = news.id;
                String article = "";

                if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
                    article = "general-news";
                } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
                    article = "clinical-news";
                }

                loadAdWithTags(pager, createAdListener(), "main-menu", safeUrl, id, article);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void hideTitleCounter() {
        // Replaces the "n of m" counter with the fixed super-highlight title.
        actionBar.setTitle(R.string.str_superhighlight);
    }

    @Override
    protected final ApiAction getRequestType() {
        // Only PUB_MIDDLEWARE selects the pub request, and any other server source selects today.
        // The choice is kept in requestType2 for the methods that branch on it.
        if (newsList.get(currentPosition).server_source == MiddlewareType.PUB_MIDDLEWARE) {
            requestType2 = ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB;
        } else {
            requestType2 = ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY;
        }

        return requestType2;
    }

    @Override
    public final String getActivityKey() {
        // The key is the fully qualified class name, so it differs from every other activity
        // class.
        return this.getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base onCreate runs.
        useNavListener = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public final ArrayList<BaseModel> loadTopicItems(String channelId, String topicId) {
        // Items are built in a fixed order: the channel entry, then the next topic as a DETAIL
        // request, then the previous one as a SUMMARY request. After those come the most-read and
        // latest sections unless the topic is a special report.
        ArrayList<BaseModel> items = new ArrayList<BaseModel>();
        items.add(new ChannelEntry(channelId, serverSource));

        int param = indexOfNews(topicId);
        NewsItem temp;

        // get next topic
        if (param != newsList.size() - 1) {
            temp = new NewsItem(newsList.get(param + 1), this);
            // Neighbour requests use the stored channelId, while the channel entry above uses the
            // channelId argument.
            items.add(new NewsRequest(temp, this.channelId, true, ContentMode.DETAIL));
        }
        // get previous topic
        if (param != 0) {
            temp = new NewsItem(newsList.get(param - 1), this);
            items.add(new NewsRequest(temp, this.channelId, true, ContentMode.SUMMARY));
        }

        if (!newsList.get(param).topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
            CacheEntry trendingCacheEntry = null;
            // The related lists come from the general-news cache for today requests and from the
            // clinical-news cache for pub requests. With requestType2 unset, no most-read section
            // is added.
            if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
                ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
                trendingCacheEntry = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
            } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
                ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
                trendingCacheEntry = cache.getClinicalNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
            }

            ArrayList<NewsItem> trendingArrayList = new ArrayList<NewsItem>();
            if (trendingCacheEntry != null) {
                // At most ten most-read items are taken, fewer if the cached list is shorter.
                for (int i = 0; i < trendingCacheEntry.newsList.size() && i < 10; i++) {
                    trendingArrayList.add(new NewsItem(trendingCacheEntry.newsList.get(i), this));
                }

                // The header is added whenever the cache entry exists, even if its list is empty.
                items.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));

                for (int i = 0; i < trendingArrayList.size(); i++) {
                    items.add(new NewsRequest(trendingArrayList.get(i),
                            BaseAppCompatNewsListActivity.MOST_READ_ID, true));
                }
            }

            // Starts as an empty entry rather than null, so with requestType2 unset the loop below
            // reads this empty entry's list.
            CacheEntry latestCacheEntry = new CacheEntry();
            if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
                ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
                latestCacheEntry = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);
            } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
                ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
                latestCacheEntry = cache.getClinicalNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);
            }

            ArrayList<NewsItem> latestArrayList = new ArrayList<NewsItem>();
            if (latestCacheEntry != null) {
                // At most five latest items are taken, capped the same way as the most-read list.
                for (int i = 0; i < latestCacheEntry.newsList.size() && i < 5; i++) {
                    latestArrayList.add(new NewsItem(latestCacheEntry.newsList.get(i), this));
                }

                items.add(new HomeSection(getString(R.string.str_latest_news), 3, false));

                for (int i = 0; i < latestArrayList.size(); i++) {
                    items.add(new NewsRequest(latestArrayList.get(i),
                            BaseAppCompatNewsListActivity.LATEST_NEWS_ID, true));
                }
            }
        }
        return items;
    }

    /**
     * Opens the general or the clinical detail screen, depending on requestType2. When
     * requestType2 is unset, nothing opens. The position passed in is replaced by a cache lookup
     * when the channel differs from this screen's channel.
     */
    @Override
    public final void onAdRequested(int position, String channelId, String topicId, String adTag) {
        if (!TextUtils.equals(this.channelId, channelId)) {
            // TextUtils.equals treats two nulls as equal. The looked-up position can be -1, and
            // that value is then sent as the index extra.
            position = findNewsPosition(channelId, topicId);
        }
        if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_TODAY) {
            Intent startNewActivityOpen = new Intent(this, GeneralNewsDetailActivity.class);
            startNewActivityOpen.putExtra(GeneralNewsDetailActivity.INDEX_KEY, position);
            startNewActivityOpen.putExtra("channel_id", channelId);
            // The ad tag is passed on as the channel safe URL for the detail screen.
            startNewActivityOpen.putExtra("channel_safe_url", adTag);
            startActivity(startNewActivityOpen);
        } else if (requestType2 == ApiAction.GET_SUPER_HIGHLIGHT_DETAIL_PUB) {
            Intent startNewActivityOpen = new Intent(this, ClinicalNewsDetailActivity.class);
            startNewActivityOpen.putExtra(ClinicalNewsDetailActivity.INDEX_KEY, position);
            startNewActivityOpen.putExtra("channel_id", channelId);
            startNewActivityOpen.putExtra("channel_safe_url", adTag);
            startActivity(startNewActivityOpen);
        }
    }
}
