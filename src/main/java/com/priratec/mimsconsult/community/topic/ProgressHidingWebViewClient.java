/*
 * When a WebView finishes loading, hides the progressBar view in the holder's context. That
 * context must be an Activity whose layout has a ProgressBar with that id; otherwise the casts
 * fail.
 */
package com.priratec.mimsconsult.community.topic;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import in.mimsconsult.mims.com.R;

final class ProgressHidingWebViewClient extends WebViewClient {
    private TopicViewHolder holder;

    ProgressHidingWebViewClient(TopicViewHolder holder) {
        this.holder = holder;
    }

    /**
     * onPageFinished runs on the UI thread, so the bar can be hidden directly, and hiding it again
     * on a later load changes nothing.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        ((ProgressBar)((Activity)this.holder.context).findViewById(R.id.progressBar)).setVisibility(View.GONE);
    }
}
