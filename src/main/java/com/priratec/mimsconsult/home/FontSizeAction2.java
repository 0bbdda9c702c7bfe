/*
 * Toolbar item that shows the volume_layout panel on the topic detail screen if it is hidden, and
 * hides it if it is visible.
 */
package com.priratec.mimsconsult.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class FontSizeAction2 extends BaseListItem {
	
	private BaseNotificationTopicDetailActivity activity;	
	
	public FontSizeAction2(BaseNotificationTopicDetailActivity activity) {
		super(R.drawable.ic_action_font_size_white);
		this.activity = activity;
	}

	@Override
	public final void execute() {
		LinearLayout volumeLayout = (LinearLayout) activity.findViewById(R.id.volume_layout);
		if (volumeLayout.getVisibility() == View.VISIBLE) {
			volumeLayout.setVisibility(View.GONE);
		} else {
			// bringChildToFront reorders content_layout's children so the shown panel draws above
			// its siblings; it requires content_layout to be a RelativeLayout that directly holds
			// volume_layout.
			volumeLayout.setVisibility(View.VISIBLE);
			((RelativeLayout)activity.findViewById(R.id.content_layout)).bringChildToFront(volumeLayout);
		}
	}
}
