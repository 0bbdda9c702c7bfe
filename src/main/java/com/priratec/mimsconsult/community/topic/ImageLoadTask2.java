/*
 * Fetches an image from a URL on a background thread and shows it in an ImageView on the UI
 * thread. The URL and the target view come from the constructor, so any arguments passed to
 * execute are ignored.
 */
package com.priratec.mimsconsult.community.topic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.priratec.mimsconsult.home.ThumbnailCache;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

final class ImageLoadTask2 extends AsyncTask<String, Void, Bitmap> {

	private String url;
	/**
	 * Held weakly so a pending download does not keep a discarded view alive; onPostExecute skips
	 * the update once the view has been collected.
	 */
	private WeakReference<ImageView> imageRef;
	private TopicViewHolder host;
	
	public ImageLoadTask2(TopicViewHolder host, String url, ImageView img) {
		this.host = host;
		ThumbnailCache thumbnailCache = new ThumbnailCache(host.context);
		
		this.url = url;
		imageRef = new WeakReference<ImageView>(img);
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return downloadBitmap();
	}
	
	@Override
	protected void onPostExecute(Bitmap thumbnail) {
		ImageView img = imageRef.get();
		if(img != null)
			img.setImageBitmap(thumbnail);
	}
	
	// download asynchronously
	private Bitmap downloadBitmap() {
		Bitmap mBitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder rounds sample sizes down to a power of two, so 3 acts as 2. For example,
			// a 1200x800 image decodes to 600x400.
			options.inSampleSize = 3;
			options.inJustDecodeBounds = false;

			InputStream in = new URL(url).openStream();
			try {
				mBitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a network error, returns null. onPostExecute
			// then sets a null bitmap, which leaves the view empty.
			mBitmap = null;
		}
		
		return mBitmap;
	}
}
