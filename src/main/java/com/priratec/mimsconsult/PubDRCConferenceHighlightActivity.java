/*
 * Shows a list of conference highlights for one disease and opens a sub-list for a tapped
 * conference. A first-page request goes out through ConferenceTask, and the reply returns in
 * onResult. onResult parses the JSON into Conference objects, merges them into the in-memory list
 * through showConferences and writes them to ContentCache. Pull-down and pull-up requests page
 * before or after the cached items. The shared pageMode field decides whether a batch replaces, is
 * prepended or is appended, both in memory and in the cache. A broadcast receiver, registered in
 * onResume and unregistered in onPause, triggers a full reload of the first page.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ConferenceTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Acts as its own pull-to-refresh listener and as the callback that ConferenceTask reports results
 * to.
 */
public class PubDRCConferenceHighlightActivity extends AbstractActivity implements OnRefreshListener2<ListView>, ServiceCallback {

    private PullToRefreshListFragment listFragment;
    private SessionPreferences session;
    private String email;
    private String token;
    String pubVersion;
    ErrorDialogs dialogHelper = new ErrorDialogs();
    ConferenceListAdapter adapter;
    ArrayList<Conference> conferences;
    String loadingMessage = "";
    /**
     * Set by MyListener before a reload; the next showConferences call then replaces the held list
     * with the batch and clears this flag.
     */
    boolean refreshRequested = false;
    private static String refreshExtraKey = "KEY_REFRESH";
    private MyListener refreshReceiver = null;
    private boolean paused = false;

    /**
     * Mode last passed to loadConferences, kept so a LOGIN result can repeat that fetch.
     */
    int loadType;
    String diseaseId;
    private Button loadMoreButton;
    String sourceName;
    /**
     * Kind of request in flight. It is set before each task.execute, and showConferences and
     * onResult read it when the reply arrives to choose between replace, prepend and append.
     */
    int pageMode = FilterModeIds.firstValue;
    ProgressDialog progressDialog;
    NetworkChecker connectivity;

    private String specialtySafeUrl;
    private String diseaseResourceSafeUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent received = getIntent();
        // Sent as the last argument of every first-page request.
        diseaseId = received.getStringExtra("diseaseId");

        // Must be set before loadConferences, which puts this text in its progress dialog.
        loadingMessage = getString(R.string.str_loading_recent_articles);
        setContentView(R.layout.news_layout);
        connectivity = new NetworkChecker(getApplicationContext(), this);
        findViewById(R.id.listView);
        listFragment = (PullToRefreshListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
        // listView has to be assigned here, since showConferences, the ad listener and
        // completeRefreshLater all use it.
        listView = listFragment.getPullToRefreshListView();
        listView.setOnRefreshListener(this);
        loadMoreButton = new Button(this);
        loadMoreButton.setText(R.string.str_load_more);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle(R.string.special_report_conference_report);
        actionBar.setHomeAction(new DrcHighlightBackListener(this));

        ContentCache cache = new ContentCache(this.getApplicationContext(), CacheKey.A);
        CacheEntryList oldConferences = cache.getPubConferenceList(PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
        boolean refreshRequested = getIntent().getBooleanExtra(PubDRCConferenceHighlightActivity.refreshExtraKey, false);

        ObjectMapper mapper = new ObjectMapper();
        // Opens the progress dialog and starts the first-page request; the list is filled later
        // from onResult.
        loadConferences(FilterModeIds.firstValue);
        // Created here but only listening between onResume and onPause.
        refreshReceiver = new MyListener(PubDRCConferenceHighlightActivity.this);
        sourceName = getIntent().getStringExtra("name");
        // Attaches an adapter over an empty list so the list view is shown at once. Because
        // pageMode is firstValue at this point, this replaces whatever is held.
        showConferences(new ArrayList<Conference>());

        specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
        diseaseResourceSafeUrl = getIntent().getStringExtra("disease_resource_safe_url");
        // Passes "NO-RHS" and the two safe URLs as ad keys. If the ad fails, the list's margins
        // are zeroed so it fills the space; if it loads, the ad layout is made visible.
        showAdWithKeys(listView.getRefreshableView(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                ListView list = listView.getRefreshableView();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) list.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                list.setLayoutParams(layoutParams);
            }

            @Override
            public void onAdLoaded() {
                RelativeLayout ads = (RelativeLayout) findViewById(R.id.ads_layout);
                ads.setVisibility(View.VISIBLE);
            }
        }, "NO-RHS", specialtySafeUrl, diseaseResourceSafeUrl);


    }

    /**
     * Opens a progress dialog that only onResult dismisses. Only FilterModeIds.firstValue sends a
     * request; loadType is stored so a LOGIN result can repeat the same fetch.
     */
    private void loadConferences(int loadType) {

        // Dismisses a dialog from an earlier call, for example one started by a refresh broadcast,
        // so only one dialog stays on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(PubDRCConferenceHighlightActivity.this);
        progressDialog.setMessage(loadingMessage);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        this.loadType = loadType;
        // Rereads the stored credentials on each call. The email, token and pubVersion fields
        // filled here are what the pull-to-refresh requests send.
        session = new SessionPreferences(getApplicationContext());
        HashMap<String, String> data = session.getUserPrefsMap();
        email = data.get("email");
        String password = data.get("password");
        token = data.get("token");
        pubVersion = data.get("pub_version");
        switch (loadType) {
            case FilterModeIds.firstValue:
                pageMode = FilterModeIds.firstValue;
                UserCredentials newData = session.getUserProfile();
                task = new ConferenceTask(this, ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT);
                // Arguments are email, token, publication version, a URL-encoded publication name
                // and the disease id. Email and token come from getUserProfile rather than from
                // the map read above.
                task.execute(new String[]{newData.email, newData.token, pubVersion, "MIMS%20Publication", diseaseId});
                break;
        }
    }

    /**
     * Merge rule: in firstValue mode, or when nothing is held yet, the new list replaces the old
     * one. Otherwise a non-empty batch is prepended in secondValue mode and appended in other
     * modes, and an empty batch changes nothing.
     */
    private void showConferences(ArrayList<Conference> conferences) {

        try {
            if (this.conferences == null || this.pageMode == FilterModeIds.firstValue) {
                this.conferences = conferences;
            } else {
                if (conferences.size() > 0) {
                    if (this.pageMode == FilterModeIds.secondValue) {
                        this.conferences.addAll(0, conferences);
                    } else {
                        this.conferences.addAll(conferences);
                    }
                }
            }

            // Overrides the merge above: after a refresh broadcast, the held list becomes exactly
            // the new batch.
            if (refreshRequested) {
                this.conferences = conferences;
                refreshRequested = false;
            }


            // A new adapter is built over the held list on every call.
            adapter = new ConferenceListAdapter(this, this.conferences);
            final ListView view = listView.getRefreshableView();

            // For a pull-down, the first visible row index is captured before the adapter is
            // swapped and restored on the next UI pass. For a pull-up, after 500 ms the list
            // selects the row at index size, i.e. the end of the list.
            if (pageMode == FilterModeIds.secondValue) {
                final int position = view.getFirstVisiblePosition();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelectionFromTop(position, 0);
                    }
                });
            } else if (pageMode == FilterModeIds.thirdValue) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelection(PubDRCConferenceHighlightActivity.this.conferences.size());
                    }
                }, 500);
            }

            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position runs one ahead of the index in the conferences list, so
                    // one is subtracted.
                    Conference conference = PubDRCConferenceHighlightActivity.this.conferences.get(position - 1);
                    if (conference != null) {
                        // The sub-list is opened only when the network is available; otherwise a
                        // network error dialog is shown.
                        if (connectivity.isNetworkAvailable()) {


                            Intent intent = new Intent(getApplicationContext(), PubDRCConferenceSubListActivity.class);
                            intent.putExtra("article_id", conference.id);
                            intent.putExtra("title_display", conference.name);
                            // Takes the id of the first channel item, so the conference needs at
                            // least one entry in conferenceChannelItems.
                            intent.putExtra("channel_id", conference.conferenceChannelItems.get(0).id);
                            intent.putExtra("name", sourceName);
                            startActivity(intent);

                        } else {
                            dialogHelper.showMessageDialog(PubDRCConferenceHighlightActivity.this, getString(R.string.str_network_error),
                                    getString(R.string.str_network_error_long_desc), false);
                        }
                    }

                }

            });

            // Looks up the fragment and list view again and re-registers this listener before
            // setting the adapter.
            listFragment = (PullToRefreshListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
            listView = listFragment.getPullToRefreshListView();
            listView.setOnRefreshListener(this);

            listView.getRefreshableView().setAdapter(adapter);
            listFragment.setListShown(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from the held list when the screen returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Paired with unregisterReceiver in onPause, so refresh broadcasts are handled only while
        // resumed.
        registerReceiver(refreshReceiver, new IntentFilter(MyListener.ACTION_RESP));
        paused = false;

        // The analytics event is sent only when a network is available.
        if (connectivity.isNetworkAvailable()) {
            AnalyticsTracker.trackEvent(this.getApplication(), "DRC", "DRC Conference List", sourceName, TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
        paused = false;
    }

    /**
     * Asks for 20 items before the first cached item ("prev"). If the cache holds no item, the
     * refresh just completes. secondValue makes onResult prepend the batch to the cache.
     */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ContentCache cache = new ContentCache(this.getApplicationContext(), CacheKey.A);
        CacheEntryList oldConferences = cache.getPubConferenceList(PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
        if (oldConferences == null || oldConferences.items == null || oldConferences.items.isEmpty()) {
            completeRefreshLater();
            return;
        }
        pageMode = FilterModeIds.secondValue;
        task = new ConferenceTask(this, ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT);
        task.execute(new String[]{email, token, pubVersion, "MIMS%20Publication", "20", oldConferences.items.get(0).id, "prev"});
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for 20 items after the last cached item ("next"). If the cache is empty, the
        // refresh just completes. thirdValue makes onResult append the batch.
        ContentCache cache = new ContentCache(this.getApplicationContext(), CacheKey.A);
        CacheEntryList oldConferences = cache.getPubConferenceList(PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
        if (oldConferences == null || oldConferences.items == null || oldConferences.items.isEmpty()) {
            completeRefreshLater();
            return;
        }
        pageMode = FilterModeIds.thirdValue;
        task = new ConferenceTask(this, ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT);
        task.execute(new String[]{email, token, pubVersion, "MIMS%20Publication", "20", oldConferences.items.get(oldConferences.items.size() - 1).id, "next"});
    }

    /**
     * Posts onRefreshComplete to the list view's queue, so the indicator is cleared on a later UI
     * pass rather than inside the current refresh callback.
     */
    private void completeRefreshLater() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    ConferenceTask task;
    PullToRefreshListView listView;


    @Override
    public void onResult(HashMap<String, String> data, final ApiAction requestType) {
        // A null result is treated as a failed request: the dialog is dismissed, the refresh is
        // completed and a request error is shown.
        if (data == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            completeRefreshLater();
            dialogHelper.showMessageDialog(PubDRCConferenceHighlightActivity.this, getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
            return;
        }

        try {
            // Status and body are read here as strings; the status is compared as text below.
            final String response = data.get("RESPONSE_STRING");
            final String status = data.get("RESPONSE_STATUS");

            // All handling runs on the UI thread because it changes views and dialogs.
            runOnUiThread(new Runnable() {

                public void run() {
                    switch (requestType) {
                        case LOGIN:
                            // Both 200 and 404 are handled as a usable login reply. If the saved
                            // credentials carry a token, the firstValue fetch is repeated with
                            // them and its own result later dismisses the dialog. A JSONException
                            // or any other status shows a LOGIN error and dismisses the dialog.
                            if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
                                try {
                                    UserCredentials data = saveResponse(response);
                                    if (data.token != null) {
                                        switch (loadType) {
                                            case FilterModeIds.firstValue:
                                                task = new ConferenceTask(PubDRCConferenceHighlightActivity.this, ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT);
                                                task.execute(new String[]{data.email, data.token, pubVersion, "MIMS%20Publication", diseaseId});
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorDialogs.showHttpErrorDialog(PubDRCConferenceHighlightActivity.this, status, ErrorType.LOGIN);
                                    progressDialog.dismiss();
                                }
                            } else {
                                ErrorDialogs.showHttpErrorDialog(PubDRCConferenceHighlightActivity.this, status, ErrorType.LOGIN);
                                progressDialog.dismiss();
                            }
                            break;
                        case GET_PUB_DRC_CONFERENCE_HIGHLIGHT:
                            if (status.equals("200")) {
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    // The body is read as a JSON array of objects, and each map
                                    // becomes a Conference through getInstance.
                                    ArrayList<HashMap<String, Object>> tempConferences = mapper.readValue(response, ArrayList.class);
                                    ArrayList<Conference> conferences = new ArrayList<Conference>();
                                    for (int i = 0; i < tempConferences.size(); i++) {
                                        conferences.add((new Conference()).getInstance(tempConferences.get(i)));
                                    }
                                    // Merges into the held list under the current pageMode, then
                                    // stops the pull indicator.
                                    showConferences(conferences);
                                    adapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();

                                    ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.A);
                                    CacheEntryList oldConferences = new CacheEntryList();
                                    oldConferences.items = conferences;

                                    // A firstValue batch overwrites the cache. For paging, a
                                    // non-empty batch is merged into the cached list in the same
                                    // direction as in memory. For example, 20 cached items plus a
                                    // pull-up batch of 20 are saved as 40, with the batch last. An
                                    // empty batch leaves the cache unchanged.
                                    if (pageMode == FilterModeIds.firstValue) {
                                        cache.savePubConferenceList(oldConferences, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
                                    } else {
                                        if (conferences.size() != 0) {
                                            // Paging requests start only when the cache holds
                                            // items, so a cached list is expected here.
                                            ArrayList<Conference> temp = cache.getPubConferenceList(PubListType.PUB_DRCCONFERENCE_HIGHLIGHT).items;
                                            if (pageMode == FilterModeIds.thirdValue) {
                                                temp.addAll(conferences);
                                            } else if (pageMode == FilterModeIds.secondValue) {
                                                temp.addAll(0, conferences);
                                            }
                                            oldConferences.items = temp;
                                            cache.savePubConferenceList(oldConferences, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse and cache failures are only logged and the refresh is
                                    // completed. The dialog is still dismissed below.
                                    Log.e("Dana Log", String.valueOf(e.getMessage()));
                                    listView.onRefreshComplete();
                                }
                            } else {
                                // Any status other than 200 shows a CONTENT error and completes
                                // the refresh.
                                ErrorDialogs.showHttpErrorDialog(PubDRCConferenceHighlightActivity.this, status, ErrorType.CONTENT);
                                listView.onRefreshComplete();
                            }
                            // Reached for every outcome of a content request, so the dialog never
                            // outlives it.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // Failures outside the UI-thread runnable are only printed.
            e.printStackTrace();
        }
    }

    // Reloads the conference list when a refresh broadcast arrives
    public static class MyListener extends BroadcastReceiver {

        /**
         * Set by the activity in onCreate; onReceive reloads through it.
         */
        private PubDRCConferenceHighlightActivity activity;
        /**
         * Must match the IntentFilter used in onResume for the broadcast to arrive.
         */
        public static final String ACTION_RESP =
                "com.mimsconsult.specialreport.refresh_list";

        protected MyListener(PubDRCConferenceHighlightActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only this action is handled. It resets the loading message, flags a full replace and
            // reloads the first page.
            if (action.equals(ACTION_RESP)) {
                activity.loadingMessage = activity.getString(R.string.str_loading_recent_articles);
                activity.refreshRequested = true;
                activity.loadConferences(FilterModeIds.firstValue);
            }
        }
    }

}
