/*
 * WebView for topic detail pages. It shows HTML5 full-screen content by hiding the root view's
 * content_layout and showing fullscreen_html5Layout in its place, and hides its action bar.
 * Callers store the HTML with setOutput and the target layout with setHtml5Layout; reloadOutput
 * renders the stored HTML against the app's asset folder, and relayoutIfUnmeasured moves the view
 * into the HTML5 layout while that layout has no height.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.services.AbstractHTML5WebView;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

public class TopicDetailHTML5WebView extends AbstractHTML5WebView {

    private View rootView;
    private String output;
    private LinearLayout html5Layout;

    public TopicDetailHTML5WebView(Context context, View rootView) {
        super(context);

        setCustomViewEnabled(false);

        this.rootView = rootView;
    }

    @Override
    protected final void prepareHide() {
        // fullscreen_html5Layout must exist in rootView, but content_layout may be missing here,
        // which is why it is null-checked.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fullscreen_html5Layout);
        layout.setVisibility(View.GONE);

        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void showCustomView(View view) {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fullscreen_html5Layout);
        // Clearing first keeps only one custom view in the full-screen layout at a time.
        layout.removeAllViews();
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);

        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        // Unlike prepareHide, this expects content_layout to exist.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void setupActionBar(ActionBar actionBar) {
        actionBar.setVisibility(View.GONE);
    }


    /**
     * Re-attaches this view to the HTML5 layout when that layout has not been measured yet.
     */
    public final void relayoutIfUnmeasured() {
        // Needs setHtml5Layout to have been called and this view to have a parent. The height is
        // also 0 before the first layout pass.
        if (html5Layout.getMeasuredHeight() == 0) {
            ((ViewGroup) getParent()).removeView(this);

            html5Layout.addView(this);
        }
    }

    public final void reloadOutput() {
        // Full width with the height wrapping the content, so the view grows with the loaded page.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The asset base URL lets relative links in the stored HTML load files from the app's
        // assets folder.
        loadDataWithBaseURL("file:///android_asset/", output, "text/html", "UTF-8", null);
    }

    public void setHtml5Layout(LinearLayout html5Layout) {
        this.html5Layout = html5Layout;
    }

    public void setOutput(String output) {
        this.output = output;
    }

}
