package com.priratec.mimsconsult;

import android.webkit.WebView;

/**
 * Used only on API 11 and up, where setDisplayZoomControls exists. Pinch zoom stays enabled and
 * only the buttons are hidden.
 */
final class GuidelinesPagerAdapter$1 implements Runnable {
   private WebView webView;

   GuidelinesPagerAdapter$1(GuidelinesPagerAdapter adapter, WebView webView) {
      this.webView = webView;
   }

   @Override
   public final void run() {
      this.webView.getSettings().setDisplayZoomControls(false);
   }
}
