package com.priratec.mimsconsult;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GuidelinesPagerAdapter$2 extends WebViewClient {
   private GuidelinesPagerAdapter owner;

   GuidelinesPagerAdapter$2(GuidelinesPagerAdapter owner) {
      this.owner = owner;
   }

   /**
    * Shows the hidden image 300 ms after the page loads. Then it closes the activity's progress
    * dialog, if there is one.
    */
   @Override
   public final void onPageFinished(WebView view, String url) {
      view.loadUrl("javascript:window.setTimeout(\"$(\'#pImage\').show();\",300);");
      if(this.owner.activity.progressDialog != null) {
         this.owner.activity.progressDialog.dismiss();
      }

   }
}
