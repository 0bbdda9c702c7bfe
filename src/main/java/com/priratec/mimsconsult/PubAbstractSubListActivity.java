/*
 * Abstract base for sub-list screens that show a list of articles and one article's HTML body.
 * onCreate inflates sublist_layout, reads the intent extras and calls the subclass hooks
 * setupViews, setupLayout and setupData in that order, then binds an adapter from createAdapter.
 * onResume asks the subclass to load articles for the display title whenever the network is up.
 * For an article, classifyAssets reshapes its data map and renderHtmlContent fills the
 * digital_asset.mustache template into a WebView. Taps on links in that WebView either open the
 * browser or start a PDF download. renderNewsList fills test_layout with one row per News item,
 * and an ad banner keyed by articleId is shown again after configuration changes.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.PdfDownloadTask;
import com.priratec.mimsconsult.services.ScaledImageLoadTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PubAbstractSubListActivity extends PubBaseAbstractListActivity implements ServiceCallback {
    /**
     * article Id
     */
    protected String articleId = "";
    /**
     * channel id
     */
    protected String channelId = "";
    /**
     * loading indicator text
     */
    protected String loadingText = "";
    /**
     * loading flag
     */
    private boolean loading = false;
    protected String maxResults = "1000";
    /**
     * page number
     */
    private static int pageNumber = 1;
    /**
     * source of view ids on devices without View.generateViewId
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);
    /**
     * news list
     */
    protected ArrayList<News> newsList;
    /**
     * content list adapater
     */
    protected KeyedNewsListAdapter adapter;
    protected ProgressDialog progressDialog;
    /**
     * section name
     */
    protected String sectionName;
    /**
     * listview container
     */
    private ListView listView;
    /**
     * display title, also used to load the articles
     */
    private String displayTitle;

    /**
     * Mutates map in place and returns the same map. Each asset under listName is sorted by
     * AssetType.AssetTypeName: "Embedded Video" gets isVideo, "Binary" gets isResource, and any
     * other name gets isPoll. The entries are then stored as lists under hasVideo, hasResource and
     * hasPoll. If listName is absent, all three lists are empty.
     */
    protected static HashMap<String, Object> classifyAssets(HashMap<String, Object> map, String listName) {
        ArrayList<HashMap<String, Object>> hashMapArrayList = (ArrayList<HashMap<String, Object>>) map.get(listName);
        ArrayList<Object> assetVideo = new ArrayList<Object>();
        ArrayList<Object> assetRessources = new ArrayList<Object>();
        ArrayList<Object> assetPoll = new ArrayList<Object>();

        if (hashMapArrayList != null) {
            for (int i = 0; i < hashMapArrayList.size(); i++) {
                // Each asset must carry an AssetType map with AssetTypeName. Otherwise this throws
                // out of the method, because only the PublishDate step is wrapped in a try.
                String assetTypeName = ((HashMap<String, Object>) hashMapArrayList.get(i).get("AssetType")).get("AssetTypeName").toString();
                if (assetTypeName.equals("Embedded Video")) {
                    hashMapArrayList.get(i).put("isVideo", true);
                    assetVideo.add(hashMapArrayList.get(i));
                } else {
                    if (assetTypeName.equals("Binary")) {
                        hashMapArrayList.get(i).put("isResource", true);
                        assetRessources.add(hashMapArrayList.get(i));
                    } else {
                        hashMapArrayList.get(i).put("isPoll", true);
                        assetPoll.add(hashMapArrayList.get(i));
                    }
                }
            }
        }
        if (map.get("MediaGalleryImages") != null) {
            // The map itself is stored as a non-empty value, so a hasImages section in the
            // template renders whenever MediaGalleryImages is present.
            map.put("hasImages", map);
        }
        map.put("hasVideo", assetVideo);
        // Derives file_ref (the link) and file_name (the label) for each binary asset, whose
        // DigitalAsset must be present. A non-empty PDFExternalUrl wins as the link. Otherwise
        // PDFUrl is used. The label is Caption when non-empty, else the link itself. Example:
        // PDFExternalUrl "", PDFUrl "a.pdf", Caption "Guide" gives file_ref "a.pdf" and file_name
        // "Guide".
        for (int i = 0; i < assetRessources.size(); i++) {
            HashMap<String, Object> digitalAsset = (HashMap<String, Object>) ((HashMap<String, Object>) assetRessources.get(i)).get("DigitalAsset");
            String fileRef, fileName, pdfExternal, pdfPxURl, captionFileName;
            pdfExternal = digitalAsset.get("PDFExternalUrl") == null ? "" : digitalAsset.get("PDFExternalUrl").toString();
            pdfPxURl = digitalAsset.get("PDFUrl") == null ? "" : digitalAsset.get("PDFUrl").toString();
            captionFileName = digitalAsset.get("Caption") == null ? "" : digitalAsset.get("Caption").toString();
            if (pdfExternal != null && !pdfExternal.equals("")) {
                if (captionFileName != null && !captionFileName.equals(""))
                    fileName = captionFileName;
                else
                    fileName = pdfExternal;
                fileRef = pdfExternal;
            } else {
                if (captionFileName != null && !captionFileName.equals("")) {
                    fileRef = pdfPxURl;
                    fileName = captionFileName;
                } else {
                    fileRef = fileName = pdfPxURl;

                }
            }
            digitalAsset.put("file_ref", fileRef);
            digitalAsset.put("file_name", fileName);
            ((HashMap<String, Object>) assetRessources.get(i)).put("DigitalAsset", digitalAsset);
        }
        map.put("hasResource", assetRessources);
        map.put("hasPoll", assetPoll);
        // After this block PublishDate is always present. A non-empty value is reformatted by
        // AppUtils.formatMonthYear, and an empty or absent value becomes "". If formatting throws,
        // the value also becomes "".
        try {
            if (map.containsKey("PublishDate")) {
                String dateVal = map.get("PublishDate").toString();
                map.remove("PublishDate");
                if (!dateVal.equals("")) {
                    map.put("PublishDate", AppUtils.formatMonthYear(dateVal));
                } else {
                    map.put("PublishDate", "");
                }
            } else {
                map.put("PublishDate", (map.containsKey("PublishDate")) ? map.get("PublishDate").toString() : "");
            }
        } catch (Exception e) {
            map.put("PublishDate", "");
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Loads the articles for the given title
     *
     * @param input input title to load
     */
    protected abstract void loadArticles(String input);

    /**
     * Sets up the required UI views
     */
    protected abstract void setupViews();

    protected abstract View.OnClickListener createItemClickListener(int index, ArrayList<News> dataList, PubListType refName2);

    /**
     * Valid only after onCreate has assigned listView.
     */
    protected final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }


    protected abstract KeyedNewsListAdapter createAdapter(Activity activity, ArrayList items);

    public void setupAdView(ScrollView scrollView) {
        // Ad targeting uses articleId, which holds the "article_id" extra once onCreate has read
        // it.
        showAdWithKeys(scrollView, this.createAdListener(), new String[]{articleId});
    }

    /**
     * If the ad fails, test_layout's margins are cleared. If it loads, ads_layout is made visible.
     */
    final AdListener createAdListener() {
        return new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.test_layout);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
                        .getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(lp);
            }

            @Override
            public final void onAdLoaded() {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
                layout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * The template is read from assets and compiled on every call. With emptyStringIsFalse, an
     * empty-string value makes its section skip, just as false would. Any exception in this setup
     * is caught and printed, leaving the article without a WebView.
     */
    final void renderHtmlContent(HashMap<String, Object> map) {
        try {
            final HashMap<String, Object> m = map;
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getAssets().open("digital_asset.mustache")));
            Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(
                    true);
            Template tmpl;
            try {
                tmpl = compiler.compile(reader);
            } finally {
                // Closing in finally releases the asset stream even when compilation fails.
                reader.close();
            }
            String content = tmpl.execute(map);
            content = content.replace("src=\"//", "src=\"http://");
            PubAbstractHtml5WebView webview = new PubAbstractHtml5WebView(this, this);
            // View.generateViewId exists only from API 17. Older devices take ids from a local
            // counter that wraps past 0xFFFFFF back to 1. Example: a counter at 0xFFFFFF hands out
            // 0xFFFFFF and resets to 1. On newer devices an id is generated once and reused on
            // later renders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final int viewId = viewIdCounter.get();
                int newId = viewId + 1;
                if (newId > 0xFFFFFF) {
                    newId = 1; // loop back round to 1
                }

                // The id is taken only if no other thread moved the counter in between. If the
                // swap fails, webViewId keeps its previous value.
                if (viewIdCounter.compareAndSet(viewId, newId)) {
                    this.webViewId = viewId;
                }

            } else {
                if (this.webViewId == 0) {
                    this.webViewId = PubAbstractHtml5WebView.generateViewId();
                }
            }

            webview.setId(this.webViewId);
            webview.getSettings().setJavaScriptEnabled(true);
            // The asset base URL makes relative references in the template load from the app's
            // assets.
            webview.loadDataWithBaseURL("file:///android_asset/", content,
                    "text/html", "UTF-8", null);
            webview.setScrollContainer(false);
            LinearLayout layout = (LinearLayout) findViewById(R.id.html5Layout);
            ViewGroup vg = (ViewGroup) webview.getParent();
            // addView throws when the child already has a parent, so any existing parent is
            // detached first.
            if (vg != null) {
                vg.removeView(webview);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            webview.setLayoutParams(params);
            layout.addView(webview);
            layout.setVisibility(View.VISIBLE);
            // Values are captured once here, so link clicks use the reference id and client type
            // from render time.
            final String referenceId = getReferenceId(m);
            final String clientType = getClientType();
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every branch returns true, so the WebView never navigates itself. A non-PDF
                    // link is assumed to already have a query string, so parameters are appended
                    // with "&": client type, the URI-encoded profile email, ReferenceId and
                    // country=India. The result opens in an external browser.
                    if (!url.endsWith(".pdf")) {
                        SessionPreferences sessionPreferences = new SessionPreferences(
                                getApplicationContext());
                        UserCredentials user = sessionPreferences.getUserProfile();
                        String completeUrl = url + "&client=" + clientType
                                + "&email=" + Uri.encode(user.email) + "&ReferenceId="
                                + referenceId + "&country=India";
                        Uri uriUrl = Uri.parse(completeUrl);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                        return true;
                    } else {
                        // A remote PDF link starts a new query with "?" and is downloaded in the
                        // background by PdfDownloadTask. A file: PDF link is swallowed with no
                        // action.
                        if (!url.startsWith("file")) {
                            SessionPreferences sessionPreferences = new SessionPreferences(
                                    getApplicationContext());
                            UserCredentials user = sessionPreferences.getUserProfile();
                            String completeUrl = url + "?client="
                                    + clientType + "&email=" + Uri.encode(user.email)
                                    + "&ReferenceId=" + referenceId
                                    + "&country=India";

                            PdfDownloadTask pdfTask = new PdfDownloadTask(getApplicationContext(), completeUrl);
                            pdfTask.execute();

                        } else
                            return true;
                    }
                    return true;
                }

                ;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void setupData();

    protected abstract String getClientType();

    /**
     * Sets up the layout components of the activity
     */
    protected abstract void setupLayout();

    /**
     * Gets the reference id appended to the asset links
     *
     * @return reference id
     */
    protected abstract String getReferenceId(HashMap<String, Object> map);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ad is requested again for the new configuration, keyed by the same articleId.
        showAdWithKeys((ScrollView) findViewById(R.id.scroller_view), createAdListener(), new String[]{articleId});
    }

    /**
     * Renders the list of articles
     *
     * @param newsList news list
     * @param type     type
     */
    protected final void renderNewsList(ArrayList<News> newsList, PubListType type) {
        // Clears test_layout and inflates one news_list_item row per News item, so calling again
        // replaces the earlier rows. The header and body show when their text is non-null, and
        // text running over two lines is cut by AppUtils.ellipsizeText to the view's width. Each
        // row's click listener comes from createItemClickListener with the item's index, the whole
        // list and the list type.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout list = (LinearLayout) findViewById(R.id.test_layout);
        list.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            News mSingleNews = newsList.get(i);
            View view = layoutInflater.inflate(R.layout.news_list_item, null);
            CompactNewsViewHolder viewHolder = new CompactNewsViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.ckItem);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tvHeader);
            viewHolder.headerView = (TextView) view.findViewById(R.id.title);
            viewHolder.bodyView = (TextView) view.findViewById(R.id.body);
            view.findViewById(R.id.publication_image);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.bodyView.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);

            String tempHeadline, tempBait;

            // Both the header text and the null check come from headlineBait.
            tempHeadline = mSingleNews.headlineBait;
            tempBait = mSingleNews.headlineBait;
            String tempIntro = mSingleNews.intro;
            if (tempBait != null) {
                viewHolder.headerView.setText(tempHeadline);
            } else {
                viewHolder.headerView.setVisibility(View.GONE);
            }
            String tempText;
            if (viewHolder.headerView.getLineCount() > 2) {
                if (viewHolder.headerView.getLineCount() > 2) {
                    tempText = AppUtils.ellipsizeText(
                            viewHolder.headerView.getPaint(),
                            viewHolder.headerView.getText().toString(),
                            viewHolder.headerView.getWidth());
                    viewHolder.headerView.setText(tempText);
                    viewHolder.headerView.setVisibility(View.VISIBLE);
                }
            }
            if (tempIntro != null) {
                viewHolder.bodyView.setText(Html.fromHtml(tempIntro));
            } else {
                viewHolder.bodyView.setVisibility(View.GONE);
            }
            if (viewHolder.bodyView.getLineCount() > 2) {
                if (viewHolder.bodyView.getLineCount() > 2) {
                    tempText = AppUtils.ellipsizeText(
                            viewHolder.bodyView.getPaint(),
                            viewHolder.bodyView.getText().toString(),
                            viewHolder.bodyView.getWidth());
                    viewHolder.bodyView.setText(tempText);
                    viewHolder.bodyView.setVisibility(View.VISIBLE);
                }
            }

            // coverImageItems must be non-null. Only the first cover's square thumbnail is loaded,
            // asynchronously and scaled to 165 by 165.
            if (mSingleNews.coverImageItems.size() != 0) {
                ScaledImageLoadTask thumbTask = new ScaledImageLoadTask(
                        viewHolder.thumbnail, null, 165, 165);
                thumbTask
                        .execute(new String[] {mSingleNews.coverImageItems.get(0).squareThumbnailImageUrl});
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
            }

            View.OnClickListener listener = createItemClickListener(i, newsList,
                    type);
            view.setOnClickListener(listener);
            list.addView(view);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.loadingText = getString(R.string.str_loading_recent_articles);
            this.setContentView(R.layout.sublist_layout);
            this.appHelper = new NetworkChecker(
                    getApplicationContext(), this);
            listView = (ListView) findViewById(R.id.listView);
            this.listView.setVisibility(View.VISIBLE);
            displayTitle = (getIntent().getStringExtra("title_display"));
            TextView tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
            tvTitleInfo.setText(displayTitle);
            ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
            this.setupViews();
            this.setupLayout();
            actionBar.setHomeAction(new PubAbstractSubListBackAction(this));
            articleId = getIntent().getStringExtra("article_id");
            channelId = (getIntent().getStringExtra("channel_id"));
            this.setupData();
            sectionName = getIntent().getStringExtra("name");
            ArrayList<News> nList = new ArrayList<News>();
            try {
                // pageNumber is static and starts at 1, so an existing list is appended to only
                // when it is above 1. Otherwise newsList is replaced by a new empty list. The
                // adapter is rebuilt around newsList in either case.
                if (this.newsList != null && pageNumber > 1) {
                    this.newsList.addAll(nList);
                } else {
                    this.newsList = nList;
                }
                this.adapter = this.createAdapter(this, this.newsList);
                this.listView.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.appHelper.isNetworkAvailable()) {
            this.loadArticles(displayTitle);
        }
    }

    /**
     * 0 means no id has been assigned yet. renderHtmlContent sets this before giving the WebView
     * its id.
     */
    private int webViewId = 0;

}
