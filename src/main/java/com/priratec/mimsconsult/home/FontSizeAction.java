/*
 * Action that toggles the detail activity's volume_layout panel between gone and visible; when
 * showing it, the panel is raised above its siblings in content_layout so it is drawn on top of
 * the page.
 */
package com.priratec.mimsconsult.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class FontSizeAction extends BaseListItem {

    private PubAbstractTopicDetailActivityNew activity;

    public FontSizeAction(PubAbstractTopicDetailActivityNew activity) {
        super(R.drawable.ic_action_font_size_white);

        this.activity = activity;
    }

    @Override
    public final void execute() {
        LinearLayout volumeLayout = (LinearLayout) activity.findViewById(R.id.volume_layout);

        if (volumeLayout.getVisibility() == View.VISIBLE) {
            volumeLayout.setVisibility(View.GONE);
        } else {
            volumeLayout.setVisibility(View.VISIBLE);

            RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.content_layout);
            // bringChildToFront only moves a direct child, so volume_layout must sit directly
            // inside content_layout for this to have any effect.
            relativeLayout.bringChildToFront(volumeLayout);
        }
    }
}
