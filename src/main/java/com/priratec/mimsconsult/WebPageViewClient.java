/*
 * Drives the WebView of DisplayWebPageActivity. A finished page load hides the activity's progress
 * bar. Every intercepted link either leaves for CommunityListActivity, when the URL starts with
 * the activity's communityBaseUrl, or is loaded in the same view with the activity's
 * requestHeaders plus a Referer.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.CommunityListActivity;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class WebPageViewClient extends WebViewClient
{
    private DisplayWebPageActivity activity;
    
    WebPageViewClient(DisplayWebPageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onLoadResource(WebView view, String url)
    {
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        
        // Looked up on each finished page; the activity layout must contain progressBar, or this
        // call throws on null.
        ProgressBar progressbar = (ProgressBar) activity
                .findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Community links leave this page and open the community list
        if (activity.communityBaseUrl != null
                && url.startsWith(activity.communityBaseUrl))
        {
            // Finishing before starting the community list removes this page from the back stack,
            // so back does not return to it.
            activity.finish();
            Intent intent = new Intent(activity, CommunityListActivity.class);
            activity.startActivity(intent);
        }
        else
        {
            // These view settings are reapplied on each intercepted navigation, before the load.
            view.getSettings().setJavaScriptEnabled(true);
            // Wide view port to fit the page to the screen
            view.setInitialScale(1);
            view.getSettings().setUseWideViewPort(true);
            // Scrollbar settings
            view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Code to add headers to network request and load the URL
            new ContentCache(activity.getApplicationContext(), CacheKey.DISPLAY_WEB_PAGE);
            
            String environment;
            environment = ServiceUrls.environment;
            // Writes into the activity's shared header map, so each load overwrites Referer with
            // the base URL for the current ServiceUrls environment.
            activity.requestHeaders.put("Referer", ServiceUrls
                    .getBaseUrl(environment));
            view.loadUrl(url, activity.requestHeaders);
        }
        // Returning true marks the navigation as handled here, so the WebView does not also load
        // the URL itself.
        return true;
    }
}
