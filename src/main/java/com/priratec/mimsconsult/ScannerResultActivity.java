/*
 * Shows the scanned URL in an HTML5WebView whose wrapper frame becomes the whole content view.
 * onCreate reads the "data" extra, logs the page view, and either restores the web view from saved
 * state or loads the URL. onSaveInstanceState writes that state back, the back key first closes an
 * open custom view, and onStop stops any loading in progress.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.HTML5WebView;

public class ScannerResultActivity extends AbstractActivity {
    private HTML5WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent detailPageIntent = getIntent();
        // Null when the activity is started without the "data" extra.
        String url = detailPageIntent.getStringExtra("data");

        localeManager.trackPage(getApplication(), "QR", "QR Scanner Detail", url, TrackingProperty.PROP_16,
                PlatformType.SECOND);

        mWebView = new HTML5WebView(this);        

        // After recreation the saved page state is restored instead of reloading the original URL.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(url);
        }

        setContentView(mWebView.getWrapperFrame());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    /**
     * Back closes an open custom view before leaving the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.hasCustomView()) {
            mWebView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops page loads while the activity is no longer visible.
        mWebView.stopLoading();
    }
}
