/*
 * Back item using icon_back whose execute finishes the held VideoPageActivity and does nothing
 * more.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class VideoPageBackAction extends BaseListItem {
    private VideoPageActivity activity;

    public VideoPageBackAction(VideoPageActivity videoPageActivity) {
        super(R.drawable.icon_back);
        this.activity = videoPageActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
