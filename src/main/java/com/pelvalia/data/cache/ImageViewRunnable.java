/*
 * Runnable posted to an ImageView that sets the given bitmap when it runs, so the view is changed
 * on the view's own thread.
 */
package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewRunnable
    implements Runnable
{

    ImageViewRunnable(ImageTarget owner, ImageView view, Bitmap bitmap)
    {
        this.owner = owner;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        view.setImageBitmap(bitmap);
    }

    /**
     * Kept with the view and bitmap, though run reads only the latter two.
     */
    final ImageTarget owner;
    final ImageView view;
    final Bitmap bitmap;
}
