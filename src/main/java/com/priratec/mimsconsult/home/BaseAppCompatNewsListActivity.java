/*
 * Template for a news list screen with two fixed tabs. onCreate sets the layout and lets the
 * subclass bind its views. It then builds the latest and most-read channels, lets the subclass
 * attach pages for them and links the tabs. It finishes by loading the current channel. Each later
 * tab switch records the new channel id and loads it, and the search menu action hands off to
 * openSearch.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.priratec.mimsconsult.domain.pub.NewsChannel;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

/**
 * Tabbed news list: one tab per channel (latest news and most read), search in the options menu.
 */
public abstract class BaseAppCompatNewsListActivity extends BaseAppCompatTopicListActivity {
    public static final String LATEST_NEWS_ID = "latest";
    public static final String MOST_READ_ID = "mostread";
    protected NewsPagerAdapter pagerAdapter;
    protected boolean isRefreshing;
    /**
     * Starts on latest, so the first load before any tab switch shows the latest channel.
     */
    protected String currentChannelId = LATEST_NEWS_ID;

    protected abstract void initViews();

    protected abstract void setupViewPager(ViewPager viewPager, ArrayList<NewsChannel> channels);

    protected abstract void loadChannel(String id);

    protected abstract MiddlewareType getListMode();

    protected abstract void openSearch();

    private static NewsChannel channel(String id, String name) {
        NewsChannel c = new NewsChannel();
        c.id = id;
        c.displayName = name;
        return c;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.news_list_layout);
        // Runs before setupViewPager so the subclass's views exist when its pages are attached.
        initViews();
        final ArrayList<NewsChannel> channels = new ArrayList<NewsChannel>();
        channels.add(channel(LATEST_NEWS_ID, getString(R.string.str_latest_news)));
        channels.add(channel(MOST_READ_ID, getString(R.string.str_most_read_articles)));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager, channels);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The channel list has the same order as the tabs, so position 1 maps to
                // "mostread".
                currentChannelId = channels.get(position).id;
                loadChannel(currentChannelId);
            }
        });
        // The page listener fires only on a change, so the first channel is loaded directly here.
        loadChannel(currentChannelId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown in the action bar rather than the overflow menu.
        menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.str_search_news).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than search goes to the superclass.
        if (item.getItemId() != R.id.action_search) return super.onOptionsItemSelected(item);
        openSearch();
        return true;
    }
}
