/*
 * Holds one decoded bitmap for native texture upload, taken from a given bitmap or decoded from a
 * file path. The sized constructor first reads only the image bounds, then decodes with the
 * largest power-of-two sample that keeps both sides at or above the requested size. isLoaded is
 * false when decoding gave no bitmap.
 */
package com.pelvalia.player.rendering;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvalia.core.model.Texturable;

/**
 * A bitmap that native code uploads as a texture. A file is decoded sampled down to about the
 * requested size.
 */
public class ImageTexture implements Texturable {
    final Bitmap bitmap;

    public ImageTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageTexture(String path) {
        this(BitmapFactory.decodeFile(path));
    }

    public ImageTexture(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // With a positive size, the loop doubles while half the next step still covers both sides.
        // For example, 2000x1000 at 400x200 gives 2, then 4, then stops because 2000/8 is below
        // 400, so the image decodes at 500x250. A zero or negative size keeps sample 1, which is
        // full resolution.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
    }

    public boolean isLoaded() {
        return bitmap != null;
    }
}
