/*
 * Downloads one profile picture in the background and shows it in the given ImageView.
 * doInBackground fetches and decodes the URL through loadBitmap. onPostExecute sets the result on
 * the main thread if the view has not been collected. Any failure yields null, which is passed to
 * the view as well.
 */
package com.priratec.mimsconsult.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

final class CommentImageLoadTask extends AsyncTask {
    private String imageUrl;
    /**
     * Held weakly so a pending download does not keep a discarded row's view alive.
     */
    private WeakReference<ImageView> imageView;

    public CommentImageLoadTask(CommentAdapter adapter, String imageUrl, ImageView imageView) {
        this.adapter = adapter;
        final ThumbnailCache thumbnailCache = new ThumbnailCache(adapter.context);

        this.imageUrl = imageUrl;
        this.imageView = new WeakReference(imageView);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap image = (Bitmap) result;
        final ImageView imageView = this.imageView.get();
        if (imageView != null)
            imageView.setImageBitmap(image);
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Asks the decoder to subsample. It may round 3 down to a power of two, so a 900-pixel
            // side decodes at about 450 or 300.
            opt.inSampleSize = 3;
            opt.inJustDecodeBounds = false;

            InputStream in = (new URL(imageUrl)).openStream();
            // The inner finally closes the stream whether decoding succeeds or throws.
            try {
                bitmap = BitmapFactory.decodeStream(in, null, opt);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A malformed URL, a network error or undecodable data all end here as a null bitmap.
            bitmap = null;
        }
        return bitmap;
    }

    private CommentAdapter adapter;

}
