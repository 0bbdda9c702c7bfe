/*
 * Shows recommended community topics in a RecyclerView and reloads them on pull-to-refresh. Both
 * loads run GetTopicListTask with the activity itself as the callback. onResult parses a
 * TopicPage, appends wrapped topics to the shared items list and attaches a new adapter. Its
 * finally block always stops the refresh spinner and hides the progress bar. A refresh clears
 * items before loading again, so the response replaces the list rather than extending it.
 * openTopic starts the detail screen for a chosen topic.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.priratec.analytics.PlatformType;
import com.priratec.mimsconsult.AnalyticsTracker2;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.community.CommunityTopicAdapter;
import com.priratec.mimsconsult.community.CommunityTopicDetailNewActivity;
import com.priratec.mimsconsult.community.model.TopicWrapper;
import com.priratec.mimsconsult.community.task.GetTopicListTask;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.domain.discussion.TopicPage;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class CommunityListActivity extends BaseAppCompatCommunityListActivity implements ServiceCallback {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CommunityTopicAdapter adapter;
    /**
     * Holds the most recent task; each refresh replaces it with a new one.
     */
    GetTopicListTask loader = null;
    protected int page = 1;
    /**
     * This list is shared by the refresh listener, which clears it, and onResult, which appends to
     * it and hands it to the adapter.
     */
    ArrayList<BaseModel> items = new ArrayList<>();

    @Override
    public final void openTopic(Topic topic) {
        Intent intent = new Intent(this, CommunityTopicDetailNewActivity.class);
        // The detail screen reads the topic back from the EXTRA_TOPIC extra.
        intent.putExtra(CommunityTopicDetailNewActivity.EXTRA_TOPIC, topic);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_list_layout);

        setTitle("Community");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        // Shows the up arrow in the toolbar.
        ab.setDisplayHomeAsUpEnabled(true);

        //Recyclerview = ListView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //LayoutManaged (like layoutmanager)
        layoutManager = new LinearLayoutManager(this);
        // If the layout already supplies a layout manager, the first fully visible position is
        // kept and scrolled back to once the new manager is attached. Otherwise pos stays 0 and
        // the list starts at the top.
        int pos = 0; //Variable to store first visible item

        if (recyclerView.getLayoutManager() != null) {
            pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        //Set LayoutManager to RecyclerView
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //RecyclerView Scroll to previous visible item
        recyclerView.scrollToPosition(pos);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
                // The list is cleared before the request, so the next response fills it from
                // empty.
                items.clear();
                loader = new GetTopicListTask(CommunityListActivity.this, ApiAction.GET_RECOMMENDED_TOPIC);
                // The arguments are e-mail, session token, the user's id, list type, page size
                // 20 and page number. page is never advanced in this class, so every load asks for
                // the same page.
                loader.execute(new String[]{credentials.email, credentials.token, credentials.claimedIdentifier, "RECOMMENDED", "20", Integer.toString(page)});
            }
        });

        UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
        loader = new GetTopicListTask(this, ApiAction.GET_RECOMMENDED_TOPIC);
        // The first load uses the same arguments as a refresh.
        loader.execute(new String[]{credentials.email, credentials.token, credentials.claimedIdentifier, "RECOMMENDED", "20", Integer.toString(page)});

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar stays visible until the finally block in onResult hides it.
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The page view is tracked on every resume, not only on the first create.
        AnalyticsTracker2.trackPageWithProperty(getApplication(), "Community", "Community Home", null, TrackingProperty.NONE, PlatformType.SECOND);
    }

    @Override
    public final void onResult(HashMap<String, String> res, ApiAction action) {
        try {
            String jsonResult = res.get("RESPONSE_STRING");
            String statusCode = res.get("RESPONSE_STATUS");

            // Only a "200" status is parsed; any other status leaves the list as it was.
            if (statusCode.equals("200")) {
                ObjectMapper mapper = new ObjectMapper();
                HashMap<String, Object> map = mapper.readValue(jsonResult, HashMap.class);
                // This local page hides the page field, so parsing a response never changes the
                // page number sent with later requests.
                TopicPage page = new TopicPage().parse(map);

                for (int i = 0; i < page.topics.size(); i++) {
                    Topic topic = page.topics.get(i);

                    TopicWrapper wideWrapper = new TopicWrapper(topic);
                    items.add(wideWrapper);
                }

                // Each response builds a new adapter over the whole items list.
                adapter = new CommunityTopicAdapter(items, this);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);

                // The refresh spinner and the progress bar are stopped in the finally block
                // below, whatever the status.
            }
        } catch (Exception e) {
            // Parse failures are only logged, and the finally block still runs.
            e.printStackTrace();
        } finally {
            // This runs on every path, including exceptions, so neither spinner is left showing.
            refreshLayout.setRefreshing(false);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
    }
}
