/*
 * Search screen for news. An editor action in the search box runs search, which starts SearchTask
 * with this activity as the callback. onResult parses the JSON array, rebuilds the items list the
 * adapter shows, saves every News into the SEARCH_NEWS cache and refreshes the list. A tapped row
 * reaches onAdRequested, which opens GeneralNewsSearchDetailActivity at that position.
 * getMiddleware and trackSearchScreen can be overridden to change how results are parsed and which
 * page view is tracked.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.adapter.HomeAdapter;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.home.task.SearchTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * News search: the typed query is sent with SearchTask, the results are listed and kept in the
 * SEARCH_NEWS cache that the search detail screen pages through.
 */
public class GeneralNewsSearchActivity extends BaseAppCompatListActivity implements ServiceCallback {
    /**
     * Read by search as the channel to search in.
     */
    public static final String CHANNEL_ID_EXTRA = "channel_id";
    /**
     * The same list object is given to the adapter, so clearing and refilling it, then calling
     * notifyDataSetChanged, updates what is shown.
     */
    private final ArrayList<BaseModel> items = new ArrayList<BaseModel>();
    private HomeAdapter adapter;

    protected MiddlewareType getMiddleware() {
        return MiddlewareType.TODAY_MIDDLEWARE;
    }

    protected void trackSearchScreen() {
        appConfig.trackPage(getApplication(), "General News", "General News Search", null, TrackingProperty.NONE, PlatformType.SECOND);
    }

    public void openSearchDetail(int pos, String channelId, String newsId, String channelSafeUrl) {
        Intent intent = new Intent(this, GeneralNewsSearchDetailActivity.class);
        intent.putExtra(GeneralNewsSearchDetailActivity.INDEX_KEY, pos);
        // Written under the same key string as CHANNEL_ID_EXTRA.
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_safe_url", channelSafeUrl);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.news_search_layout);
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeAdapter(items, this);
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.search_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search, and returning true consumes it.
                search(v.getText().toString());
                return true;
            }
        });
        trackSearchScreen();
    }

    public final void search(String query) {
        UserCredentials user = new SessionPreferences(getApplicationContext()).getUserProfile();
        // Appending "" turns a missing channel extra into the text "null". The task gets channel
        // id, query, email and token in that order.
        new SearchTask(this, ApiAction.SEARCH_NEWS, getMiddleware()).execute(new String[] {getIntent().getStringExtra(CHANNEL_ID_EXTRA) + "", query, user.email, user.token});
    }

    @Override
    public void onResult(HashMap<String, String> rst, ApiAction what) {
        try {
            // A non-200 status, or a null map, lands in the catch block and shows the toast.
            if (!"200".equals(rst.get("RESPONSE_STATUS"))) throw new Exception("Failed to Load!");
            ArrayList<HashMap<String, Object>> list = new ObjectMapper().readValue(rst.get("RESPONSE_STRING"), ArrayList.class);
            CacheEntry entry = new CacheEntry();
            // Cleared only after the body has parsed, so an unparsable response keeps the previous
            // results on screen.
            items.clear();
            for (HashMap<String, Object> map : list) {
                News news = new News(getMiddleware()).getInstance(map);
                entry.newsList.add(news);
                // A result without a priority channel gets a null channel id.
                String channelId = news.newsPriorityChannel == null ? null : news.newsPriorityChannel.newsChannel.id;
                items.add(new NewsRequest(new NewsItem(news, this), channelId, true, (String) null));
            }
            // entry.newsList is filled in the same order as items, so a row's position also
            // indexes the cached list the detail screen pages through.
            new ContentCache(getApplicationContext(), CacheKey.SEARCH_NEWS).savePubNewsList(entry, NewsSectionType.SEARCH_NEWS);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to Load!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdRequested(int position, String channelId, String newsId, String channelSafeUrl) {
        // Forwards position, channel id and safe URL to the detail screen.
        openSearchDetail(position, channelId, newsId, channelSafeUrl);
    }

    @Override
    public String getActivityKey() {
        return getClass().getName();
    }
}
