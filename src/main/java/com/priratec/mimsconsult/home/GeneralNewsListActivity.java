/*
 * Shows general-news channels as tabs of a ViewPager, one fragment per channel, with the most-read
 * channel using TopNewsListFragment. Ad requests and searches open the detail and search screens
 * with the channel passed as an extra, and each channel switch is recorded as a page view.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.NewsChannel;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public class GeneralNewsListActivity extends BaseAppCompatNewsListActivity {

    @Override
    protected final void initViews() {
        setTitle(getString(R.string.home_general_news));
    }

    /**
     * Passes position unchanged as the detail page index, with the channel id and safe URL as
     * extras.
     */
    @Override
    public final void onAdRequested(int position, String channel_id, String news_id, String channel_url) {
        Intent intent = new Intent(this, GeneralNewsDetailActivity.class);
        intent.putExtra(GeneralNewsDetailActivity.INDEX_KEY, position);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("channel_safe_url", channel_url);
        startActivity(intent);
    }

    @Override
    protected final void setupViewPager(ViewPager viewPager, ArrayList<NewsChannel> channels) {
        pagerAdapter = new NewsPagerAdapter(this, getSupportFragmentManager());

        // The refresh flag comes from the launching intent and defaults to false.
        this.isRefreshing = getIntent().getBooleanExtra(BaseAppCompatTopicListActivity.REFRESH_ACTION, false);
        for (NewsChannel channel : channels) {
            NewsListFragment2 fragment;
            if (channel.id.equals(MOST_READ_ID)) {
                fragment = new TopNewsListFragment();
            } else {
                fragment = new NewsListFragment2();
            }

            Bundle bundle = new Bundle();
            // Each fragment receives its channel serialized under CHANNEL_KEY, and its tab is
            // titled with the channel's display name.
            bundle.putSerializable(NewsListFragment2.CHANNEL_KEY, channel);
            fragment.setArguments(bundle);
            pagerAdapter.addFragment(fragment, channel.displayName);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected final void loadChannel(String id) {
        // Maps the two fixed channel ids to readable labels for tracking; any other id is tracked
        // as itself.
        String stat = id.equals(LATEST_NEWS_ID) ? "Latest News" : (id.equals(MOST_READ_ID) ? "Most Read" : id);
        appConfig.trackPage(getApplication(), "General News", "General News List", stat, TrackingProperty.PROP_26, PlatformType.SECOND);
    }

    @Override
    protected final MiddlewareType getListMode() {
        return MiddlewareType.TODAY_MIDDLEWARE;
    }

    @Override
    protected final void openSearch() {
        Intent intent = new Intent(this, GeneralNewsSearchActivity.class);
        // Search starts scoped to the channel currently shown.
        intent.putExtra(GeneralNewsSearchActivity.CHANNEL_ID_EXTRA, currentChannelId);
        startActivity(intent);
    }

    @Override
    public final String getActivityKey() {
        return getClass().getName();
    }
}
