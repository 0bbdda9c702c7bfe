/*
 * Detail screen for clinical news search results, using PUB middleware. Opening an article
 * requests ads, and each page view is tracked with the search key under PROP_17.
 */
package com.priratec.mimsconsult.home;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;

public class ClinicalNewsSearchDetailActivity extends GeneralNewsSearchDetailActivity {

    @Override
    public final void openNewsDetail(News news, String channelSafeUrl) {
        // Uses the six-argument ad form with the fixed strings "news-search" and "clinical-news"
        // around the result's channel safe URL and id.
        loadAdWithTags(pager, createAdListener(), "news-search", channelSafeUrl,
                news.id, "clinical-news");
    }

    @Override
    protected final void openNewsPage(String searchKey, String itemId, String safeUrl) {
        appConfig.trackPage(this.getApplication(), "Clinical News Search", "Clinical News Search Detail",
                searchKey, TrackingProperty.PROP_17, PlatformType.SECOND);
    }

    @Override
    protected final MiddlewareType getMiddlewareType() {
        return MiddlewareType.PUB_MIDDLEWARE;
    }
}
