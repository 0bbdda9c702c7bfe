/*
 * Image callback that puts a loaded layer logo bitmap into its image view; a failed load leaves
 * the view as it was.
 */
package com.pelvalia.player.geo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelvalia.data.cache.ImageCallback;

/**
 * Shows the layer logo once loaded.
 */
class LayerLogoCallback implements ImageCallback<Bitmap> {
    final FilterSettingsActivity activity;
    final ImageView view;

    LayerLogoCallback(FilterSettingsActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onLoaded(String key, Bitmap bitmap) {
        // The key is not checked, so the bitmap is set for any key this callback is told about.
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onFailed(String key) {
    }
}
