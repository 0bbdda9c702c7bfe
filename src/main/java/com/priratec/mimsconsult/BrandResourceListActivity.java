/*
 * Lists brand resources for one brand and opens an item's detail page, either on a tap or
 * automatically for the first item after a load. loadInitialPage and loadMore start a
 * PubResourceListTask. onResult parses the reply and merges it into the cached list under
 * CacheKey.PUB_LIST according to viewMode. detailOpened limits the automatic opening to once per
 * load, while loadPage starts two TopicListTask2 requests for tab index 1 instead. When
 * hideActionBar finds a cached brand list under CacheKey.BRAND_LIST, it finishes this screen and
 * opens a random cached item.
 */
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
     * Picks which cached item hideActionBar opens.
     */
    private Random random = new Random();

    /**
     * Whether the current load has already opened a detail page.
     */
    private boolean detailOpened;

    @Override
    protected final AdapterView.OnItemClickListener createItemClickListener(final ArrayList<News> topicList) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Positions are offset by one, so position 1 selects topicList entry 0.
                News selectedTopic = topicList.get(position - 1);
                if (topicList != null) {
                    if (appHelper.isNetworkAvailable()) {
                        // save selected item to cache.
                        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SELECTED_ITEM);
                        cache.saveNews(selectedTopic.map, NewsSectionType.RESOURCE_BRAND);
                        // display news detail page.
                        Intent newsDetailActivity = new Intent(getApplicationContext(), PubResourceBrandDetailActivity.class);
                        newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, selectedTopic);
                        startActivity(newsDetailActivity);
                    } else {
                        // display no connection warning.
                        DialogHelper.showDialog(BrandResourceListActivity.this,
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
    public final void loadInitialPage() {
        // viewMode tells onResponse how to merge the page into the cache. firstValue replaces it,
        // secondValue prepends and thirdValue appends.
        viewMode = ViewModeIds.firstValue;
        // Cleared so the reply to this new load may open the first item's detail page again.
        detailOpened = false;

        // Obtain user credentials.
        UserCredentials userCredentials = userPrefs.getUserProfile();

        // load brandResources in first page.
        listTask = new PubResourceListTask(this, ApiAction.GET_BRAND_RESOURCE_LIST, entityType);
        // Argument order is email, token, pub version, URL-encoded publication name (%20 is
        // a space), brand id, then page size.
        listTask.execute(new String[]{
                userCredentials.email, userCredentials.token, userCredentials.pubVersion,
                "MIMS%20Publication", category, "20"});
    }

    @Override
    protected final void loadPage(int tabIndex) {
        // The dialog cannot be cancelled by the user; the onResult paths dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loadingMessage);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        this.loadMode = tabIndex;
        detailOpened = false;

        // userPrefs is replaced here, and later loads such as loadMore read credentials through
        // this instance.
        userPrefs = new SessionPreferences(this.getApplicationContext());

        // Obtain user credentials.
        UserCredentials userCredentials = userPrefs.getUserProfile();

        if (userCredentials.token == null) {
            // user has not been authenticated yet.
            return;
        }
        // Only tab index 1 sends requests: two for the same brand that differ only in placement,
        // BRAND_RESOURCE and MOBILE_RHS. Any other index does nothing after showing the dialog.
        switch (loadMode) {
            case 1:
                new TopicListTask2(this, ApiAction.GET_BRAND_RESOURCE_LIST, EntityType.BRAND,
                        PlacementType.BRAND_RESOURCE).execute(new String[]{
                        userCredentials.email, userCredentials.token, userCredentials.pubVersion, category});
                new TopicListTask2(this, ApiAction.GET_BRAND_RESOURCE_LIST, EntityType.BRAND,
                        PlacementType.MOBILE_RHS).execute(new String[]{
                        userCredentials.email, userCredentials.token, userCredentials.pubVersion, category});
                break;
            default:
        }
    }

    @Override
    public final void onResult(HashMap<String, String> response, ApiAction requestTag) {
        // A null response leaves nothing to parse, so the dialog is closed and a request error
        // shown.
        if (response == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            DialogHelper.showDialog(this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
            return;
        }
        try {
            final String responseString = response.get("RESPONSE_STRING");
            final String responseStatus = response.get("RESPONSE_STATUS");

            // Parsing and all view work run on the UI thread, because the adapter, load-more view,
            // dialogs and activity launches touch views.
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
                                    if (userCredentials.token != null) {
                                        switch (loadMode) {
                                            case 1:
                                                listTask = new PubResourceListTask(BrandResourceListActivity.this, ApiAction.GET_BRAND_RESOURCE_LIST, entityType);
                                                listTask.execute(new String[]{
                                                        userCredentials.email, userCredentials.token, userCredentials.pubVersion,
                                                        "MIMS%20Publication", category, "20"});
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
                            // Each map in the JSON array becomes one News through the pub
                            // middleware factory, in array order.
                            if (responseStatus.equals("200")) {
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    ArrayList<HashMap<String, Object>> mapList = mapper.readValue(responseString, ArrayList.class);
                                    ArrayList<News> publications = new ArrayList<News>();
                                    for (int i = 0; i < mapList.size(); i++) {
                                        News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(mapList.get(i));
                                        publications.add(news);
                                    }
                                    setNewsItems(publications);

                                    adapter.notifyDataSetChanged();
                                    loadMoreView.finishLoading();

                                    ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_LIST);
                                    CacheEntry entry = new CacheEntry();
                                    entry.newsList = publications;
                                    // Example with cached [A,B] and page [C]: thirdValue saves
                                    // [A,B,C], secondValue saves [C,A,B] and firstValue saves just
                                    // [C]. An empty page overwrites the cache only under
                                    // firstValue.
                                    if (viewMode == ViewModeIds.firstValue) {
                                        cache.savePubNewsList(entry, NewsSectionType.RESOURCE_BRAND);
                                    } else {
                                        if (publications.size() != 0) {
                                            ArrayList<News> array = cache.getPubNewsList(NewsSectionType.RESOURCE_BRAND).newsList;
                                            if (viewMode == ViewModeIds.thirdValue) {
                                                array.addAll(publications);
                                            } else if (viewMode == ViewModeIds.secondValue) {
                                                array.addAll(0, publications);
                                            }
                                            entry.newsList = array;
                                            cache.savePubNewsList(entry, NewsSectionType.RESOURCE_BRAND);
                                        }
                                    }

                                    // Opens the first item of the page once per load, never for
                                    // loadMore pages. On an empty page, get(0) throws and the
                                    // catch below ends processing, so nothing opens.
                                    if (!detailOpened && viewMode != ViewModeIds.thirdValue) {
                                        // display Brand WebPage.
                                        Intent newsDetailActivity = new Intent(getApplicationContext(), PubResourceBrandDetailActivity.class);
                                        newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, publications.get(0));
                                        startActivity(newsDetailActivity);
                                        detailOpened = true;
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // display params error.
                                ErrorDialogs.showHttpErrorDialog(BrandResourceListActivity.this, responseStatus, ErrorType.PARAMS);
                            }
                            // Reached on success, parse failure and bad status alike, so the
                            // dialog closes in each case.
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
    public final void loadMore() {
        // Append mode: onResult adds the page to the end of the cached list and skips the
        // automatic detail page.
        viewMode = ViewModeIds.thirdValue;

        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PUB_LIST);
        CacheEntry entry = cache.getPubNewsList(NewsSectionType.RESOURCE_BRAND);
        // Paging needs the id of the last cached item, so with no cached list the spinner stops
        // and no request is made.
        if (entry == null || entry.newsList == null || entry.newsList.isEmpty()) {
            loadMoreView.finishLoading();
            return;
        }

        UserCredentials userCredentials = userPrefs.getUserProfile();
        listTask = new PubResourceListTask(this, ApiAction.GET_BRAND_RESOURCE_LIST, entityType);
        // Beyond the initial arguments, this passes the last cached id and the direction next.
        // Example: a cache ending in id 57 asks for the next 20 items after 57.
        listTask.execute(new String[]{
                userCredentials.email, userCredentials.token, userCredentials.pubVersion,
                "MIMS%20Publication", category,
                "20", entry.newsList.get(entry.newsList.size() - 1).id,
                "next"});
    }

    @Override
    protected final void hideActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(R.string.str_brand_resource);

        // finish only schedules closing, so the title and ad setup below still run before the
        // random item opens.
        CacheEntry cache = getCachedNews();
        if (cache != null) {
            finish();
            // nextInt(size) returns 0 to size-1, for example 0 to 4 for five cached items.
            int i = random.nextInt(cache.newsList.size());
            // display Brand WebPage.
            Intent newsDetailActivity = new Intent(this.getApplicationContext(), PubResourceBrandDetailActivity.class);
            newsDetailActivity.putExtra(PubAbstractResourceTopicDetailActivity.EXTRA_NEWS, cache.newsList.get(i));
            startActivity(newsDetailActivity);
        }

        // show banner ads.
        String specialtySafeURL = getIntent().getStringExtra("specialty_safe_url");
        String diseaseResourceSafeURL = getIntent().getStringExtra("disease_resource_safe_url");
        String sectionID = getIntent().getStringExtra("adsKey");

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
        showAdWithKeys(layout, createAdListener(), "RHS", specialtySafeURL, diseaseResourceSafeURL, sectionID);
    }

    @Override
    protected final void trackScreenView() {
        // Launches from the disease portal are tracked under the DRC category, all others under
        // BRANDPORTAL.
        if (caller != null && caller.equals("DiseasePortal")) {
            AnalyticsTracker.trackEvent(this.getApplication(), "DRC", "DRC Brand Resources", newsName,
                    TrackingProperty.PROP_23, PlatformType.SECOND);
        } else {
            AnalyticsTracker.trackEvent(this.getApplication(), "BRANDPORTAL", "BRANDPORTAL_BRANDRESOURCES", newsName,
                    TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    @Override
    protected final CacheEntry getCachedNews() {
        CacheEntry cacheResults =
                new ContentCache(getApplicationContext(), CacheKey.BRAND_LIST).getPubNewsList(NewsSectionType.RESOURCE_BRAND);
        return cacheResults;
    }

    @Override
    protected final boolean isSectionHeaderEnabled() {
        return false;
    }
}
