/*
 * Shows resource news items in a detail pager. Each page's detail is fetched from the publication
 * middleware, and its raw JSON reply is cached under the news id. openNewsPageInView renders a
 * page from that cache when it can. Detail replies arrive through the varargs onResult, which
 * passes the page view and news id to handleResultWithView. There, 200 renders the page and caches
 * it, 401 logs in and then resends the request for the same view, and 500 returns to the resource
 * news list with a refresh flag. The plain onResult routes list and login replies without a view
 * to handleServiceResult.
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
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceNewsDetailActivity extends PubAbstractResourceTopicDetailActivity {
    private String diseaseSafeUrl;
    @Override
    protected final NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> arrayList) {
        // Builds the pager over the given items, with this activity serving as both context and
        // callback target.
        return new ResourceNewsListAdapter(this, this, arrayList);
    }

    @Override
    protected final BaseSerializable getErrorHandler() {
        // Supplies the cached resource news list entry to the base class.
        return new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_NEWS);
    }

    @Override
    protected final void onTopicResponse(ContentCache contentCache, HashMap<String, Object> map) {
        // Stores a topic reply map in the resource news section of the given cache.
        contentCache.saveNews(map, NewsSectionType.RESOURCE_NEWS);
    }

    @Override
    public final void handleServiceResult(String response, String status, ApiAction apiAction) {
        switch (apiAction) {
            case LOGIN:
                // A 200 or 404 login reply with a token triggers a resource news list request,
                // with null as the last argument. A JSON failure shows the login error dialog
                // instead.
                if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
                    try {
                        UserCredentials userInfo = parseUserInfo(response);
                        if (userInfo.token != null) {
                            this.resourceItem = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS, this.entityType);
                            this.resourceItem.execute(userInfo.email, userInfo.token, userInfo.pubVersion, "MIMS%20Publication", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                    }
                } else {
                    ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                }
                break;
            case GET_PUB_RESOURCE_LIST_FOR_NEWS:
                if (status.equals("200")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        HashMap map = objectMapper.readValue(response, HashMap.class);
                        map.get("news");
                        map.get("load_more");
                        // The title shows a one-based position when there is more than one item:
                        // currentPosition 2 of 5 items gives "3 of 5". A single item or an empty
                        // list gets the fixed resource news title.
                        if (this.newsList.size() > 1) {
                            this.actionBar.setTitle(String.format("%d of %d", new Object[]{Integer.valueOf(this.currentPosition + 1), Integer.valueOf(this.newsList.size())}));
                        } else {
                            this.actionBar.setTitle(R.string.str_resource_news_title);
                        }
                        NewsDetailPagerAdapter pagerAdapter = getPagerAdapter();
                        // Pages around the current position are rebuilt before the adapter is
                        // notified, so the visible page picks up the new state.
                        pagerAdapter.populatePages(this.currentPosition);
                        pagerAdapter.notifyDataSetChanged();
                        new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).savePubNewsList(new CacheEntry(), NewsSectionType.RESOURCE_NEWS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (status.equalsIgnoreCase("401")) {
                    UserCredentials userProfile = this.preferences.getUserProfile();
                    this.contentLoader = new LoginTask(this);
                    this.contentLoader.execute(new String[]{userProfile.email, userProfile.password});
                } else {
                    ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.REQUEST);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleResultWithView(final String response, String status, ApiAction apiAction, final View view, final String newsId) {
        // The profile is read up front and again after handleResponse, so a resent request uses
        // whatever the preferences hold once the login reply is handled.
        UserCredentials userProfile = this.preferences.getUserProfile();
        switch (apiAction) {
            case LOGIN:
                try {
                    handleResponse(response, status, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                    break;
                }
                // Only a 200 or 404 login status resends the detail request. Other statuses stop
                // here.
                if (!status.equalsIgnoreCase("200") && !status.equalsIgnoreCase("404"))
                    break;
                userProfile = this.preferences.getUserProfile();
                // The detail request is sent again once the login is accepted and its reply parsed. The
                // view goes along as the last argument so the result returns to the same page.
                this.adsHelper = new TopicTask(this, ApiAction.GET_NEWS_DETAILS);
                this.adsHelper.execute(new Object[]{userProfile.email, userProfile.token, userProfile.pubVersion, this.channelId2, newsId, view});
                break;
            case GET_NEWS_DETAILS:
                if (status.equals("200")) {
                    // Rendering is posted to the UI thread before the reply is parsed, so the page
                    // is shown even if parsing below fails.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            PubResourceNewsDetailActivity.this.initRecyclerView(view, response, newsId);
                        }
                    });

                    ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST);
                    CacheEntry pubNewsList = contentCache.getPubNewsList(NewsSectionType.RESOURCE_NEWS);
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        HashMap map = objectMapper.readValue(response, HashMap.class);
                        News instance = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(map);
                        // The entries map is created on first use. The reply is stored under the
                        // parsed item's id so openNewsPageInView can later render it without a
                        // request.
                        if (pubNewsList.entries == null) {
                            pubNewsList.entries = new HashMap<>();
                        }
                        pubNewsList.entries.put(instance.id, response);
                        contentCache.savePubNewsList(pubNewsList, NewsSectionType.RESOURCE_NEWS);
                        // Ad tags are loaded only when the reply belongs to the page currently on
                        // screen, so replies for other pages do not change the ad.
                        if (this.newsList.get(this.currentPosition).id.equals(newsId)) {
                            loadAdWithTags(this.pager, createAdListener(), instance.adsKey);
                        }
                    } catch (Exception e) {
                    }
                } else if (status.equalsIgnoreCase("401")) {
                    // The login task carries the view and news id so its reply comes back through
                    // the varargs onResult and reaches the same page.
                    UserCredentials loginProfile = this.preferences.getUserProfile();
                    this.dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                    this.dataLoader.execute(new Object[]{loginProfile.email, loginProfile.password, view, newsId});
                } else if (status.equalsIgnoreCase("500")) {
                    // A 500 reply reopens the resource news list with a refresh flag. It clears
                    // the activities above that list and finishes this screen.
                    Intent intent = new Intent(getApplicationContext(), PubResourceNewsListActivity.class);
                    intent.putExtra("KEY_REFRESH", true);
                    intent.putExtra(PubAbstractResourceTopicDetailActivity.entityTypeExtra, this.entityType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.REQUEST);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void openNewsPage(String newsTitle, String propertyValue, String channelSafeUrl) {
        // Two tracking entries are sent: the list name under PROP_23 and the given property value
        // under PROP_17.
        ArrayList<TrackingEntry> arrayList = new ArrayList<>();
        TrackingEntry nameEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        nameEntry.value = this.newsName;
        nameEntry.key = TrackingProperty.PROP_23;
        arrayList.add(nameEntry);
        TrackingEntry valueEntry = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        valueEntry.value = propertyValue;
        valueEntry.key = TrackingProperty.PROP_17;
        arrayList.add(valueEntry);
        // A caller of "DiseasePortal" is tracked as a DRC news detail page. A null or any other
        // caller is tracked as a brand portal page.
        if (this.caller == null || !this.caller.equals("DiseasePortal")) {
            AnalyticsTracker2.trackPage(getApplication(), "BRANDPORTAL", "BRANDPORTAL_NEWS_DETAIL", arrayList, PlatformType.SECOND);
        } else {
            AnalyticsTracker2.trackPage(getApplication(), "DRC", "DRC News and CME - News Detail", arrayList, PlatformType.SECOND);
        }
    }

    @Override
    protected final void openNewsPageInView(String channelId, String newsId, String title, View view) {
        // The channel id is kept so a detail request resent after login uses the same channel.
        this.channelId2 = channelId;
        // This field holds the news id of the page last opened from the cache.
        this.diseaseSafeUrl = newsId;
        // Detail pages are served from the cached entries, keyed by news id. A miss does nothing
        // here. A missing entries map counts as a miss.
        CacheEntry cachedNews = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_NEWS);
        if (cachedNews.entries == null) {
            return;
        }
        // Each cached key is compared with equals, and the first match is rendered.
        for (Map.Entry<String, String> entry : cachedNews.entries.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals(newsId)) {
                initRecyclerView(view, value, newsId);
                return;
            }
        }
    }

    @Override
    public final void onResult(HashMap<String, String> hashMap, ApiAction apiAction) {
        // A null map means no reply reached this screen: a request error dialog is shown and
        // nothing else happens. Exceptions from the handler are printed and dropped.
        if (hashMap == null) {
            this.alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
            return;
        }
        try {
            handleServiceResult(hashMap.get("RESPONSE_STRING"), hashMap.get("RESPONSE_STATUS"), apiAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(HashMap<String, String> hashMap, ApiAction apiAction, Object... args) {
        if (hashMap == null) {
            this.alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
            return;
        }
        try {
            // args must hold the page view first and the news id second. Any other shape throws,
            // and the exception is caught below.
            handleResultWithView(hashMap.get("RESPONSE_STRING"), hashMap.get("RESPONSE_STATUS"), apiAction, (View) args[0], (String) args[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final boolean isContentReady(ContentCache contentCache, String newsId) {
        // A page counts as ready when the cache already holds this news id in the resource news
        // section.
        return contentCache.hasNews(newsId, NewsSectionType.RESOURCE_NEWS);
    }

    @Override
    protected final void onTodayResponse(ContentCache contentCache, HashMap<String, Object> map) {
        // Removes the given map from the resource news section of the cache.
        contentCache.deleteNews(map, NewsSectionType.RESOURCE_NEWS);
    }

    @Override
    protected final void refreshContent() {
        // The current item's cached JSON is parsed again to get its ads key for the pager. A
        // missing entry or entries map throws inside the try, so no ad is loaded.
        News news = this.newsList.get(this.currentPosition);
        CacheEntry newsModel = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_NEWS);
        ObjectMapper objectMapper = new ObjectMapper();
        if (newsModel != null) {
            try {
                News instance = news.getInstance(objectMapper.readValue(newsModel.entries.get(news.id), HashMap.class));
                loadAdWithTags(this.pager, createAdListener(), instance.adsKey);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void hideTitleCounter() {
        // Replaces the "n of m" counter with the fixed resource news title.
        this.actionBar.setTitle(R.string.str_resource_news_title);
    }

    @Override
    protected final ApiAction getRequestType() {
        // Detail requests for this screen use the news details action, which handleResultWithView
        // handles.
        return ApiAction.GET_NEWS_DETAILS;
    }

    @Override
    protected final CacheEntry getNewsResponse() {
        // Reads the same cache key and section where handleResultWithView stores detail replies.
        return new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS_LIST).getPubNewsList(NewsSectionType.RESOURCE_NEWS);
    }
}
