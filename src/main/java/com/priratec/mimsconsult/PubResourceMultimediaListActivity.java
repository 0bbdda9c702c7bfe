/*
 * Lists publication resource items that carry an embedded video, using a list fetched from the
 * publication middleware and a per-section cache. loadInitialPage, loadPage and loadMore each
 * start a PubResourceListTask, and its reply comes back through onResult. onResult keeps only
 * items with an "Embedded Video" asset, shows them, and writes them to the multimedia list cache;
 * viewMode decides whether the cache is replaced, appended to or prepended to. loadMore pages from
 * the id of the last cached item, so it depends on the cache an earlier result wrote. Tapping an
 * item saves its map to the topic cache and opens the multimedia detail screen at the same index.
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
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.home.MiddlewareType;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class PubResourceMultimediaListActivity extends PubAbstractResourceTopicListActivity {
    @Override
    protected final AdapterView.OnItemClickListener createItemClickListener(final ArrayList<News> items) {
        // Adapter positions are offset by one from the list, so position 1 selects items index 0.
        // That same shifted index is sent to the detail screen.
        return new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                News news = items.get(position - 1);
                if (items != null) {
                    // The item is cached and the detail screen opened only when the network is
                    // available. Otherwise an alert is shown and nothing is saved or opened.
                    if (PubResourceMultimediaListActivity.this.appHelper.isNetworkAvailable()) {
                        // The tapped item's raw map is stored under the topic key before
                        // navigation, in the multimedia resource section.
                        new ContentCache(PubResourceMultimediaListActivity.this.getApplicationContext(), CacheKey.PUB_TOPIC).saveNews(news.map, NewsSectionType.RESOURCE_MULTIMEDIA);

                        Intent intent = new Intent(PubResourceMultimediaListActivity.this.getApplicationContext(), PubResourceMultimediaDetailActivity.class);
                        intent.putExtra(PubAbstractResourceTopicDetailActivity.indexExtra, position - 1);

                        // The entity type, caller and list name go along so the detail screen can
                        // request and track in the same context as this list.
                        intent.putExtra(PubAbstractResourceTopicDetailActivity.entityTypeExtra, entityType);
                        intent.putExtra("caller", PubResourceMultimediaListActivity.this.caller);
                        intent.putExtra("name", PubResourceMultimediaListActivity.this.newsName);
                        PubResourceMultimediaListActivity.this.startActivity(intent);
                    } else {
                        DialogHelper.showAlert(PubResourceMultimediaListActivity.this, PubResourceMultimediaListActivity.this.getString(R.string.str_network_error), PubResourceMultimediaListActivity.this.getString(R.string.str_network_error_long_desc), false);
                    }
                }
            }
        };
    }

    @Override
    protected final NewsListAdapter3 createAdapter(Activity activity, ArrayList arrayList) {
        return new ResourceNewsList(activity, arrayList);
    }

    @Override
    public final void loadInitialPage() {
        // firstValue makes onResult replace the cached list with this reply instead of merging
        // into it.
        this.viewMode = ViewModeIds.firstValue;
        UserCredentials userProfile = this.userPrefs.getUserProfile();
        this.listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, entityType);
        // The request asks for a page of "20" items with no paging cursor.
        this.listTask.execute(userProfile.email, userProfile.token, userProfile.pubVersion, "MIMS%20Publication", this.category, "20");
    }

    @Override
    protected final void loadPage(int loadMode) {
        // A non-cancelable progress dialog stays up until a result handler dismisses it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.loadingMessage);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // loadMode is kept in a field because the LOGIN branch of onResult checks it to decide
        // whether to resend the list request.
        this.loadMode = loadMode;
        this.userPrefs = new SessionPreferences(getApplicationContext());
        // Only load mode 1 sends a request here. It passes five arguments, without the "20" page
        // size used by the other list requests.
        if (this.loadMode == 1) {
            UserCredentials userProfile = this.userPrefs.getUserProfile();
            this.listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, entityType);
            this.listTask.execute(userProfile.email, userProfile.token, userProfile.pubVersion, "MIMS%20Publication", this.category);
        }
    }

    @Override
    public final void onResult(HashMap<String, String> hashMap, final ApiAction apiAction) {
        // A null map means the task produced no reply: the dialog is dismissed and a request error
        // is shown without touching the list.
        if (hashMap == null) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            DialogHelper.showAlert(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
            return;
        }
        try {
            final String responseString = hashMap.get("RESPONSE_STRING");
            final String responseStatus = hashMap.get("RESPONSE_STATUS");
            // The handling is posted to the UI thread because it updates the adapter, the
            // load-more footer and dialogs.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                int embeddedVideoFound;
                switch (apiAction) {
                    case GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA:
                        // Only an exact "200" status is parsed. Any other status gets the HTTP
                        // error dialog, and the progress dialog is then dismissed below.
                        if (responseStatus.equals("200")) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            ArrayList<News> videoItems = new ArrayList<>();
                            try {
                                // The body is read as a JSON array. Each element is a map that
                                // becomes a News item.
                                ArrayList responseItems = objectMapper.readValue(responseString, ArrayList.class);
                                for (int i = 0; i < responseItems.size(); i++) {
                                    News news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap) responseItems.get(i));
                                    // Items with no asset mappings are dropped. Otherwise the loop
                                    // stops at the first asset whose type name equals "Embedded
                                    // Video". For example, assets [Image, Embedded Video] set the
                                    // flag at index 1 and keep the item, while [Image] runs off
                                    // the end with the flag 0 and drops it.
                                    if (news.topicDigitalAssetMappingItems.size() != 0) {
                                        int assetIndex = 0;
                                        while (true) {
                                            if (assetIndex >= news.topicDigitalAssetMappingItems.size()) {
                                                embeddedVideoFound = 0;
                                                break;
                                            } else if (news.topicDigitalAssetMappingItems.get(assetIndex).assetType.assetTypeName.equals("Embedded Video")) {
                                                embeddedVideoFound = 1;
                                                break;
                                            } else {
                                                assetIndex++;
                                            }
                                        }
                                        if (embeddedVideoFound != 0) {
                                            videoItems.add(news);
                                        }
                                    }
                                }
                                // The list shows only the filtered items from this reply, and the
                                // load-more footer is finished whether or not any were kept.
                                PubResourceMultimediaListActivity.this.setNewsItems(videoItems);
                                PubResourceMultimediaListActivity.this.adapter.notifyDataSetChanged();

                                PubResourceMultimediaListActivity.this.loadMoreView.finishLoading();

                                ContentCache contentCache = new ContentCache(PubResourceMultimediaListActivity.this.getApplicationContext(), CacheKey.PUB_MULTIMEDIA_LIST);
                                CacheEntry cacheEntry = new CacheEntry();
                                cacheEntry.newsList = videoItems;

                                // In first mode the cache is replaced by this page, even when it
                                // is empty. In the other modes a non-empty page is merged:
                                // thirdValue appends and secondValue prepends. For example, cache
                                // [A, B] with a load-more reply [C] becomes [A, B, C]. An empty
                                // page leaves the cache as it was.
                                if (PubResourceMultimediaListActivity.this.viewMode == ViewModeIds.firstValue) {
                                    contentCache.savePubNewsList(cacheEntry, NewsSectionType.RESOURCE_MULTIMEDIA);
                                } else if (videoItems.size() != 0) {
                                    // This merge reads the existing cached list directly, so it
                                    // relies on an earlier first-mode result having saved one.
                                    ArrayList<News> cachedItems = contentCache.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA).newsList;
                                    if (PubResourceMultimediaListActivity.this.viewMode == ViewModeIds.thirdValue) {
                                        cachedItems.addAll(videoItems);
                                    } else if (PubResourceMultimediaListActivity.this.viewMode == ViewModeIds.secondValue) {
                                        cachedItems.addAll(0, videoItems);
                                    }
                                    cacheEntry.newsList = cachedItems;
                                    contentCache.savePubNewsList(cacheEntry, NewsSectionType.RESOURCE_MULTIMEDIA);
                                }
                            } catch (Exception e) {
                                // A parse failure is reported to the user. The progress dialog is
                                // still dismissed below.
                                PubResourceMultimediaListActivity.this.loadMoreView.finishLoading();
                                DialogHelper.showAlert(PubResourceMultimediaListActivity.this, PubResourceMultimediaListActivity.this.getString(R.string.str_request_error), PubResourceMultimediaListActivity.this.getString(R.string.str_network_error_long_desc), false);
                            }
                        } else {
                            ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaListActivity.this, responseStatus, ErrorType.REQUEST);
                        }
                        // The dialog is dismissed after success, after a parse failure and after
                        // an HTTP error alike.
                        if (PubResourceMultimediaListActivity.this.progressDialog != null) {
                            PubResourceMultimediaListActivity.this.progressDialog.dismiss();
                            return;
                        }
                        return;
                    case LOGIN:
                        // Both 200 and 404 are treated as login replies that can be parsed.
                        if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
                            try {
                                UserCredentials userInfo = PubResourceMultimediaListActivity.this.parseUserInfo(responseString);
                                if (userInfo.token != null) {
                                    // With a token and load mode 1, the list request is resent
                                    // with the new credentials. The dialog stays up until that
                                    // list result dismisses it. In every other case the dialog is
                                    // dismissed here.
                                    if (loadMode == 1) {
                                        PubResourceMultimediaListActivity.this.listTask = new PubResourceListTask(PubResourceMultimediaListActivity.this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, entityType);
                                        PubResourceMultimediaListActivity.this.listTask.execute(userInfo.email, userInfo.token, userInfo.pubVersion, "MIMS%20Publication", PubResourceMultimediaListActivity.this.category, "20");
                                        return;
                                    } else {
                                        if (PubResourceMultimediaListActivity.this.progressDialog != null) {
                                            PubResourceMultimediaListActivity.this.progressDialog.dismiss();
                                        }
                                        return;
                                    }
                                } else {
                                    if (PubResourceMultimediaListActivity.this.progressDialog != null) {
                                        PubResourceMultimediaListActivity.this.progressDialog.dismiss();
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaListActivity.this, responseStatus, ErrorType.LOGIN);
                                PubResourceMultimediaListActivity.this.progressDialog.dismiss();
                                return;
                            }
                        } else {
                            ErrorDialogs.showHttpErrorDialog(PubResourceMultimediaListActivity.this, responseStatus, ErrorType.LOGIN);
                            PubResourceMultimediaListActivity.this.progressDialog.dismiss();
                            return;
                        }
                    default:
                        return;
                }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadMore() {
        // thirdValue makes onResult append the next page to the cached list.
        this.viewMode = ViewModeIds.thirdValue;
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_MULTIMEDIA_LIST);
        CacheEntry pubNewsList = contentCache.getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
        // Without cached items there is no cursor to page from, so the footer is finished and no
        // request is sent.
        if (pubNewsList == null || pubNewsList.newsList == null || pubNewsList.newsList.isEmpty()) {
            this.loadMoreView.finishLoading();
            return;
        }
        UserCredentials userProfile = this.userPrefs.getUserProfile();
        this.listTask = new PubResourceListTask(this, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, entityType);
        // Paging uses the id of the last cached item as the cursor, with "next".
        this.listTask.execute(userProfile.email, userProfile.token, userProfile.pubVersion, "MIMS%20Publication", this.category, "20", pubNewsList.newsList.get(pubNewsList.newsList.size() - 1).id, "next");
    }

    @Override
    protected final void hideActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(R.string.str_multimedia);
        String specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
        String diseaseResourceSafeUrl = getIntent().getStringExtra("disease_resource_safe_url");
        showAdWithKeys((RelativeLayout) findViewById(R.id.main_layout), createAdListener(), "NO-RHS", specialtySafeUrl, diseaseResourceSafeUrl);
    }

    @Override
    protected final void trackScreenView() {
        // A caller of "DiseasePortal" is tracked as a DRC page. A null or any other caller is
        // tracked as a brand portal page.
        if (this.caller == null || !this.caller.equals("DiseasePortal")) {
            AnalyticsTracker.trackPage(getApplication(), "BRANDPORTAL", "BRANDPORTAL_MULTIMEDIA", this.newsName, TrackingProperty.PROP_23, PlatformType.SECOND);
        } else {
            AnalyticsTracker.trackPage(getApplication(), "DRC", "DRC Multimedia List", this.newsName, TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    @Override
    protected final CacheEntry getCachedNews() {
        // Reads the same cache key and section that onResult writes, so the base list can show the
        // last saved page.
        return new ContentCache(getApplicationContext(), CacheKey.PUB_MULTIMEDIA_LIST).getPubNewsList(NewsSectionType.RESOURCE_MULTIMEDIA);
    }

    @Override
    protected final boolean isSectionHeaderEnabled() {
        return false;
    }
}
