/*
 * Shows a web page in a WebView in one of two ways: by loading the URL from the launching intent
 * with fixed request headers, or, when the title extra is "[Presentation/Packing]", by rendering a
 * bundled Mustache template with the packing entry whose "form" matches the "form" extra. For URLs
 * containing "pdf", a download listener saves the file as download.pdf in the public Downloads
 * folder through DownloadManager. A broadcast receiver registered for each download then closes
 * this screen and opens the PDF once the download succeeds. The inner client hides the progress
 * bar when a page finishes and, for profile pages, copies cookies to the community base URL.
 */
package com.priratec.mimsconsult;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DisplayWebPageActivity extends AbstractActivity {
    /**
     * Headers sent with loadUrl in the non-packing branch: Referer, Cookie and User-Agent, filled
     * just before the load.
     */
    Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Set only when page_url contains "managecustomprofile"; a non-null value makes onPageFinished
     * add a top margin and copy cookies to this URL.
     */
    String communityBaseUrl = null;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holds the packing entry chosen by the loop below; if no entry matches the form, it keeps
        // the last entry inspected, and with an empty list it stays null.
        Map<String, Object> packing_trade_name = null;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_nav);

        final Intent intent = getIntent();
        // Both extras are dereferenced without a null check below, so the launching intent must
        // supply "page_url" and "TITLE".
        String page_url = intent.getStringExtra("page_url");
        String header_title = intent.getStringExtra("TITLE");
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        // The packing view gets no action bar title, because its template fills its own heading
        // through the [TITLE] marker.
        if (!header_title.equals("[Presentation/Packing]")) {
            actionBar.setTitle(header_title);
        }
        actionBar.setHomeAction(new BackButtonAction(this));

        webView = (WebView) findViewById(R.id.webpage);
        webView.setVisibility(View.VISIBLE);

        // JavaScript, zoom controls, overview mode and a wide viewport let wide pages fit the
        // screen and be zoomed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // The match is a case-insensitive substring test, so any URL containing "pdf" anywhere,
        // such as "/PDFViewer?id=3", gets the download listener.
        if (page_url.toLowerCase().contains("pdf")) {
            webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {

                    // If write permission is missing, it is requested and this download is
                    // dropped; the user must start it again after granting.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DisplayWebPageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }

                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    File dir = new File(filePath);
                    ArrayList<String> files = new ArrayList<>();
                    // listFiles returns null when the folder can't be read, hence the check.
                    // Earlier files ending in "download.pdf" are deleted so the completed download
                    // is found at the fixed path built below.
                    File[] fileArray = dir.listFiles();
                    if(fileArray!=null) {
                        for (File f : fileArray) {
                            if (f.getName().endsWith("download.pdf")) {
                                f.delete();
                            }
                        }
                    }
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(url));

                    // The finished file is made visible to the media scanner, and the system
                    // notification stays after completion.
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download.pdf");

                    // When the server gives no length (-1), the JSESSIONID cookie is copied from
                    // the WebView cookie store into the request. The leading space matters: "a=1;
                    // JSESSIONID=abc" splits on ";" into "a=1" and " JSESSIONID=abc", index 1
                    // matches, and the trimmed header is "JSESSIONID=abc".
                    if (contentLength == -1) {
                        final String sessionId = " JSESSIONID";
                        String host = Uri.parse(url).getHost();
                        // Cookies are looked up by the bare host taken from the download URL, not
                        // by the full URL.
                        String cookies = CookieManager.getInstance().getCookie(host);
                        // No cookies may be stored for the host
                        if (cookies != null) {
                            String cookieStrings[] = cookies.split(";");

                            int index = -1;
                            for (int i = 0; i < cookieStrings.length; i++) {
                                if (cookieStrings[i].startsWith(sessionId)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                request.addRequestHeader("Cookie", cookieStrings[index].trim());
                            }
                        }

                    }
                    final DownloadManager systemService = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    final long downloadId = systemService.enqueue(request);
                    // Same location as the destination set on the request: public Downloads folder
                    // plus "download.pdf".
                    final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/download.pdf");

                    Toast.makeText(DisplayWebPageActivity.this.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                    // A new receiver is registered with this activity each time a download starts.
                    // It reacts to any completion broadcast by querying DownloadManager for the id
                    // carried in that broadcast.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        public void onReceive(Context ctxt, Intent intent) {
                            String action = intent.getAction();
                            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                                // Defaults to 0 when the broadcast has no id extra.
                                long downloadId = intent.getLongExtra(
                                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                Cursor c = systemService.query(query);
                                // If no row exists for the id, moveToFirst is false and nothing
                                // happens; only a successful status opens the file.
                                if (c.moveToFirst()) {
                                    int columnIndex = c
                                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    if (DownloadManager.STATUS_SUCCESSFUL == c
                                            .getInt(columnIndex)) {
                                        // On Lollipop and later, ViewPDFPagerActivity is started
                                        // with no extras. Older versions hand the file URI to any
                                        // app that handles application/pdf. NEW_TASK is needed
                                        // there because the receiver's context starts it, and a
                                        // RuntimeException such as no matching app is only logged.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            finish();
                                            final Intent intent_activity = new Intent(DisplayWebPageActivity.this, ViewPDFPagerActivity.class);
                                            startActivity(intent_activity);
                                        } else {
                                            finish();
                                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Uri uri = Uri.fromFile(file);
                                            intent1.setDataAndType(uri, "application/pdf");
                                            try {
                                                ctxt.startActivity(intent1);
                                            } catch (RuntimeException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Toast.makeText(DisplayWebPageActivity.this.getApplicationContext(), "Completed!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    };
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            });
        }

        // Ads stay hidden and the progress bar shows until onPageFinished swaps both.
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
        adLayout.setVisibility(View.GONE);
        ProgressBar pbar = (ProgressBar) findViewById(R.id.progressBar);
        pbar.setVisibility(View.VISIBLE);
        if (header_title.equals("[Presentation/Packing]")) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        getAssets().open("packing_price_on_click.mustache")));
                // emptyStringIsFalse(true) makes the template treat an empty string value as false
                // in sections.
                Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
                Template tmpl = compiler.compile(br);
                String lang_selected = intent.getStringExtra("mono_type");
                String form = getIntent().getStringExtra("form");
                // Every map in this extra list must have a non-null "form" value, since toString
                // is called on it.
                ArrayList<Map<String,Object>> packing_and_price_json = (ArrayList) getIntent()
                        .getSerializableExtra("packing_and_price_json");
                for(int i = 0; i < packing_and_price_json.size(); i++){
                    packing_trade_name = packing_and_price_json.get(i);
                    if(packing_trade_name.get("form").toString().equals(form)){
                        break;
                    }
                }
                // The page URL is exposed to the template as "image-selected".
                packing_trade_name.put("image-selected", page_url);
                String contentText = tmpl.execute(packing_trade_name);
                // The "mono_type" extra must be non-null. "bahasa" in any case gets the Bahasa
                // heading; other values fall through to the English heading in the final branch.
                if(lang_selected.toLowerCase().equals("bahasa")){
                    contentText = contentText.replace("[TITLE]","Sediaan/Kemasan");
                }else if("IN".equals("CN")){
                    contentText = contentText.replace("[TITLE]","规格/包装");
                } else if("IN".equals("VN")){
                    contentText = contentText.replace("[TITLE]","Trình bày / Đóng gói");
                } else {
                    contentText = contentText.replace("[TITLE]", "Presentation/Packing");
                }
                webView.getSettings().setJavaScriptEnabled(true);
                // With the android_asset base URL, relative links in the generated HTML resolve to
                // bundled assets.
                webView.loadDataWithBaseURL
                        ("file:///android_asset/",
                                contentText,
                                "text/html", "UTF-8", null);
            }catch(Exception e){
                // Any failure here, such as a missing asset or extra, is only logged and nothing
                // is loaded.
                e.printStackTrace();
            }
        } else {
            @SuppressWarnings("unused")
            ContentCache dummy = new ContentCache(getApplicationContext(), CacheKey.WEB_PAGE);
            String environment = ServiceUrls.environment;
            if(page_url.contains("managecustomprofile")){
                communityBaseUrl = AnalyticsTracker.getConfigValue("BASE_COMMUNITY_URL");
            }
            // Referer is the base URL for the current ServiceUrls environment; Cookie and
            // User-Agent are fixed strings.
            requestHeaders.put("Referer", ServiceUrls.getBaseUrl(environment));
            requestHeaders.put("Cookie","AndroidCookie");
            requestHeaders.put("User-Agent","Android");
            webView.loadUrl(page_url,requestHeaders);
        }
        // Link clicks and page-finished events go to the inner WebPageViewClient.
        webView.setWebViewClient(new WebPageViewClient());

        // Margins start at zero; onPageFinished raises the top margin to 220 for community pages.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through WebView history, and only when none is left does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates link handling to the shared client and manages the loading UI and community
     * cookies.
     */
    private class WebPageViewClient extends WebViewClient {
        // follows community links into the community list; other links load with the Referer header
        private final WebViewClient links = new com.priratec.mimsconsult.WebPageViewClient(DisplayWebPageActivity.this);

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The outer client's decision is returned unchanged, so this class adds no link rules
            // of its own.
            return links.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs after each finished page load, so the ad and progress toggles repeat on every
         * navigation.
         */
        public void onPageFinished(WebView view, final String url) {
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
            adLayout.setVisibility(View.VISIBLE);
            ProgressBar pbar = (ProgressBar) findViewById(R.id.progressBar);
            pbar.setVisibility(View.GONE);
            // For community pages, the WebView moves down 220 px and each cookie set for the
            // loaded URL is copied to communityBaseUrl, so requests there carry the same cookies.
            if(communityBaseUrl != null){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webView.getLayoutParams();
                params.setMargins(0,220,0,0);
                webView.setLayoutParams(params);
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) {
                    for (String cookie : cookies.split(";")) {
                        CookieManager.getInstance().setCookie(communityBaseUrl, cookie.trim());
                    }
                }
                // The check is strictly above Lollipop, so API 21 itself still uses
                // CookieSyncManager to persist the copied cookies.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }
}
