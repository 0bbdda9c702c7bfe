/*
 * Back item using icon_back whose execute finishes the held WebViewActivity and does nothing more.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class WebViewBackAction extends BaseListItem {
    private WebViewActivity activity;

    public WebViewBackAction(WebViewActivity webViewActivity) {
        super(R.drawable.icon_back);
        this.activity = webViewActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
