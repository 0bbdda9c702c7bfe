/*
 * Base for objects that receive one bitmap requested from the app's data store. load records the
 * URL and asks for a bitmap with the RESIZE_100 modifier. Delivery or failure is accepted only for
 * that same URL and clears it, so at most one result reaches onBitmapLoaded or reset per load.
 * cancel unregisters from the store, and postBitmap moves the final ImageView update onto the
 * view's thread.
 */
package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelvalia.util.AppEnvironment;

public abstract class ImageTarget
        implements ImageCallback
{

    /**
     * The URL still awaited; null means nothing is pending.
     */
    protected String url;

    public ImageTarget()
    {
    }

    public void cancel()
    {
        // With no pending URL there is nothing to unregister.
        if(url != null)
            AppEnvironment.requireInstance().getDataStore().removeListener(url, this);
    }

    protected abstract void onBitmapLoaded(Bitmap bitmap);

    protected void postBitmap(ImageView view, Bitmap bitmap)
    {
        if(view != null)
            view.post(new ImageViewRunnable(this, view, bitmap));
    }

    public void load(String imageUrl)
    {
        url = imageUrl;
        // A null URL clears any earlier request's match without starting a new one.
        if(url != null)
            AppEnvironment.requireInstance().getDataStore().requestBitmap(url, this, ImageModifier.RESIZE_100);
    }

    public void deliver(String requestedUrl, Bitmap bitmap)
    {
        // Ignores results for a URL replaced by a later load or already delivered.
        if(url != null && url.equals(requestedUrl))
        {
            url = null;
            onBitmapLoaded(bitmap);
        }
    }

    @Override
    public void onLoaded(String requestedUrl, Object requestedData)
    {
        deliver(requestedUrl, (Bitmap)requestedData);
    }

    /**
     * Called on failure; subclasses override it to clear or restore their view, and by default it
     * does nothing.
     */
    protected void reset()
    {
    }

    @Override
    public void onFailed(String requestedUrl)
    {
        if(url != null && url.equals(requestedUrl))
        {
            url = null;
            reset();
        }
    }
}
