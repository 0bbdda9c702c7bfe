package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.EntityType;
import com.priratec.mimsconsult.services.PlacementType;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.services.TopicListTask2;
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
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * List brand resources
 */
public class BrandResourceListActivity extends PubAbstractResourceTopicListActivity {
    /**
     * Picks which cached brand resource setupView opens.
     */
    private Random random = new Random();

    @Override
    protected final AdapterView.OnItemClickListener createItemClickListener(final ArrayList<News> topicList) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Adapter positions run one ahead of topicList, so position 1 is item 0.
                News selectedTopic = topicList.get(position - 1);
                if (topicList != null) {
                    if (appHelper.isOnline()) {
                        // save selected item to cache.
                        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SELECTED_ITEM);
                        cache.saveNews(selectedTopic.map, NewsSectionType.RESOURCE_BRAND);
                        // display news detail page.
                        Intent newsDetailActivity = new Intent(getApplicationContext(), PubResourceBrandDetailActivity.class);
                        newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, selectedTopic);
                        startActivity(newsDetailActivity);
                    } else {
                        // display no connection warning.
                        dialogHelper.showDialog(BrandResourceListActivity.this,
                                getString(R.string.str_network_error),
                                getString(R.string.str_network_error_long_desc), false);
                    }
                }
            }
        };
    }

    @Override
    protected final NewsListAdapter3 createAdapter(
            Activity activity, ArrayList topicList) {
        return new ResourceNewsList(activity, topicList);
    }

    @Override
    public final void loadFirstPage() {
        // loadMode tells onResponse how to merge the page into the cache. firstValue replaces it,
        // secondValue prepends and thirdValue appends.
        loadMode = ViewModeIds.firstValue;

        // Obtain user credentials.
        UserCredentials userCredentials = sessionPreferences.getUserProfile();

        // load brandResources in first page.
        listTask = new PubResourceListTask(this, ApiAction.GET_BRAND_RESOURCE_LIST, taskOptions);
        // Argument order is username, password, account key, URL-encoded publication name (%20 is
        // a space), then page size.
        listTask.execute(new String[]{
                userCredentials.username, userCredentials.password, userCredentials.accountKey,
                "MIMS%20Publication",
                pageSize});
    }

    @Override
    protected final void loadTab(int tabIndex) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loadingMessage);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.selectedTab = tabIndex;

        sessionPreferences = new SessionPreferences(this.getApplicationContext());

        // Obtain user credentials.
        UserCredentials userCredentials = sessionPreferences.getUserProfile();

        // With no auth token no request is sent, and the progress dialog shown above stays open.
        if (userCredentials.authToken == null) {
            // user has not been authenticated yet.
            return;
        }
        // Only tab 1 loads. It sends two requests for the same action with different placements,
        // and both answers arrive in onResponse as GET_BRAND_RESOURCE_LIST.
        switch (selectedTab) {
            case 1:
                new TopicListTask2(this, ApiAction.GET_BRAND_RESOURCE_LIST, EntityType.BRAND,
                        PlacementType.BRAND_RESOURCE).execute(new String[]{
                        userCredentials.username, userCredentials.password, userCredentials.accountKey,
                        "MIMS%20Publication",
                        pageSize});
                new TopicListTask2(this, ApiAction.GET_BRAND_RESOURCE_LIST, EntityType.BRAND,
                        PlacementType.MOBILE_RHS).execute(new String[]{
                        userCredentials.username, userCredentials.password, userCredentials.accountKey,
                        "MIMS%20Publication",
                        pageSize});
                break;
            default:
        }
    }

    @Override
    public final void onResponse(HashMap<String, String> response, ApiAction requestTag) {
        // A null response means the request produced no result; the dialog is closed and an error
        // shown.
        if (response == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            dialogHelper.showDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
            return;
        }
        try {
            final String responseString = response.get("RESPONSE_STRING");
            final String responseStatus = response.get("RESPONSE_STATUS");

            // onResponse may run off the UI thread, so all view and dialog work is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserCredentials userCredentials;
                    switch (requestTag) {
                        case LOGIN:
                            // save data.
                            if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
                                try {
                                    userCredentials = saveResponse(responseString);
                                    if (userCredentials.authToken != null) {
                                        switch (selectedTab) {
                                            case 1:
                                                listTask = new PubResourceListTask(BrandResourceListActivity.this, ApiAction.GET_BRAND_RESOURCE_LIST, taskOptions);
                                                // This path sends a literal page size of "20" rather
                                                // than the pageSize field.
                                                listTask.execute(new String[]{
                                                        userCredentials.username, userCredentials.password, userCredentials.accountKey,
                                                        "MIMS%20Publication", "20"});
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorDialogs.showHttpErrorDialog(BrandResourceListActivity.this, responseStatus, ErrorType.LOGIN);
                                    progressDialog.dismiss();
                                }
                            } else {
                                // show req error dialog for login
                                ErrorDialogs.showHttpErrorDialog(BrandResourceListActivity.this, responseStatus, ErrorType.LOGIN);
                                progressDialog.dismiss();
                            }
                            break;
                        case GET_BRAND_RESOURCE_LIST:
                            if (responseStatus.equals("200")) {
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    ArrayList<HashMap<String, Object>> mapList = mapper.readValue(responseString, ArrayList.class);
                                    ArrayList<News> publications = new ArrayList<News>();
                                    for (int i = 0; i < mapList.size(); i++) {
                                        News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(mapList.get(i));
                                        publications.add(news);
                                    }
                                    addTopics(publications);

                                    topicAdapter.notifyDataSetChanged();
                                    topicListView.onRefreshComplete();

                                    ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_LIST);
                                    CacheEntry<News> entry = new CacheEntry<News>();
                                    entry.items = publications;
                                    // For example, a cache of [A, B] and a page of [C] gives [A,
                                    // B, C] for thirdValue and [C, A, B] for secondValue. An empty
                                    // page leaves the cache untouched except in firstValue mode,
                                    // which saves it as is.
                                    if (loadMode == ViewModeIds.firstValue) {
                                        cache.savePubNewsList(entry, NewsSectionType.RESOURCE_BRAND);
                                    } else {
                                        if (publications.size() != 0) {
                                            ArrayList<News> array = cache.getPubNewsList(NewsSectionType.RESOURCE_BRAND).items;
                                            if (loadMode == ViewModeIds.thirdValue) {
                                                array.addAll(publications);
                                            } else if (loadMode == ViewModeIds.secondValue) {
                                                array.addAll(0, publications);
                                            }
                                            entry.items = array;
                                            cache.savePubNewsList(entry, NewsSectionType.RESOURCE_BRAND);
                                        }
                                    }

                                    // display Brand WebPage.
                                    Intent newsDetailActivity = new Intent(getApplicationContext(), PubResourceBrandDetailActivity.class);
                                    // Opens the first item of the page. An empty page makes get(0)
                                    // throw, and the catch below absorbs it, so no detail page
                                    // opens.
                                    newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, publications.get(0));
                                    startActivity(newsDetailActivity);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else {
                                // display params error.
                                ErrorDialogs.showHttpErrorDialog(BrandResourceListActivity.this, responseStatus, ErrorType.PARAMS);
                            }
                            // Runs after both success and error, so the dialog closes in either
                            // case.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadNextPage() {
        loadMode = ViewModeIds.thirdValue;

        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_LIST);
        CacheEntry<News> entry = cache.getPubNewsList(NewsSectionType.RESOURCE_BRAND);

        UserCredentials userCredentials = sessionPreferences.getUserProfile();
        listTask = new PubResourceListTask(this, ApiAction.GET_BRAND_RESOURCE_LIST, taskOptions);
        // The next page is anchored on the id of the last cached item plus "next". The cached list
        // must be non-empty or the index is -1.
        listTask.execute(new String[]{
                userCredentials.username, userCredentials.password, userCredentials.accountKey,
                "MIMS%20Publication",
                "20", entry.items.get(entry.items.size() - 1).id,
                "next"});
    }

    @Override
    protected final void setupView() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(R.string.str_brand_resource);

        // When cached brand resources exist, this screen finishes and opens a random one. Setup
        // still continues below because there is no return.
        CacheEntry<News> cache = queryBrandResources();
        if (cache != null) {
            finish();
            // nextInt(n) returns 0 to n-1; for 5 items i is 0 to 4. An empty list makes nextInt
            // throw IllegalArgumentException.
            int i = random.nextInt(cache.items.size());
            // display Brand WebPage.
            Intent newsDetailActivity = new Intent(this.getApplicationContext(), PubResourceBrandDetailActivity.class);
            newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, cache.items.get(i));
            startActivity(newsDetailActivity);
        }

        // show banner ads.
        String specialtySafeURL = getIntent().getStringExtra("specialty_safe_url");
        String diseaseResourceSafeURL = getIntent().getStringExtra("disease_resource_safe_url");
        String sectionID = getIntent().getStringExtra("adsKey");

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
        showAdWithKeys(layout, getAdSectionKey(), "RHS", specialtySafeURL, diseaseResourceSafeURL, sectionID);
    }

    @Override
    protected final void trackScreen() {
        // The null check comes first so equals is never called on null.
        if (portalType != null && portalType.equals("DiseasePortal")) {
            analyticsTracker.logEvent(this.getApplication(), "DRC", "DRC Brand Resources", analyticsLabel,
                    TrackingProperty.PROP_23, PlatformType.SECOND);
        } else {
            analyticsTracker.logEvent(this.getApplication(), "BRANDPORTAL", "BRANDPORTAL_BRANDRESOURCES", analyticsLabel,
                    TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    @Override
    protected final CacheEntry<News> queryBrandResources() {
        CacheEntry<News> cacheResults =
                new ContentCache(getApplicationContext(), CacheKey.BRAND_LIST).getPubNewsList(NewsSectionType.RESOURCE_BRAND);
        return cacheResults;
    }

    @Override
    protected final boolean usesDiseaseLayout() {
        return false;
    }
}
