/*
 * Shows a conference report's list of topics. setupData opens a progress dialog and starts a
 * ConferenceTask2 request with the stored credentials. onResult parses the reply into a
 * ConferenceItem, caches the topic list, wires item clicks, renders the HTML assets and attaches
 * ads. A LOGIN result sends the article request again with the new credentials. A click puts the
 * chosen topic's map into the CONFERENCE_TOPIC cache before PubConferenceDetailActivity starts,
 * because the intent carries only an index and a list type. The conferenceItem field is written by
 * onResult and read later by setupAdView.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.ConferenceItem;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ConferenceTask2;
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

public class PubConferenceSubListActivity extends PubAbstractSubListActivity {

    /**
     * Parsed conference reply. It stays null until a GET_CONFERENCE_ARTICLES call returns status
     * 200, and setupAdView does nothing while it is null.
     */
    ConferenceItem conferenceItem;
    /**
     * The latest request task. It is replaced by every setupData call and by every successful
     * login result that carries a token.
     */
    ConferenceTask2 articleTask;

    @Override
    public void onResult(HashMap<String, String> response, ApiAction requestType) {
        // A null response means the request produced nothing. The progress dialog is closed, a
        // network error is shown and there is no retry.
        if (response == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            tracker.showMessageDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {

            try {
                // The response map carries the body and the HTTP status as strings under these two
                // keys.
                final String responseString = response.get("RESPONSE_STRING");
                final String status = response.get("RESPONSE_STATUS");
                // All handling is posted to the UI thread because it changes views, the adapter
                // and dialogs. The outer catch covers only reading the map and posting; run()
                // executes later, outside that try block.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        switch (requestType) {
                        case LOGIN: {

                            // login succeed
                            if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {

                                // Both 200 and 404 count as a successful login. saveResponse turns
                                // the body into credentials, and the article request is sent again
                                // only when a token is present.
                                try {
                                    UserCredentials userCreds = saveResponse(responseString);
                                    if (userCreds.token != null) {
                                        articleTask = new ConferenceTask2(PubConferenceSubListActivity.this,
                                                ApiAction.GET_CONFERENCE_ARTICLES);
                                        articleTask.execute(userCreds.email, userCreds.token, userCreds.pubVersion,
                                                channelId, articleId, maxResults);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A login body that cannot be parsed as JSON is reported as a
                                    // LOGIN error, and the dialog is closed.
                                    ErrorDialogs.showHttpErrorDialog(PubConferenceSubListActivity.this, status,
                                            ErrorType.LOGIN);
                                    progressDialog.dismiss();
                                }
                            } else {
                                // Any other login status is also reported as a LOGIN error.
                                ErrorDialogs.showHttpErrorDialog(PubConferenceSubListActivity.this, status,
                                        ErrorType.LOGIN);
                                progressDialog.dismiss();
                            }

                            break;
                        }
                        case GET_CONFERENCE_ARTICLES: {
                            // Only the exact status "200" is parsed. Every other status goes to
                            // the REQUEST error dialog below.
                            if (status.equals("200")) {

                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    // Jackson reads the body into an untyped HashMap, so nested
                                    // JSON objects become nested maps and lists.
                                    HashMap<String, Object> data = mapper
                                            .readValue(responseString, HashMap.class);

                                    conferenceItem = new ConferenceItem().getInstance(data);

                                    // Holds each topic item's News in the same order as
                                    // conferenceTopicItems, so list position i is topic item i.
                                    // For example, three topic items give a three-entry list.
                                    ArrayList<News> newsList = new ArrayList<News>();
                                    for (int i = 0; i < conferenceItem.conferenceTopicItems.size(); i++) {
                                        newsList.add(conferenceItem.conferenceTopicItems.get(i).topic);
                                    }

                                    // The list is cached under CONFERENCE_SUBLIST even when it is
                                    // empty.
                                    ContentCache cache = new ContentCache(PubConferenceSubListActivity.this.getApplicationContext(), CacheKey.CONFERENCE_SUBLIST);
                                    CacheEntry entry = new CacheEntry();
                                    entry.newsList = newsList;
                                    cache.savePubNewsList(entry, NewsSectionType.PUB_CONFERENCE_SUBLIST);

                                    // With no topics, no click listener is set and nothing is
                                    // rendered. The adapter is still notified, and the assets and
                                    // ads are still set up.
                                    if (conferenceItem.conferenceTopicItems.size() != 0) {

                                        setItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                                                    long l) {

                                                // The position indexes newsList, the adapter's
                                                // items, not the local newsList.
                                                News news = newsList.get(i);

                                                // Navigation needs a network connection. When
                                                // offline, a dialog is shown and the screen stays
                                                // put.
                                                if (appHelper.isNetworkAvailable()) {

                                                    ArrayList<News> list = new ArrayList<News>();
                                                    for (int j = 0; j < newsList.size(); j++) {
                                                        list.add(newsList.get(j));
                                                    }

                                                    Intent intent = new Intent(getApplicationContext(),
                                                            PubConferenceDetailActivity.class);
                                                    // The intent carries only the index and the list
                                                    // type. The topic itself reaches the detail screen
                                                    // through the cache write below.
                                                    intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, i);
                                                    intent.putExtra(PubAbstractTopicDetailActivity.KEY_REFERENCE_TYPE,
                                                            PubListType.PUB_NEWS_CONFERENCE);

                                                    /* init topic single save */
                                                    ContentCache cache = new ContentCache(getApplicationContext(),
                                                            CacheKey.CONFERENCE_TOPIC);
                                                    // The write happens before startActivity, so the
                                                    // topic map is already in the CONFERENCE_TOPIC cache
                                                    // when the detail screen starts.
                                                    cache.savePubConference(news.map, PubListType.PUB_NEWS_CONFERENCE);

                                                    startActivity(intent);
                                                } else {
                                                    tracker.showMessageDialog(PubConferenceSubListActivity.this,
                                                            getString(R.string.str_network_error),
                                                            getString(R.string.str_network_error_long_desc), false);
                                                }
                                            }
                                        });

                                        renderNewsList(newsList, PubListType.PUB_NEWS_CONFERENCE);
                                    }

                                    // Runs even when the topic list was empty.
                                    adapter.notifyDataSetChanged();

                                    // Picks out the ConferenceDigitalAssetMappings part of the
                                    // parsed reply for the HTML area.
                                    HashMap<String,Object> digitalAssets = classifyAssets(data, "ConferenceDigitalAssetMappings");
                                    renderHtmlContent(digitalAssets);

                                    // Ads are attached to the scroller_view container.
                                    ScrollView sv = (ScrollView) findViewById(R.id.scroller_view);
                                    setupAdView(sv);

                                } catch (Exception ex) {
                                    // A parse or render failure is logged and an error dialog is
                                    // shown. The progress dialog is still dismissed below because
                                    // the dismissal follows this try block.
                                    Log.e("Alex Log", String.valueOf(ex.getMessage()), ex);
                                    // A parse or render failure is reported with the GENERAL error
                                    // type. A non-200 status uses REQUEST instead.
                                    ErrorDialogs.showHttpErrorDialog(PubConferenceSubListActivity.this, status,
                                            ErrorType.GENERAL);
                                }
                            } else {

                                ErrorDialogs.showHttpErrorDialog(PubConferenceSubListActivity.this, status,
                                        ErrorType.REQUEST);
                            }

                            // In this case the dialog is closed whatever the status was.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                        }
                        }
                    }
                });
            } catch (Exception ex) {

                ex.printStackTrace();

            }
        }
    }

    /**
     * Builds the ad keywords from the channels' safeUrl values. The loop runs as many times as
     * conferenceTopicChannelList has entries, and at each index it reads from
     * conferenceTopicChannels. For example, urls "a" and "b" give "a;b;", which the trim below
     * turns into "a;b".
     */
    @Override
    public void setupAdView(ScrollView sv) {
        if (conferenceItem != null) {
            // ad keywords: the channel urls joined by ';'
            String keywords = "";
            for (int index = 0; index < conferenceItem.conferenceTopicChannelList.size(); index++) {
                keywords += conferenceItem.conferenceTopicChannels.get(index).safeUrl + ";";
            }

            // Removes the trailing separator. With no channels the keyword string stays empty and
            // is passed on empty.
            if (!keywords.equals("")) {
                keywords = keywords.substring(0, keywords.length() - 1);
            }

            // The second ad argument is always an empty string, and the article id goes with the
            // keywords.
            showAdWithKeys(sv, createAdListener(), "", keywords, articleId);
        }
    }

    @Override
    protected void setupViews() {
        // Shows the title TextView that the layout has hidden.
        TextView titleTextView = (TextView) findViewById(R.id.tvTitleInfo);
        titleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadArticles(String pageTitle) {
        // Only records a page view, with pageTitle as a tracked property. No articles are loaded
        // here; setupData starts that request.
        localeManager.trackPage(getApplication(), "NEWS and CME", "Conference Report Article List",
                    pageTitle, TrackingProperty.PROP_18, PlatformType.SECOND);
    }

    @Override
    protected void setupLayout() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.special_report_conference_report);
        actionBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupData() {

        // The dialog is shown before the request starts and is closed in onResult.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loadingText);
        progressDialog.setIndeterminate(false);

        progressDialog.show();

        // userPrefs must be set before getUserProfile is called. channelId, articleId and
        // maxResults come from the base class.
        userPrefs = new SessionPreferences(getApplicationContext());
        UserCredentials creds = userPrefs.getUserProfile();

        articleTask = new ConferenceTask2(this, ApiAction.GET_CONFERENCE_ARTICLES);

        articleTask.execute(creds.email, creds.token, creds.pubVersion, channelId, articleId, maxResults);
    }

    @Override
    protected KeyedNewsListAdapter createAdapter(Activity context, ArrayList items) {
        // Supplies the conference-specific list adapter for the base class.
        return new ConferenceReportList(context, items);
    }

    @Override
    protected String getClientType() {
        return "MimsMobile-Conference";
    }

    /**
     * Builds the same navigation as the inline click handler but without the network check.
     * position indexes the given list, so a position outside it throws when the view is clicked.
     */
    @Override
    protected View.OnClickListener createItemClickListener(final int position, final ArrayList<News> list,
            final PubListType type){
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), PubConferenceDetailActivity.class);
                intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, position);
                intent.putExtra(PubAbstractTopicDetailActivity.KEY_REFERENCE_TYPE, type);

                /* init topic single save */
                ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CONFERENCE_TOPIC);
                // The selected topic's map is cached under the given list type before the detail
                // screen starts.
                cache.savePubConference(list.get(position).map, type);

                startActivity(intent);

            }
        };
    }

    @Override
    protected String getReferenceId(HashMap<String, Object> map) {
        // A map without an "Id" entry throws a NullPointerException here.
        return map.get("Id").toString();
    }

}
