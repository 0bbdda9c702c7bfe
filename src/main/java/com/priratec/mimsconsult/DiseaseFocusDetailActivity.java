/*
 * Shows disease focus articles in a pager and fills in the overrides of ClinicalNewsDetailActivity
 * for this content. openNewsPageInView stores the article id, source and view in fields, then
 * renders the matching report from the cached report list. Server replies come through the two
 * onResult overloads into handleServiceResult or handleResultWithView. A 401 starts a login, and a
 * parsed login response sends the detail request again. A successful detail response is rendered
 * and saved in the DISEASE_FOCUS_DETAIL cache, keyed by article title. refreshContent later reads
 * that cached response back to load ads tagged with the article's channels.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.SpecialReport;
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
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportPage;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Detail pager for disease focus articles.
 */
public class DiseaseFocusDetailActivity extends ClinicalNewsDetailActivity {

    /**
     * This variable to hold ID of the article being clicked
     */
    private String articleId, sourceTitle;
    /**
     * View from the last openNewsPageInView call; handleServiceResult passes it on when it sends
     * the detail request again after a login.
     */
    private View anchorView;
    /**
     * Each new request replaces the task kept here, so only the latest topic, login or view-login
     * task stays referenced.
     */
    private TopicTask topicTask;
    private LoginTask loginTask;
    private LoginViewTask loginViewTask;

    @Override
    protected final NewsDetailPagerAdapter createPagerAdapter(final ArrayList<News> newsList) {
        return new DiseaseFocusDetailListAdapter(this, this, newsList);
    }

    /**
     * The disease focus page is read from the DISEASE_FOCUS_NEWS cache and returned with no check
     * or fallback.
     */
    @Override
    protected final BaseSerializable getErrorHandler() {
        ContentCache contentCache = new ContentCache(getApplicationContext(),
                CacheKey.DISEASE_FOCUS_NEWS);
        SpecialReportPage contentEntry = contentCache.getDiseaseFocusCache();
        return contentEntry;
    }

    /**
     * Builds the side list in a fixed order: a channel entry, the next and previous articles, then
     * sections of cached most-read and latest clinical news.
     */
    @Override
    public final ArrayList<BaseModel> loadTopicItems(final String logo, final String channelTitle) {
        ArrayList<BaseModel> topicItems = new ArrayList<>();
        topicItems.add(new ChannelEntry(logo, serverSource));

        int index = indexOfNews(channelTitle);

        // The next article is added only when index is not the last, and the previous only when
        // index is not 0. With 4 articles at index 0, only index 1 is added, as DETAIL; at index
        // 3, only index 2 is added, as SUMMARY. With a single article neither is added.
        if (index != newsList.size() - 1) {
            News newsModel = newsList.get(index + 1);
            NewsItem title = new NewsItem(newsModel, this);
            topicItems.add(new NewsRequest(title, sourceTitle, true, ContentMode.DETAIL));
        }

        if (index != 0) {
            News newsModel = newsList.get(index - 1);
            NewsItem title = new NewsItem(newsModel, this);
            topicItems.add(new NewsRequest(title, sourceTitle, true, ContentMode.SUMMARY));
        }

        // When cacheOnly is set, both clinical news sections are skipped and only the channel
        // entry and neighbour articles are returned.
        if (!cacheOnly) {
            // add most read title and latest news
            List<NewsItem> mostReadList = new ArrayList<>();
            List<NewsItem> latestNewsList;

            ContentCache contentCache = new ContentCache(getApplicationContext(),
                    CacheKey.CLINICAL_NEWS);
            CacheEntry mostReadCacheEntry = contentCache.getClinicalNewsChannel(
                    ClinicalNewsListActivity.MOST_READ_ID);

            if (mostReadCacheEntry != null) {
                // Takes at most the first 10 cached most-read entries; a shorter list is taken
                // whole.
                for (int i = 0; i < mostReadCacheEntry.newsList.size() && i < 10; i++) {
                    News mostRead = mostReadCacheEntry.newsList.get(i);
                    NewsItem mostReadDetail = new NewsItem(mostRead, this);
                    mostReadList.add(mostReadDetail);
                }

                // The heading is added whenever the channel entry exists, even if its list is
                // empty.
                topicItems.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));

                for (int i = 0; i < mostReadList.size(); i++) {
                    NewsRequest topicItem = new NewsRequest(mostReadList.get(i),
                            ClinicalNewsListActivity.MOST_READ_ID, true);
                    topicItems.add(topicItem);
                }
            }

            CacheEntry latestNewsCacheEntry = contentCache.getClinicalNewsChannel(
                    ClinicalNewsListActivity.LATEST_NEWS_ID);
            if (latestNewsCacheEntry != null) {
                latestNewsList = new ArrayList<>();
                // Latest news is capped at the first 5 cached entries.
                for (int i = 0; i < latestNewsCacheEntry.newsList.size() && i < 5;
                            i++) {
                    News latestNews = latestNewsCacheEntry.newsList.get(i);
                    NewsItem latestNewsDetail = new NewsItem(latestNews, this);
                    latestNewsList.add(latestNewsDetail);
                }

                topicItems.add(new HomeSection(getString(R.string.str_latest_news), 3, false));
                for (int i = 0; i < latestNewsList.size(); i++) {
                    NewsRequest topicItem = new NewsRequest(latestNewsList.get(i),
                                ClinicalNewsListActivity.LATEST_NEWS_ID, true);
                    topicItems.add(topicItem);
                }
            }
        }

        return topicItems;
    }

    /**
     * Stores the received topic page in the disease focus cache
     */
    @Override
    protected final void onTopicResponse(final ContentCache contentCache, final HashMap<String,
            Object> map) {
        contentCache.saveDiseaseFocus(map);
    }

    /**
     * To handle service result intended for activity instance
     */
    @Override
    public final void handleServiceResult(final String response, final String statusCode,
 final ApiAction requestType) {

        // Only LOGIN and GET_DISEASE_FOCUS_DETAIL are handled; any other request type falls
        // through and does nothing.
        switch (requestType) {
            //After login, request disease focus detail again
            case LOGIN: {
                // A 404 is parsed as a login response just like a 200.
                if (statusCode.equalsIgnoreCase("200") ||
                        statusCode.equalsIgnoreCase("404")) {
                    try {
                        UserCredentials user = parseUserInfo(response);
                        // Without a session token nothing is sent and no error is shown. The article
                        // fields used for the retry were set by openNewsPageInView.
                        if (user.token != null) {
                            // The request goes out with the freshly parsed email, token and
                            // publication version, plus the stored source title, article id and
                            // view.
                            topicTask = new TopicTask(this, ApiAction.GET_DISEASE_FOCUS_DETAIL);
                            topicTask.execute(user.email, user.token, user.pubVersion, sourceTitle,
                                                articleId, anchorView);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.LOGIN);
                        ProgressDialog progressDialog = null;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    ErrorDialogs.showHttpErrorDialog(this, statusCode,
                            ErrorType.LOGIN);
                    ProgressDialog progressDialog = null;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                break;
            }

            case GET_DISEASE_FOCUS_DETAIL: {
                if (statusCode.equals("200")) {
                    try {
                        if (newsList.size() > 1) {
                            // Example: at currentPosition 2 of 5 articles the title reads "3 of
                            // 5".
                            actionBar.setTitle(String.format("%d of %d", currentPosition + 1,
                                            newsList.size()));
                        } else {
                            actionBar.setTitle(R.string.news_cme_title);
                        }

                        //Refresh adapter with new content
                        NewsDetailPagerAdapter adapter = getPagerAdapter();
                        // Pages for the current position are rebuilt before notifyDataSetChanged,
                        // so the pager redraws with the new content.
                        adapter.populatePages(currentPosition);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A 401 logs in again with the stored email and password, and the LOGIN case
                    // above then repeats the detail request.
                    if (statusCode.equalsIgnoreCase("401")) {
                        UserCredentials credentials = preferences.getUserProfile();
                        loginTask = new LoginTask(this);
                        loginTask.execute(credentials.email,
                                credentials.password);
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, statusCode,
                                ErrorType.REQUEST);
                    }
                }
                break;
            }
        }
    }

    /**
     * To handle service result methods intended for activity instance, request type with view
     */
    @Override
    public final void handleResultWithView(final String response, final String statusCode,
final ApiAction requestType, final View anchorView,
            final String titleDisplay) {
        UserCredentials userCredentials = preferences.getUserProfile();
        switch (requestType) {
            case LOGIN: {
                try {
                    // The detail request below is sent only when the login response parses. It
                    // uses the credentials stored by handleResponse.
                    handleResponse(response, statusCode, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogs.showHttpErrorDialog(this, statusCode, ErrorType.LOGIN);
                    return;
                }
                // Credentials are read again here so that the retry uses the token just stored by
                // handleResponse, not the profile read on entry.
                userCredentials = preferences.getUserProfile();
                topicTask = new TopicTask(this, ApiAction.GET_DISEASE_FOCUS_DETAIL);
                // The retry sends the anchorView parameter passed back from the login task, which
                // shadows the field of the same name.
                topicTask.execute(userCredentials.email, userCredentials.token,
                                userCredentials.pubVersion, sourceTitle, articleId, anchorView);
                break;
            }

            case GET_DISEASE_FOCUS_DETAIL: {
                if (statusCode.equals("200")) {
                    // Rendering goes to the UI thread through runOnUiThread, while the caching
                    // below continues on the calling thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRecyclerView(anchorView, response, titleDisplay);
                        }
                    });

                    ContentCache contentCache = new ContentCache(
                            getApplicationContext(), CacheKey.DISEASE_FOCUS_DETAIL);
                    SpecialReportPage contentEntry = contentCache.getDiseaseFocusCache();

                    // request successful, cache the response
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        //now convert result to news page
                        HashMap result = mapper.readValue(response, HashMap.class);
                        result.get("title");
                        News news = new News(MiddlewareType.PUB_MIDDLEWARE);
                        News mappedNews = news.getInstance(result);
                        if (contentEntry == null) {
                            contentEntry = new SpecialReportPage();
                        }
                        //if has cache entry, put news page into it
                        if (contentEntry.pageResponses == null) {
                            contentEntry.pageResponses = new HashMap<>();
                        }
                        // The title is the key, so a second response for the same title overwrites
                        // the first.
                        contentEntry.pageResponses.put(mappedNews.title, response);
                        contentCache.saveDiseaseFocusList(contentEntry);

                    } catch (Exception ex) {
                        // A parse or save failure is only logged; the page has already been queued
                        // for display.
                        String exceptionMsg = ex.getMessage();
                        Log.e("Acme Log", exceptionMsg);
                    }
                } else {
                    if (statusCode.equalsIgnoreCase("401")) {
                        UserCredentials credentials = preferences.getUserProfile();
                        loginViewTask = new LoginViewTask(this, ApiAction.LOGIN);
                        // The anchor view and title are handed to the login task so the LOGIN case
                        // above gets them back and can send the detail request again.
                        loginViewTask.execute(credentials.email, credentials.password, anchorView,
                                titleDisplay);
                    } else if (statusCode.equalsIgnoreCase("500")) {
                        // On a 500, the activity opens GuidelinesMainLayout with a refresh flag
                        // and FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an
                        // existing instance, then finishes itself.
                        Intent intent = new Intent(getApplicationContext(),
                                GuidelinesMainLayout.class);
                        intent.putExtra("KEY_REFRESH_DISEASE_FOCUS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, statusCode,
                                ErrorType.REQUEST);
                    }
                }
                break;
            }
        }
    }

    /**
     * A method to selecting a news
     */
    @Override
    protected final void openNewsPage(final String source, final String newsId, final
    String titleDisplay) {
        // Only records an analytics page view, with the article id under PROP_21; no content is
        // loaded here.
        ArrayList<TrackingEntry> contextData = new ArrayList<>();
        ServiceUrls urls = new ServiceUrls(getApplicationContext());
        TrackingEntry entry = urls.createTrackingEntry();
        entry.value = newsId;
        entry.key = TrackingProperty.PROP_21;
        contextData.add(entry);

        AnalyticsTracker.trackPage(getApplication(), "NEWS and CME", "Disease Focus Detail",
                    contextData,
                    PlatformType.SECOND);
    }

    @Override
    protected final void openNewsPageInView(final String source, final String newsId,
 final String titleDisplay,
            final View view) {
        // These fields are kept for the login retries in the result handlers.
        articleId = newsId;
        sourceTitle = source;
        anchorView = view;
        ContentCache contentCache = new ContentCache(
                getApplicationContext(), CacheKey.DISEASE_FOCUS_DETAIL);
        SpecialReportPage contentEntry = contentCache.getDiseaseFocusCache();

        // Renders the first cached report whose id equals newsId, serialised back to JSON with
        // Gson; if none matches, nothing is shown. newsId is passed as the third argument of
        // initRecyclerView.
        for (int i = 0; i < contentEntry.reports.size(); i++) {
            SpecialReport specialReport = contentEntry.reports.get(i);
            if (specialReport.id.equals(newsId)) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(specialReport.map);
                initRecyclerView(view, jsonString, newsId);
                break;
            }
        }
    }

    @Override
    public final void onResult(final HashMap<String, String> payload,
 final ApiAction requestType) {
        // A null payload means no response arrived, so a network error dialog is shown instead of
        // parsing.
        if (payload == null) {
            alertHelper.showMessageDialog(this,
                    getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                // Status and body come from the RESPONSE_STATUS and RESPONSE_STRING keys; any
                // exception from handling is only printed.
                handleServiceResult(payload.get("RESPONSE_STRING"),
                        payload.get("RESPONSE_STATUS"), requestType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResult(final HashMap<String, String> payload,
 final ApiAction requestType,
            final Object... context) {
        if (payload == null) {
            alertHelper.showMessageDialog(this,
                    getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                // context must hold a View at index 0 and a String at index 1; any other shape
                // throws and the exception is only printed.
                View v = (View) context[0];
                String onWhat = (String) context[1];
                handleResultWithView(payload.get("RESPONSE_STRING"),
                        payload.get("RESPONSE_STATUS"),
                        requestType, v, onWhat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final boolean isContentReady(final ContentCache contentCache,
final String channelTitle) {
        return contentCache.hasDiseaseFocus(channelTitle);
    }

    @Override
    protected final void setupViews() {
        // The action bar gets a back action plus font size, bookmark and share actions, kept in
        // the inherited listener fields.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new BackButtonAction(this));

        // custom action buttons
        menuListener = new FontSizeAction(this);
        actionBar.addAction(menuListener);
        titleListener = new BookmarkAction(this);
        actionBar.addAction(titleListener);
        pageMenuListener = new ShareAction(this);
        actionBar.addAction(pageMenuListener);
    }

    /**
     * Removes the received page from the disease focus cache
     */
    @Override
    protected final void onTodayResponse(final ContentCache contentCache,
                                         final HashMap<String, Object> map) {
        contentCache.deleteDiseaseFocus(map);
    }

    @Override
    protected final void refreshContent() {
        // Finds the cached raw response for the current article's title, parses it again, and
        // loads ads with its ad key and channel tags.
        News news = newsList.get(currentPosition);

        ContentCache contentCache = new ContentCache(
                getApplicationContext(), CacheKey.DISEASE_FOCUS_DETAIL);
        SpecialReportPage contentEntry = contentCache.getDiseaseFocusCache();
        ObjectMapper mapper = new ObjectMapper();
        if (contentEntry != null) {
            try {
                //now convert cached result to news page
                HashMap result = mapper.readValue(contentEntry.pageResponses.get(news.title),
                        HashMap.class);
                News newsPage = news.getInstance(result);
                String channelSafeUrl = "";
                //build channel safe url
                for (int i = 0; i < newsPage.newsTopicChannels.size(); i++) {
                    channelSafeUrl += newsPage.newsTopicChannels.get(i).newsChannel.safeUrl + ";";
                }
                if (!channelSafeUrl.equals("")) {
                    channelSafeUrl = channelSafeUrl.substring(0, channelSafeUrl.length() - 1);
                }
                loadAdWithTags(pager, createAdListener(), newsPage.adsKey, channelSafeUrl);
            } catch (Exception e) {
                // Any failure here, including a missing cached page, means loadAdWithTags is never
                // called.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void hideTitleCounter() {
        // The action bar shows the fixed disease focus report title instead of the "x of y"
        // counter.
        actionBar.setTitle(getString(R.string.disease_focus_report));
    }

    @Override
    protected final ApiAction getRequestType() {
        return ApiAction.GET_DISEASE_FOCUS_DETAIL;
    }

    @Override
    protected final CacheEntry getNewsResponse() {
        ContentCache contentCache = new ContentCache(getApplicationContext(),
                CacheKey.DISEASE_FOCUS_NEWS);
        // The article list comes from the DISEASE_FOCUS section of the DISEASE_FOCUS_NEWS cache.
        return contentCache.getPubNewsList(NewsSectionType.DISEASE_FOCUS);
    }
}
