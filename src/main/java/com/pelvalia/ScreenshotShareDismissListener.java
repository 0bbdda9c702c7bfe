/*
 * Acts on the item picked in a ContextMenuDialog once the menu is dismissed; dismissal without a
 * selection does nothing. The item with ID 12345 opens the activity's own share screen. Any other
 * ID looks up an app in activity.shareTargets and sends the image file to that app as an
 * ACTION_SEND stream. Both branches tag the share and set ScreenshotState.shared.
 */
package com.pelvalia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.player.fragment.ScreenshotState;
import com.pelvalia.player.ui.ContextMenuDialog;

import java.io.File;

/**
 * Dismiss listener that opens one of the screens, depending on what item was
 * selected (this app or other app), upon dismiss.
 * 
 */
class ScreenshotShareDismissListener implements DialogInterface.OnDismissListener {

	final ScreenshotActivity activity;

	final ContextMenuDialog menu;

	ScreenshotShareDismissListener(final ScreenshotActivity activity, final ContextMenuDialog menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		if (menu.getSelectedItem() != null) {
			int itemId = menu.getSelectedItem().getItemId();
			if (itemId == 12345) {
				activity.openShareScreen();
				LocalyticsHelper.tagScreenshotShared(activity.layer.getName(), activity.refImage, "developer", null);
				ScreenshotState.shared = true;
			} else {
				// The menu item ID is the key into shareTargets, so item IDs must match the keys
				// under which the targets were stored.
				ResolveInfo info = (ResolveInfo) activity.shareTargets.get(itemId);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.imagePath)));
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				activity.startActivity(intent);

				String targetPackage = info.activityInfo.packageName;
				// The tag stays other unless the package is one of three known package names, each
				// mapped to its own tag.
				String augmentType = "other";
				if ("com.facebook.katana".equals(targetPackage)) {
					augmentType = "facebook";
				} else if ("com.twitter.android".equals(targetPackage)) {
					augmentType = "twitter";
				} else if ("com.google.android.gm".equals(targetPackage)) {
					augmentType = "email";
				}
				LocalyticsHelper.tagScreenshotShared(activity.layer.getName(), activity.refImage, augmentType, targetPackage);
				ScreenshotState.shared = true;
			}
		}
	}

}
