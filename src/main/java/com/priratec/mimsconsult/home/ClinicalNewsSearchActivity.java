/*
 * Search screen for clinical news: it selects PUB middleware and opens a result in
 * ClinicalNewsSearchDetailActivity with its position, channel id and safe URL as extras.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

public class ClinicalNewsSearchActivity extends GeneralNewsSearchActivity {
    @Override
    protected final MiddlewareType getMiddleware() {
        return MiddlewareType.PUB_MIDDLEWARE;
    }

    @Override
    public final void openSearchDetail(int pos, String channelId, String newsId, String channelSafeUrl) {
        Intent intent = new Intent(this, ClinicalNewsSearchDetailActivity.class);
        intent.putExtra(GeneralNewsSearchDetailActivity.INDEX_KEY, pos);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_safe_url", channelSafeUrl);
        startActivity(intent);
    }

    @Override
    protected final void trackSearchScreen() {

        // The search screen view is tracked with no value and TrackingProperty.NONE, since there
        // is no search key yet at this point.
        appConfig.trackPage(this.getApplication(), "NEWS and CME", "News and CME Search", null,
                TrackingProperty.NONE, PlatformType.SECOND);
    }
}
