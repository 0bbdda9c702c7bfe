/*
 * Downloads an image from a URL on a background thread and shows it in the ImageView given at
 * construction. If opening or reading the stream throws, the bundled offline_full_ads drawable is
 * shown instead.
 */
package com.priratec.mimsconsult.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import in.mimsconsult.mims.com.R;

import java.io.InputStream;
import java.net.URL;

public final class ImageLoadTask extends AsyncTask {

	private ImageView imageView;

	public ImageLoadTask(ImageView imageView) {

		this.imageView = imageView;

	}

	private Bitmap decodeBitmap(String... urls) {
		String url = urls[0];
		Bitmap bitmap = null;
		InputStream inputStream;
		try {

			URL imageUrl = new URL(url);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false; // to parse the opts object
			// also need to be set false

			inputStream = imageUrl.openStream();

			// decodeStream returns null instead of throwing when the data is not an image, so that
			// case reaches setImageBitmap as null rather than as the fallback drawable.
			bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
			inputStream.close();

		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.offline_full_ads);
			e.printStackTrace();
		}
		return bitmap;

	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Only the first param is used, and it must be a String URL.
		return decodeBitmap((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		imageView.setImageBitmap(bitmap);
	}

}
