/*
 * Pages through the files recorded for one guideline, showing each file as an image in a WebView.
 * The constructor reads the GUIDELINES cache for the guideline's file names and sorts them
 * ignoring case. createPageViews must then inflate one view per name, because getCount counts
 * those views and stays zero until it runs. instantiateItem builds a small HTML page whose hidden
 * img points at the file in the folder GuidelinesDownloadTask fills. ImageRevealClient then
 * reveals the image and dismisses the activity's progress dialog once loading ends.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataBundle;

import in.mimsconsult.mims.com.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class GuidelinesPagerAdapter extends PagerAdapter {
   final GuidelinesActivity activity;
   private LayoutInflater inflater;
   private ArrayList<View> pageViews;
   private String guidelineId;
   private List<AdvertisementPackage> guidelines;
   private List<String> pageNames;
   private ContentCache store;

   public GuidelinesPagerAdapter(GuidelinesActivity guidelinesActivity, Activity hostActivity, String guidelineId) {
      this.activity = guidelinesActivity;
      this.inflater = (LayoutInflater)hostActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.pageViews = new ArrayList<>();
      this.guidelineId = guidelineId;
      this.store = new ContentCache(guidelinesActivity.getApplicationContext(), CacheKey.GUIDELINES);
      DataBundle bundle = this.store.getContent();
      // Names as the download stored them, relative to the guideline folder; null when this id was
      // never saved.
      this.pageNames = bundle.groupedItems.get(guidelineId);
      this.guidelines = bundle.adsItems;
      if(this.pageNames != null) {
         Collections.sort(this.pageNames, new CaseInsensitiveComparator(guidelinesActivity));
      }

   }

   /**
    * Inflates one webview layout per page name; the views stay in pageViews and are reused as
    * pages come and go.
    */
   public final void createPageViews(int count) {
      for(int index = 0; index < this.pageNames.size(); ++index) {
         View page = this.inflater.inflate(R.layout.webview, null);
         this.pageViews.add(page);
      }

   }

   /**
    * Only detaches the view; it stays in pageViews and is added back when the page returns.
    */
   @Override
   public final void destroyItem(View container, int position, Object object) {
      ((ViewPager)container).removeView((View)object);
   }

   @Override
   public final int getCount() {
      int count = 0;
      if(this.pageViews != null && this.pageViews.size() > 0) {
         count = this.pageViews.size();
      }

      return count;
   }

   @Override
   public final Object instantiateItem(View container, int position) {
      View page = this.pageViews.get(position);
      ((ViewPager)container).addView(page, 0);
      WebView webView = (WebView)page.findViewById(R.id.webpage);
      webView.setVisibility(View.VISIBLE);
      // File access lets the page load the unpacked image, and JavaScript runs the reveal scripts.
      webView.getSettings().setAllowFileAccess(true);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setBuiltInZoomControls(true);
      // Hide the on-screen zoom buttons; older platforms only expose them through reflection
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         new HideZoomButtonsTask(this, webView).run();
      } else {
         try {
            ((ZoomButtonsController)webView.getClass().getMethod("getZoomButtonsController").invoke(webView, (Object[])null)).getContainer().setVisibility(View.GONE);
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         } catch (InvocationTargetException e) {
            e.printStackTrace();
         } catch (NoSuchMethodException e) {
            e.printStackTrace();
         }
      }

      // Overview mode with a wide viewport fits the whole image to the screen width at first.
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      webView.setScrollbarFadingEnabled(false);
      webView.setVisibility(View.VISIBLE);
      StringBuilder urlBuilder = (new StringBuilder()).append("file://");
      String filesPath = this.activity.getFilesDir().getAbsolutePath();
      StringBuilder pathBuilder = (new StringBuilder()).append(filesPath);
      Object[] formatArgs = new Object[2];
      formatArgs[0] = "India";
      formatArgs[1] = this.guidelineId.replace("/", "");
      StringBuilder fileBuilder = pathBuilder.append(String.format("/mimsmobile/%s/%s/", formatArgs)).append(this.pageNames.get(position));
      String imageUrl = urlBuilder.append(fileBuilder.toString()).toString();
      // The img starts hidden; once the document is ready, a 300 ms timer sets its width to 100%.
      StringBuilder htmlBuilder = (new StringBuilder()).append("<html><head></head><script src=\"js/zepto.js\" type=\"text/javascript\"></script><body><script>$(document).ready(function(){ window.setTimeout(\"$(\'#pImage\').css(\'width\',\'100%\');\",300);  });</script><img style=\"display:none\" id=\"pImage\" width=\"100%\" src=\"");
      String html = htmlBuilder.append(imageUrl).append("\">").append("</body>").append("</html>").toString();
      webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
      webView.setWebViewClient(new ImageRevealClient(this));
      return page;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      boolean same;
      if(view == object) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }

   @Override
   public final Parcelable saveState() {
      // Nothing is saved, so the pager has no state to restore.
      return null;
   }

   /**
    * Turns off the on-screen zoom buttons through setDisplayZoomControls, which exists from
    * Honeycomb on. run is called directly, on the calling thread.
    */
   static final class HideZoomButtonsTask implements Runnable {
      private WebView webView;

      HideZoomButtonsTask(GuidelinesPagerAdapter adapter, WebView webView) {
         this.webView = webView;
      }

      @Override
      public final void run() {
         this.webView.getSettings().setDisplayZoomControls(false);
      }
   }

   static final class ImageRevealClient extends WebViewClient {
      private GuidelinesPagerAdapter owner;

      ImageRevealClient(GuidelinesPagerAdapter owner) {
         this.owner = owner;
      }

      @Override
      public final void onPageFinished(WebView view, String url) {
         // Shows the hidden image 300 ms after the page finishes loading.
         view.loadUrl("javascript:window.setTimeout(\"$(\'#pImage\').show();\",300);");
         if(this.owner.activity.progressDialog != null) {
            this.owner.activity.progressDialog.dismiss();
         }

      }
   }
}
