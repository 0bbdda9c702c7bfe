/*
 * List item with the icon_back drawable. Its execute finishes the held BookmarkLayoutActivity and
 * takes no other step before closing it.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class BookmarkBackAction extends BaseListItem {
    private BookmarkLayoutActivity activity;

    public BookmarkBackAction(BookmarkLayoutActivity bookmarkLayoutActivity) {
        super(R.drawable.icon_back);
        this.activity = bookmarkLayoutActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
