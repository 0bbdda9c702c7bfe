/*
 * Detail pager for DRC conference topics. It adapts ClinicalNewsDetailActivity with conference
 * cache keys, adapter and request type. The list type comes from the launch intent and selects
 * which conference list is used under CONFERENCE_DETAIL. openNewsPageInView records the page being
 * opened and renders it straight from cache when a stored conference has the same id. Otherwise
 * replies come through two onResult overloads: the plain one goes to handleServiceResult, and the
 * one with extra arguments goes to handleResultWithView, which renders the body and stores it in
 * the cache under its title. A 401 status starts a login, and the login result sends the detail
 * request again using the stored conferenceId and sourceUrl.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BackButtonAction;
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
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubDRCConferenceDetailActivity extends ClinicalNewsDetailActivity {

    /**
     * view, conferenceId and sourceUrl hold the last page opened by openNewsPageInView. The LOGIN
     * branches read conferenceId and sourceUrl from these fields to repeat the detail request.
     */
    private View view;

    private String conferenceId;

    private String sourceUrl;

    /**
     * Selects which conference list is read and written in the cache. It is null when the intent
     * has no such extra.
     */
    private PubListType listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, so listType is already set for any hook the superclass calls
        // during creation.
        listType = (PubListType) getIntent().getSerializableExtra(REFERENCE_TYPE_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected NewsDetailPagerAdapter createPagerAdapter(
            ArrayList<News> list) {
        return new DrcConferenceListAdapter(this, this, list);
    }

    @Override
    protected ApiAction getRequestType(){

        return ApiAction.GET_CONFERENCE_DETAIL;
    }

    @Override
    protected CacheEntry getNewsResponse() {
        // The pager's items are read from the DRC_CONFERENCE_HIGHLIGHTS cache section.
        return new ContentCache(getApplicationContext(),
                CacheKey.DRC_CONFERENCE_HIGHLIGHTS).getPubNewsList(NewsSectionType.DRCCONFERENCE_HIGHLIGHT_SUB_LIST);
    }

    @Override
    protected boolean isContentReady(ContentCache cache, String itemId) {
        // A page counts as ready when the cache already holds a conference with this id.
        return cache.hasConference(itemId);
    }

    @Override
    protected void refreshContent(){
        // Looks up the raw JSON stored by handleResultWithView under the current item's title and
        // parses it to get the ad key. If the entry is missing or cannot be parsed, the exception
        // is printed and no ad is loaded.
        News newsItem = newsList.get(currentPosition);
        ContentCache cache = new ContentCache(
                getApplicationContext(), CacheKey.CONFERENCE_DETAIL);
        CacheEntryList cacheEntry = cache.getPubConferenceList(listType);
        ObjectMapper mapper = new ObjectMapper();

        if (cacheEntry != null){
            try {
                News saveTopic = newsItem
                        .getInstance(mapper.readValue(
                                cacheEntry.entries.get(newsItem.title),
                                HashMap.class));
                loadAdWithTags(pager, createAdListener(), saveTopic.adsKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onTodayResponse(ContentCache cache,
                                   HashMap<String, Object> clinicalTopic) {
        // For this reply the conference is removed from the cache, not saved.
        cache.deleteConference(clinicalTopic);
    }

    @Override
    protected void onTopicResponse(ContentCache cache,
                                   HashMap<String, Object> clinicalTopic) {
        // Stores the topic under the screen's list type, the same list that refreshContent and
        // openNewsPageInView read.
        cache.savePubConference(clinicalTopic, listType);
    }

    @Override
    protected BaseSerializable getErrorHandler() {
        ContentCache cache = new ContentCache(
                getApplicationContext(), CacheKey.CONFERENCE_DETAIL);
        // Returns the cached conference list for listType, which can be null.
        return  cache.getPubConferenceList(listType);
    }

    @Override
    protected void openNewsPage(String sourceUrl,
                                String topicId, String channelTitle) {

        // Records the page view with two tracking entries: the news name as PROP_23 and the topic
        // id as PROP_17.
        ArrayList<TrackingEntry> list = new ArrayList<TrackingEntry>();
        TrackingEntry source = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        source.value = newsName;
        source.key =  TrackingProperty.PROP_23;

        list.add(source);

        TrackingEntry articleId = new ServiceUrls(getApplicationContext()).createTrackingEntry();
        articleId.value = topicId;
        articleId.key = TrackingProperty.PROP_17;

        list.add(articleId);

        AnalyticsTracker2.trackPage(getApplication(), "DRC", "DRC Conference Detail", list, PlatformType.SECOND);
    }

    @Override
    protected void hideTitleCounter() {
        // Replaces the "k of n" counter with the fixed conference report title.
        actionBar.setTitle(R.string.special_report_conference_report);
    }

    @Override
    protected void setupViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The back, font-size and share actions are stored in inherited fields that the base class
        // uses.
        actionBar.setHomeAction(new BackButtonAction(this));

        menuListener = new FontSizeAction(this);
        actionBar.addAction(menuListener);

        pageMenuListener = new ShareAction(this);
        actionBar.addAction(pageMenuListener);
    }

    @Override
    public void onResult(HashMap<String, String> response, ApiAction requestType) {
        if (response == null) {
            // Only a dialog is shown; no retry is made.
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {


            try {

                final String responseString = response.get("RESPONSE_STRING");
                final String status = response.get("RESPONSE_STATUS");

                // Any exception thrown while handling the reply is printed and otherwise ignored.
                handleServiceResult(responseString, status, requestType);

            } catch (Exception ex) {

                ex.printStackTrace();



            }

        }
    }

    @Override
    public void onResult(HashMap<String, String> response, ApiAction requestType,
                         Object... args) {

        if (response == null) {
            alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {


            try {

                final String responseString = response.get("RESPONSE_STRING");
                final String status = response.get("RESPONSE_STATUS");

                // args[0] must be the page View and args[1] its String key. A missing or wrongly
                // typed argument throws, and the exception is caught and printed below.
                handleResultWithView(responseString, status, requestType,
                        (View) args[0], (String) args[1]);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
    }

    @Override
    public void handleServiceResult(String response, String status, ApiAction requestType) {
        switch (requestType) {
            case LOGIN: {

                // login succeed
                if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {

                    try {
                        UserCredentials userCreds = parseUserInfo(response);
                        if (userCreds.token != null) {
                            // Repeats the detail request with the new credentials and the stored
                            // sourceUrl, conferenceId and view, so openNewsPageInView must have
                            // run first.
                            adsHelper = new TopicTask(this, ApiAction.GET_CONFERENCE_DETAIL);
                            adsHelper.execute(userCreds.email, userCreds.token, userCreds.pubVersion, sourceUrl,
                                    conferenceId, view);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A login body that cannot be parsed as JSON is reported as a LOGIN error.
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                        ((ProgressDialog) null).dismiss();
                    }
                } else {
                    // A login status other than 200 or 404 is reported as a LOGIN error.
                    ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.LOGIN);
                    ((ProgressDialog) null).dismiss();
                }
                break;
            }
            case GET_CONFERENCE_DETAIL: {

                if (status.equals("200")) {
                    try {
                        // The title shows a one-based counter. For example, currentPosition 2 with
                        // 5 items gives "3 of 5", and a single item shows the news_cme_title
                        // string instead.
                        if (newsList.size() > 1) {
                            actionBar.setTitle(String.format("%d of %d", currentPosition + 1,
                                    newsList.size()));
                        } else {
                            actionBar.setTitle(R.string.news_cme_title);
                        }

                        NewsDetailPagerAdapter pagerAdapter = getPagerAdapter();
                        // Rebuilds the pages around the current position and then refreshes the
                        // pager.
                        pagerAdapter.populatePages(currentPosition);
                        pagerAdapter.notifyDataSetChanged();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {

                    if (status.equalsIgnoreCase("401")) {
                        // On a 401, the stored email and password are sent to LoginTask, and its
                        // LOGIN result comes back through handleServiceResult.
                        UserCredentials creds = preferences.getUserProfile();
                        contentLoader = new LoginTask(this);
                        contentLoader
                                .execute(new String[]{creds.email, creds.password});
                    } else {
                        ErrorDialogs.showHttpErrorDialog(PubDRCConferenceDetailActivity.this, status,
                                ErrorType.REQUEST);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleResultWithView(final String response, String status, ApiAction requestType,
                                     final View view, final String key) {
        // The credentials are read again after handleResponse, so the repeated request uses the
        // profile as it stands after that call.
        UserCredentials creds = preferences.getUserProfile();
        switch (requestType) {
            case LOGIN: {

                try {
                    // A caching failure is only printed, and the detail request is then not
                    // reissued.
                    handleResponse(response, status, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }

                    // load News and its topic
                    creds = preferences.getUserProfile();
                    // A 200 or 404 login repeats the detail request for the view passed in, which
                    // shadows the field, together with the stored sourceUrl and conferenceId.
                    if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
                    adsHelper = new TopicTask(this, ApiAction.GET_CONFERENCE_DETAIL);
                    adsHelper.execute(creds.email, creds.token,
                            creds.pubVersion, sourceUrl, conferenceId, view);
                    }

                break;
            }
            // News detail replies are handled the same way as conference detail replies.
            case GET_NEWS_DETAILS:
            case GET_CONFERENCE_DETAIL: {
                if (status.equals("200")) {

                    // Rendering is posted to the UI thread, while the caching below carries on in
                    // the calling thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRecyclerView(view, response, key);
                        }
                    });

                    // The raw reply is stored in the list's entries map under the parsed title.
                    // The list and map are created when absent, and a later reply with the same
                    // title replaces the earlier one. refreshContent reads entries back by title.
                    ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_DETAIL);
                    CacheEntryList cacheEntry = cache.getPubConferenceList(listType);
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        HashMap<String, Object> data = mapper.readValue(
                                response, HashMap.class);

                        data.get("title");

                        News newsItem = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
                        if (cacheEntry == null) {
                            cacheEntry = new CacheEntryList();
                        }
                        if (cacheEntry.entries == null) {
                            cacheEntry.entries = new HashMap<>();
                        }
                        cacheEntry.entries.put(newsItem.title, response);
                        cache.savePubConferenceList(cacheEntry, listType);

                    } catch (Exception ex) {
                        Log.e("Contoso Log", ex.getMessage());
                    }

                } else {
                    // On a 401, LoginViewTask carries the view and key along, so its LOGIN result
                    // returns here with the same page.
                    if (status.equalsIgnoreCase("401")) {
                        UserCredentials userCreds = preferences.getUserProfile();
                        dataLoader = new LoginViewTask(this, ApiAction.LOGIN);
                        dataLoader.execute(userCreds.email, userCreds.password, view, key);
                    } else if(status.equalsIgnoreCase("500")){
                        Intent intent =new Intent(getApplicationContext(), GuidelinesMainLayout.class);
                        intent.putExtra("KEY_REFRESH_DISEASE_FOCUS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ErrorDialogs.showHttpErrorDialog(this, status, ErrorType.REQUEST);
                    }
                }

                break;
            }
        }
    }

    @Override
    protected void openNewsPageInView(String sourceUrl, String topicId,
                                      String topicTitle, View view) {
        // These are stored before the cache lookup, so a later login can repeat the request for
        // this page.
        this.conferenceId = topicId;
        this.sourceUrl =  sourceUrl;
        this.view = view;

        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_DETAIL);
        CacheEntryList cacheEntry = cache.getPubConferenceList(listType);

        // Only the first cached conference whose id equals topicId is used; its map is turned into
        // JSON with Gson and rendered. When nothing matches, nothing is rendered here.
        if (cacheEntry != null && cacheEntry.conferences != null) {
            for (int i = 0; i < cacheEntry.conferences.size(); i ++) {
                Conference conference = cacheEntry.conferences.get(i);
                if (conference.id.equals(topicId)) {
                    Gson gson = new Gson();
                    String conString = gson.toJson(conference.map);
                    initRecyclerView(view, conString, topicId);
                    return;
                }
            }
        }
    }
}
