package com.priratec.mimsconsult.home;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Base for list and detail screens whose rows open an item through onAdRequested.
 */
public abstract class BaseAppCompatListActivity extends BaseAppCompatActivity {

    public abstract void onAdRequested(int position, String channelId, String newsId, String channelSafeUrl);

    public abstract String getActivityKey();

    protected AdListener createAdListener() {
        return new AdListener() {
        };
    }

    protected final void loadAdWithTags(View container, AdListener listener, String... tags) {
        new AdLoader(this).loadBannerAd(container, listener, tags);
    }
}
