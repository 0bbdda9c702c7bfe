/*
 * Shows a captured screenshot read from the file path in the launching intent, and lets the user
 * save it to the public pictures folder or share it. onCreate reads the path, reference image,
 * layer and timestamp extras and decodes the bitmap. The save button calls getModeFlag, which
 * writes a JPEG, tells the media scanner and tags analytics. The share button opens a menu that
 * showShareMenu builds on first use and keeps in shareMenu. openShareScreen forwards the layer
 * details and image path to ShareSocialActivity.
 */
package com.pelvalia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.fragment.ScreenshotState;
import com.pelvalia.player.ui.ContextMenuDialog;
import com.pelvalia.ui.menu.ActionMenu;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScreenshotActivity extends SessionActivity implements View.OnClickListener {

	private static final String TAG = ScreenshotActivity.class.getSimpleName();

	private Bitmap bitmap;
	private ImageView imageView;
	private Menu shareMenu;
	private long timestamp;
	String imagePath;
	String refImage;
	Layer20 layer;
	List shareTargets;
	private boolean busy = false;

	/**
	 * The file name follows the timestamp as year, month, day, an underscore, then 24-hour hours,
	 * minutes and seconds, with .jpg added. The folder is the app name under the public pictures
	 * directory.
	 */
	private void getModeFlag() {
		final String filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date(timestamp)) + ".jpg";
		final File dirScreenshots = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),
				PlayerConfig.getInstance().getAppName());
		// mkdir creates only the last path level, and an existing folder is left as it is.
		dirScreenshots.mkdir();
		final File file = new File(dirScreenshots, filename);
		try {
			final FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();

			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			final Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(file));
			sendBroadcast(mediaScanIntent);

			Toast.makeText(this, R.string.screenshot_saved, Toast.LENGTH_LONG)
					.show();
			// Hidden only after a successful write; on an IOException the button stays visible so
			// the user can try again.
			findViewById(R.id.btn_save).setVisibility(View.GONE);

			// Tag analytics
			if (layer != null) {
				LocalyticsHelper.tagScreenshotShared(layer.getName(), refImage,
						"library", null);
			}
			// This is a static flag, so it is seen process-wide by any code that reads
			// ScreenshotState.
			ScreenshotState.saved = true;

		} catch (final IOException e) {
			Logger.error(TAG, "Failed to save screenshot", e);
		}
	}

	private void showShareMenu() {
		// The menu is built once per activity instance and reused, so the package manager is
		// queried only on the first tap.
		if (shareMenu == null) {

			shareMenu = new ActionMenu(ScreenshotActivity.this);
			if (layer != null && layer.getHostedUrl() != null) {
				// Id 12345 tags the hosted-link entry; the share targets below take ids 0, 1, 2
				// and so on.
				shareMenu.add(0, 12345, 0, layer.getHostedText());
			}

			final Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/jpg");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));

			final PackageManager pm = getPackageManager();
			// Lists every activity that can receive an image send with this file attached.
			shareTargets = pm.queryIntentActivities(shareIntent, 0);

			// Three specific packages get priorities 1, 2 and 3 before sorting; every other target
			// keeps the priority returned by the package manager.
			for (final Object element : shareTargets) {
				final ResolveInfo info = ((ResolveInfo) element);
				if ("com.twitter.android"
						.equals(info.activityInfo.packageName)) {
					info.priority = 1;
				}
				if ("com.facebook.katana"
						.equals(info.activityInfo.packageName)) {
					info.priority = 2;
				}
				if ("com.google.android.apps.plus"
						.equals(info.activityInfo.packageName)) {
					info.priority = 3;
				}
			}

			// sort
			Collections.sort(shareTargets, new ShareComparator(
					ScreenshotActivity.this));

			// finally add all
			int i = 0;
			for (final Object element : shareTargets) {
				final ResolveInfo info = ((ResolveInfo) element);
				// The item id equals the target's position in the sorted shareTargets; for
				// example, the third entry gets id 2.
				final MenuItem item = shareMenu.add(0, 0 + i, 0,
						info.loadLabel(pm));

				final Intent infoIntent = new Intent();
				infoIntent.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);

				Drawable infoIcon = null;
				// A null icon is logged but still set. A package that went away since the query
				// throws NameNotFoundException and leaves the item without an icon.
				try {
					infoIcon = pm.getActivityIcon(infoIntent);
					if (infoIcon == null) {
						Logger.debug(TAG, "Activity icon = null");
					}

					item.setIcon(infoIcon);
				} catch (final PackageManager.NameNotFoundException e) {
					Logger.error(TAG, "Could not load activity icon", e);
				}

				i++;
			}
		}
		final ContextMenuDialog cmd = new ContextMenuDialog(
				ScreenshotActivity.this, shareMenu, true);
		cmd.setOnDismissListener(new ScreenshotShareDismissListener(this, cmd));
		cmd.show();
	}

	/**
	 * Fills the extras that ShareSocialActivity reads, then starts it. The same path goes in both
	 * as layer:imagePath and as layer:imageUri, and the second is the one shown as its icon. layer
	 * is dereferenced here without a null check.
	 */
	final void openShareScreen() {

		final Bundle bundle = new Bundle();
		bundle.putString("layer:name", layer.getName());
		bundle.putString("share:title", layer.getTitle());
		bundle.putInt("screen:titleId", R.string.share_screenshot);

		bundle.putString("hosted:url", layer.getHostedUrl());
		bundle.putString("hosted:text", layer.getHostedText());
		bundle.putString("layer:imageUri", imagePath);
		bundle.putString("layer:imagePath", imagePath);
		bundle.putString("share:type", "screenshot");
		final Intent shareIntent = new Intent(this, ShareSocialActivity.class);
		shareIntent.putExtras(bundle);
		startActivity(shareIntent);

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btn_save) {
			getModeFlag();
		} else if (v.getId() == R.id.btn_share) {

			showShareMenu();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layar_activity_screenshot);

		final Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");
		refImage = intent.getStringExtra("refimage");
		// layer may be missing; the analytics call and the hosted-link menu entry both check for
		// that.
		layer = intent.getParcelableExtra("layer");
		// Without a timestamp extra, the saved file is named after the time this screen was
		// created.
		timestamp = intent.getLongExtra("timestamp",
				System.currentTimeMillis());

		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		// draw image on screen.
		bitmap = BitmapFactory.decodeFile(imagePath);
		imageView = (ImageView) findViewById(R.id.screenshot_imageview);
		imageView.setImageBitmap(bitmap);

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen unless busy is set, in which case the default key handling
			// runs.
			if (!busy) {
				finish();
				return true;
			} else {
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
