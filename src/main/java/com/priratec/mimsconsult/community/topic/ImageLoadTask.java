/*
 * Downloads an image from a URL in the background, decodes it at reduced size, and on the UI
 * thread sets it on an ImageView if that view still exists.
 */
package com.priratec.mimsconsult.community.topic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

final class ImageLoadTask extends AsyncTask {
    private String url;
    /**
     * A weak reference, so a pending download does not keep a discarded view in memory.
     */
    private WeakReference<ImageView> imageViewRef;

    public ImageLoadTask(CommentViewHolder holder, String url, ImageView imageView) {
        this.url = url;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes a subsampled bitmap to save memory; the decoder rounds this factor down to a
            // power of two, so 3 acts as 2.
            options.inSampleSize = 3;
            options.inJustDecodeBounds = false;
            InputStream is = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                // Closes the stream even when decoding throws.
                is.close();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        ImageView imageView = imageViewRef.get();
        // If the view has been collected, the result is dropped; a null bitmap clears the view's
        // image.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
