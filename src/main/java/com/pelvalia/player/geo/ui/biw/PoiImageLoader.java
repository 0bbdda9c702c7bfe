/*
 * Keeps at most one pending bitmap request for the info view. load first cancels the previous
 * request by removing this listener for its URL, then requests the new URL resized. Results for
 * any other URL are ignored, so a late result cannot overwrite a newer image.
 */
package com.pelvalia.player.geo.ui.biw;

import android.graphics.Bitmap;

import com.pelvalia.data.cache.ImageCallback;
import com.pelvalia.data.cache.ImageModifier;
import com.pelvalia.util.AppEnvironment;

/**
 * Loads the image of the selected POI into the info view; a newer load or cancel drops the older
 * one.
 */
class PoiImageLoader implements ImageCallback<Bitmap> {
    final BriefInfoView view;
    private String url;

    PoiImageLoader(BriefInfoView view) {
        this.view = view;
    }

    void load(String imageUrl) {
        cancel();
        url = imageUrl;
        AppEnvironment.requireInstance().getDataStore().requestBitmap(imageUrl, this, ImageModifier.RESIZE);
    }

    void cancel() {
        if (url != null) {
            AppEnvironment.requireInstance().getDataStore().removeListener(url, this);
            url = null;
        }
    }

    @Override
    public void onLoaded(String key, Bitmap bitmap) {
        // After cancel, url is null and key.equals(null) is false, so results arriving then are
        // dropped.
        if (key.equals(url)) {
            view.setPoiImage(bitmap);
        }
    }

    @Override
    public void onFailed(String key) {
        if (key.equals(url)) {
            view.setPoiImage(null);
        }
    }
}
