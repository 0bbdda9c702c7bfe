/*
 * Loads images into ImageViews through the data store's requestBitmap and shows results on the
 * main thread via a handler bound to the main looper. loadInto blanks the view, shows the progress
 * bar and hands a TargetedImageCallback to the data store; downloadImage uses an ImageViewCallback
 * instead. Both callbacks call postImage, which wraps view, bitmap and progress bar in a message
 * for that handler. Density suffix, dimensions and decode options are static, so the latest
 * constructor or setDensity call affects every instance.
 */
package com.pelvalia.data.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.ImageUtils;
import com.pelvalia.util.Logger;

import java.io.FileInputStream;

public class ImageLoader {

	private static final String TAG = ImageLoader.class.getSimpleName();

	/**
	 * Suffix appended to server image names by buildPath; set by setDensity.
	 */
	private static String sizeSuffix = "_medium";

	private static int imageWidth;

	private static int imageHeight;

	private static int imageRounds;

	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Example: density 1.0 gives "_low", 1.5 gives "_medium", 2.0 and above gives "_high".
	 */
	public static void setDensity(float density) {
		if (density < 1.5f) {
			sizeSuffix = "_low";
		} else if (density < 2.0f) {
			sizeSuffix = "_medium";
		} else {
			sizeSuffix = "_high";
		}
	}

	private AppEnvironment host;

	@SuppressLint("HandlerLeak")
	public ImageLoader(final AppEnvironment host) {
		this.host = host;

		imageWidth = host.getResources().getDimensionPixelSize(R.dimen.poi_image_width);
		imageHeight = host.getResources().getDimensionPixelSize(R.dimen.poi_image_height);
		imageRounds = host.getResources().getDimensionPixelSize(R.dimen.poi_image_rounds);
		
		// RESIZE decodes are tagged with the baseline 160 dpi density.
		decodeOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		decodeOptions.inPurgeable = true;

		mainHandler = new MainThreadHandler(this, Looper.getMainLooper());
	}
	
	private Handler mainHandler;

	/**
	 * Calls on one instance run one at a time, and decodeOptions is a single static object used by
	 * every RESIZE decode. A null modifier decodes like NONE. RESIZE_100 hands the stream and path
	 * to ImageUtils.decodeSampledBitmap with 100.
	 */
	public synchronized Bitmap decodeStream(final FileInputStream data, ImageModifier modifier, final String filePath) {
		if (modifier == null)
			modifier = ImageModifier.NONE;

		Bitmap bitmap;
		switch (modifier) {
			case RESIZE:
				bitmap = BitmapFactory.decodeStream(data, null, decodeOptions);
				break;

			case RESIZE_100:
				bitmap = ImageUtils.decodeSampledBitmap(data, filePath, 100);
				break;

			case NONE:
			default:
				bitmap = BitmapFactory.decodeStream(data);
				break;
		}
		return bitmap;
	}

	private Bitmap roundCorners(final Bitmap bitmap, final ImageModifier modifier) {
		return bitmap;
	}

	public static String buildImageUrl(final String value) {
		return "http://" + PlayerConfig.getInstance().getApiHost() + "/images/" + value;
	}

	/**
	 * Example: poi "p1", image "front", ignoreCache false and suffix "_medium" give
	 * "p1/front_medium.png"; with ignoreCache true the suffix is left out, giving "p1/front.png".
	 */
	private static String buildPath(final String poi, final String image, final boolean ignoreCache) {
		return poi + "/" + image + (ignoreCache ? "" : sizeSuffix) + ".png";
	}

	/**
	 * Safe to call from any thread in the sense that delivery happens on the main looper; what = 1
	 * tags image updates.
	 */
	void postImage(final ImageView view, final Bitmap bitmap, final ProgressBar progressBar) {
		final ImageUpdate update = new ImageUpdate(view, bitmap, progressBar);
		final Message message = mainHandler.obtainMessage(1, update);

		mainHandler.removeMessages(1, update);
		mainHandler.sendMessage(message);
	}

	/**
	 * The view is blanked first, since roundCorners passes null through, so it shows nothing
	 * rather than its previous image until the callback posts a result.
	 */
	private void loadInto(final ImageModifier modifier, final String imageUrl, final ImageView view, final ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		view.setImageBitmap(roundCorners(null, modifier));
		host.getDataStore().requestBitmap(imageUrl, new TargetedImageCallback(this, imageUrl, view, progressBar), modifier);
	}

	/**
	 * An empty or null URL shows the bundled no-image drawable at once, without any request.
	 */
	public void loadPoiImage(final String imageUrl, final ImageView view, final ProgressBar progressBar) {
		if (TextUtils.isEmpty(imageUrl)) {
			final Bitmap defaultPicture = BitmapFactory.decodeResource(host.getResources(), R.drawable.layar_no_poi_image);
			showBitmap(roundCorners(defaultPicture, ImageModifier.NONE), view, progressBar);
		} else {
			loadInto(ImageModifier.NONE, imageUrl, view, progressBar);
		}
	}

	/**
	 * Does nothing, leaving the view as it was, when poi or image is empty.
	 */
	public void loadSizedImage(final String poi, final String image, final ImageView view, final ProgressBar progressBar) {
		if (!TextUtils.isEmpty(poi) && !TextUtils.isEmpty(image)) {
			final String uri = buildImageUrl(buildPath(poi, image, false));
			loadInto(ImageModifier.RESIZE, uri, view, progressBar);
		}
	}

	public void loadResizedImage(final String imageUri, final ImageView view, final ProgressBar progressBar) {
		if (!TextUtils.isEmpty(imageUri)) {
			loadInto(ImageModifier.RESIZE, imageUri, view, progressBar);
		}
	}

	public void showBitmap(final Bitmap bitmap, final ImageView imageView, final ProgressBar progressBar) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void loadFacebookPicture(final String fbId, final ImageView imageView) {
		final String facebookUrl = "http://graph.facebook.com/" + fbId + "/picture?type=large";
		downloadImage(facebookUrl, ImageModifier.NONE, imageView);

	}
	
	/**
	 * Skipped silently when offline or when imageUrl is null. No progress bar is involved, and a
	 * failure leaves the view unchanged because ImageViewCallback ignores onFailed.
	 */
	private void downloadImage(final String imageUrl, final ImageModifier modifier, final ImageView view) {
		Logger.debug(TAG, "Downloading: " + imageUrl);
		if (AppEnvironment.requireInstance().isNetworkConnected() && imageUrl != null) {
			final ImageViewCallback callback = new ImageViewCallback(this, view, view);
			host.getDataStore().requestBitmap(imageUrl, callback, modifier);
		}
	}
}
