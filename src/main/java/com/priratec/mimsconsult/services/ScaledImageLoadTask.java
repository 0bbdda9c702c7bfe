/*
 * Downloads an image and shows a smaller copy in an ImageView, hiding an optional progress bar and
 * showing an optional content view when done. The background step reads the URL twice: first for
 * bounds only, to pick a power-of-two sample size, then to decode. On the UI thread the bitmap is
 * shrunk to fit 200 pixels high and 300 wide and is then stretched to the target size if both
 * targets were given. A failed download shows blank_vid.
 */
package com.priratec.mimsconsult.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelvalia.util.IoUtils;

import in.mimsconsult.mims.com.R;

import java.io.InputStream;
import java.net.URL;

public final class ScaledImageLoadTask extends AsyncTask {

	private ImageView imageView;
	private ProgressBar progressBar;
	private ImageView contentView;
	
	/**
	 * Zero means no final resize; only the constructor with width and height sets these.
	 */
	private int targetWidth = 0;
	private int targetHeight = 0;

	public ScaledImageLoadTask(ImageView imageView,
			ProgressBar progressBar) {

		this.imageView = imageView;
		this.progressBar = progressBar;
	}
	
	public ScaledImageLoadTask(ImageView imageView,
			ProgressBar progressBar, int width, int height) {

		this.imageView = imageView;
		this.progressBar = progressBar;
		this.targetHeight = height;
		this.targetWidth = width;
	}
	
	public ScaledImageLoadTask(ImageView imageView,
			ProgressBar progressBar, ImageView contentView) {

		this.imageView = imageView;
		this.progressBar = progressBar;
		this.contentView = contentView;
	}
	
	/**
	 * Returns 1 unless the image is larger than requested, then doubles while both halved sides
	 * divided by the factor stay above the request. For 1600x1200 with a request of 133x100, the
	 * factor goes 1, 2, 4, 8 and stops when 600/8=75 is no longer above 100, giving 8.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and
			// keeps
			// both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	private static Bitmap downloadSampledBitmap(String... urls) {
		String url = urls[0];
		InputStream resources = null;
		Bitmap bitmap = null;
		try {

			resources = new URL(url).openStream();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Decode only the bounds of the bitmap
			BitmapFactory.decodeStream(resources, null, options);

			// Calculate inSampleSize
			int height = options.outHeight;
			int width = options.outWidth;
			String type = options.outMimeType;

			// read checking sample size
			int reqHeight = 100;
			// The request scales the image to about 100 high; integer division runs first, so
			// 1600x1200 gives ratio 12 and a request of 133x100. Images 100 high or less request
			// their own size, so the sample size is 1.
			if (height > reqHeight) {
				double imageSizeRatio = (double) (height / 100);

				height = (int) Math.round(height / imageSizeRatio);
				width = (int) Math.round(width / imageSizeRatio);
			}

			options.inSampleSize = calculateInSampleSize(options, width, height);

			// The bounds pass used up the stream, so it is closed and the URL opened again, which
			// downloads the image twice.
			resources.close();

			// Second read decodes the image itself
			options.inJustDecodeBounds = false; // to parse the opts object
			// also need to be set false
			resources = new URL(url).openStream();

			bitmap = BitmapFactory.decodeStream(resources, null, options);
			resources.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream if an exception left it open; after a normal close, this repeats
			// the close quietly.
			IoUtils.closeQuietly(resources);
		}
		return bitmap;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadSampledBitmap((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if(contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
		if (bitmap != null) {
			// 300px x 200px max size
			int maxHeight = 200;
			int maxWidth = 300;
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			double compressRatio = 0;
			// compressRatio is the share to remove; a height of 400 gives 0.5, which halves both
			// sides to fit 200.
			if (bitmap.getHeight() > maxHeight) {
				compressRatio = (double) (height - maxHeight) / height;
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (width - compressRatio * width),
						(int) (height - compressRatio * height), false);
			}
			// Ratio and new size use the width and height read before the height pass; for
			// example, 800x200 gives 0.625 and becomes 300x75.
			if (bitmap.getWidth() > maxWidth) {
				compressRatio = (double) (width - maxWidth) / width;
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (width - compressRatio * width),
						(int) (height - compressRatio * height), false);
			}
			
			// Both targets must be positive; this last resize ignores the aspect ratio.
			if(targetHeight > 0 && targetWidth > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						targetWidth, targetHeight, false);
			}
			
			imageView.setImageBitmap(bitmap);
		} else {
			// Reached when downloading or decoding failed and downloadSampledBitmap returned null.
			imageView.setImageResource(R.drawable.blank_vid);
		}
	}

}
