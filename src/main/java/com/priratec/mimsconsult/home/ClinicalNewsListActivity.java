/*
 * Lists clinical news channels as tabs in a ViewPager, one fragment per channel, each given its
 * NewsChannel through the fragment arguments; Most Read uses GeneralNewsFragment and all other
 * channels use NewsListFragment. Opening an article starts ClinicalNewsDetailActivity with the
 * index, channel id and safe URL extras it reads. Search opens the clinical news search for the
 * current channel, and loading a channel records a page view.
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

public class ClinicalNewsListActivity extends BaseAppCompatNewsListActivity {
    @Override
    protected final void setupViewPager(ViewPager viewPager, ArrayList<NewsChannel> data) {
        NewsPagerAdapter adapter = new NewsPagerAdapter(this, getSupportFragmentManager());
        for (NewsChannel category : data) {
            NewsListFragment fragment;
            // Only the Most Read channel gets GeneralNewsFragment; each tab title is the channel's
            // display name.
            if (category.id.equals(MOST_READ_ID)) {
                fragment = new GeneralNewsFragment();
            }
            else {
                fragment = new NewsListFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(NewsListFragment.CHANNEL_KEY, category);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, category.displayName);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    protected final void openSearch() {
        Intent intent = new Intent(this, ClinicalNewsSearchActivity.class);
        // The search screen is scoped to whichever channel is currently selected.
        intent.putExtra(ClinicalNewsSearchActivity.CHANNEL_ID_EXTRA, currentChannelId);
        startActivity(intent);
    }

    @Override
    public final void onAdRequested(int pos, String channelId, String newsId, String channelSafeUrl) {
        Intent intent = new Intent(this, ClinicalNewsDetailActivity.class);
        // The extras must match the keys that ClinicalNewsDetailActivity reads in onCreate and its
        // superclass.
        intent.putExtra(ClinicalNewsDetailActivity.INDEX_KEY, pos);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_safe_url", channelSafeUrl);
        startActivity(intent);
    }

    @Override
    protected final void loadChannel(String channelId) {
        String channel;
        // The two fixed ids are tracked under readable names, "Latest News" and "Most Read"; any
        // other channel is tracked by its raw id under PROP_26.
        if (channelId.equals(LATEST_NEWS_ID)) {
            channel = "Latest News";
        }
        else {
            if (channelId.equals(MOST_READ_ID)) {
                channel = "Most Read";
            }
            else {
                channel = channelId;
            }
        }
        appConfig.trackPage(this.getApplication(), "NEWS and CME", "News and CME List", channel,
                TrackingProperty.PROP_26, PlatformType.SECOND);
    }

    @Override
    protected final MiddlewareType getListMode() {
        return MiddlewareType.PUB_MIDDLEWARE;
    }

    @Override
    public final String getActivityKey() {
        return getClass().getName();
    }


    @Override
    protected final void initViews() {
        setTitle(getString(R.string.home_clinical_news));
    }
}
