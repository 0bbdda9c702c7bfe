/*
 * Renders one news article card inside a RecyclerView item. loadArticle parses the article JSON
 * carried by a ChannelEntry into a map, and prepareArticle adds the flags and lists that the
 * Mustache template tests. The rendered HTML then has its placeholders filled from user
 * credentials and string resources, and is loaded into a TopicDetailHTML5WebView placed in the
 * item's html5Layout. The holder shares its context, pageLoaded flag and the prepared map with
 * NewsDetailJsInterface and NewsDetailWebViewClient. The progress bar shown here is hidden by that
 * client when the page finishes loading.
 */
package com.priratec.mimsconsult.home.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priratec.mimsconsult.home.BaseNotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.PubAbstractTopicDetailActivityNew;
import com.priratec.mimsconsult.home.TopicDetailHTML5WebView;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;

public final class NewsDetailHolder extends RecyclerView.ViewHolder {
    /**
     * Must be an Activity: loadArticle casts it to find the progress bar and to register the web
     * view, and the JS interface and web view client start activities through it.
     */
    Context context;
    private View itemView;
    /**
     * Holds the parsed article, then the same map after prepareArticle; that instance is handed to
     * the JS interface and the web view client.
     */
    private HashMap<String, Object> articleMap;

    /**
     * Zero means no id yet. On API 17 and later the first generated id is kept and reused when the
     * holder loads again.
     */
    private int viewId = 0;
    /**
     * Shared by all holders for ids before API 17; starts at 1 and wraps back to 1 after 16777215.
     */
    private final static AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * Set to true by NewsDetailWebViewClient.onPageFinished once the rendered page has loaded.
     */
    boolean pageLoaded;

    private TopicDetailHTML5WebView webView;


    public NewsDetailHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        new SessionPreferences(context);
    }

    /**
     * Mutates the given map in place and returns it, or null for null input. It flags each digital
     * asset by AssetTypeName and collects the assets into lists the template iterates, reformats
     * PublishDate, and collects Brand entity mappings; an empty list renders no section. Missing
     * AssetType, AssetTypeName, DigitalAsset, MIMSEntity or EntityType throws here, and
     * loadArticle's catch then skips rendering.
     */
    private HashMap<String, Object> prepareArticle(HashMap<String, Object> article) {
        ArrayList<HashMap<String, Object>> digitalAssetMappings;
        if (article == null) {
            return null;
        } else {
            digitalAssetMappings = (ArrayList<HashMap<String, Object>>) article.get("TopicDigitalAssetMappings");

            ArrayList<HashMap<String, Object>> hasVideos = new ArrayList<>();
            ArrayList<HashMap<String, Object>> hasResources = new ArrayList<>();
            ArrayList<HashMap<String, Object>> hasPolls = new ArrayList<>();
            ArrayList<HashMap<String, Object>> hasVideoWistia = new ArrayList<>();
            if(digitalAssetMappings != null){
                for(int i = 0; i < digitalAssetMappings.size(); i++){
                    HashMap<String, Object> digitalAsset = digitalAssetMappings.get(i);
                    HashMap<String, Object> assetType = (HashMap<String, Object>) digitalAsset.get("AssetType");
                    String assetTypeName =  assetType.get("AssetTypeName").toString();
                    // Each recognised type sets its own boolean flag on the asset map and joins
                    // exactly one list.
                    if(assetTypeName.equals("Embedded Video")){
                        digitalAssetMappings.get(i).put("isVideo",true);
                        hasVideos.add(digitalAssetMappings.get(i));
                    }else if(assetTypeName.equals("Binary")){
                        digitalAssetMappings.get(i).put("isResource",true);
                        hasResources.add(digitalAssetMappings.get(i));
                    }else if(assetTypeName.equals("Poll")){
                        digitalAssetMappings.get(i).put("isPoll",true);
                        hasPolls.add(digitalAssetMappings.get(i));
                    }else if(assetTypeName.equals("Video - Wistia")){
                        digitalAssetMappings.get(i).put("isVideoWistia",true);
                        hasVideoWistia.add(digitalAssetMappings.get(i));
                    }else if(assetTypeName.equals("External Reference")){
                    }
                }
            }

            if(article.get("MediaGalleryImages") != null){
                // Stores the article map itself only as a non-null value for the template's image
                // section; without MediaGalleryImages, hasImages stays unset.
                article.put("hasImages",article);
            }
            article.put("hasVideo",hasVideos);
            article.put("hasVideoWistia",hasVideoWistia);

            // Derives a link (file_ref) and a label (file_name) for each resource, with missing
            // fields read as "". With no external URL, PDFUrl "a.pdf" and Caption "" give ref and
            // name "a.pdf". With PDFExternalUrl "x", Caption "" and DisplayName "Guide", they give
            // ref "x" and name "Guide". DisplayName is consulted only when an external URL is
            // present.
            for(int i = 0; i < hasResources.size(); i++){
                HashMap<String, Object> digitalAsset = (HashMap<String, Object>) hasResources.get(i).get("DigitalAsset");

                String pdfExternalUrl;
                if(digitalAsset.get("PDFExternalUrl") == null){
                    pdfExternalUrl = "";
                }else{
                    pdfExternalUrl = digitalAsset.get("PDFExternalUrl").toString();
                }

                String pdfUrl;
                if(digitalAsset.get("PDFUrl") == null){
                    pdfUrl = "";
                }else{
                    pdfUrl = digitalAsset.get("PDFUrl").toString();
                }

                String caption;
                if(digitalAsset.get("Caption") == null){
                    caption = "";
                }else{
                    caption = digitalAsset.get("Caption").toString();
                }

                String displayName;
                if(digitalAsset.get("DisplayName") == null){
                    displayName = "";
                }else{
                    displayName = digitalAsset.get("DisplayName").toString();
                }

                String file_ref;
                String file_name;

                if (pdfExternalUrl == null || pdfExternalUrl.equals("")) {
                    file_ref = pdfUrl;
                    if (caption == null || caption.equals("")) {
                        file_name = pdfUrl;
                    } else {
                        file_name = caption;
                    }
                } else {
                    file_ref = pdfExternalUrl;
                    if (caption == null || caption.equals("")) {
                        if (displayName == null || displayName.equals("")) {
                            file_name = pdfExternalUrl;
                        } else {
                            file_name = displayName;
                        }
                    } else {
                        file_name = caption;
                    }
                }
                digitalAsset.put("file_ref", file_ref);
                digitalAsset.put("file_name", file_name);
                hasResources.get(i).put("DigitalAsset", digitalAsset);
            }

            article.put("hasResource",hasResources);
            article.put("hasPoll",hasPolls);

            try {
                // A present PublishDate is removed and replaced by the formatted value, or by ""
                // when it is empty. A null value or a formatting failure throws, and the catch
                // stores "".
                if(article.containsKey("PublishDate")) {
                    String date = article.get("PublishDate").toString();
                    article.remove("PublishDate");

                    if(!date.equals("")) {
                        String publishDate = AppUtils.formatIsoDate(date, "dd MMM yyyy, hh:mm aa");
                        article.put("PublishDate", publishDate);
                    }else{
                        article.put("PublishDate", "");
                    }
                }else{
                    // The key is absent in this branch, so this always stores an empty string.
                    article.put("PublishDate", article.containsKey("PublishDate") ? article.get("PublishDate").toString() : "");
                }
            }catch (Exception ex){
                article.put("PublishDate", "");
                ex.printStackTrace();
            }

            // Only mappings whose EntityType is "Brand" are flagged isRelatedBrand and listed;
            // other entity types are left untouched.
            ArrayList<HashMap<String, Object>> topicEntityMappings = (ArrayList<HashMap<String, Object>>) article.get("TopicMIMSEntityMappings");
            ArrayList<HashMap<String, Object>> relatedBrands = new ArrayList<>();
            if(topicEntityMappings != null) {
                for(int i = 0 ; i < topicEntityMappings.size() ; i++){
                    HashMap<String, Object> mParentMims = topicEntityMappings.get(i);
                    HashMap<String, Object> mimsEntity = (HashMap<String, Object>) mParentMims.get("MIMSEntity");
                    String type = mimsEntity.get("EntityType").toString();
                    if(type.equals("Brand")){
                        topicEntityMappings.get(i).put("isRelatedBrand",true);
                        relatedBrands.add(topicEntityMappings.get(i));
                    }
                }
            }

            article.put("hasRelatedBrands",relatedBrands);
        }
        return article;
    }

    /**
     * ChannelEntry.getName supplies the article JSON and getChannel the server source. Any failure
     * is printed and swallowed, so nothing is added to the layout.
     */
    public final void loadArticle(final ChannelEntry channel) {
        ObjectMapper mapper = new ObjectMapper();
        String json = channel.getName();
        // Rewrites protocol-relative Wistia URLs in the raw JSON to absolute http URLs before
        // parsing.
        json = json.replace("//fast.wistia.net", "http://fast.wistia.net");

        // Looked up in the Activity's own layout, not in the item view, so a non-Activity context
        // throws ClassCastException here.
        ProgressBar progressBar = (ProgressBar)((Activity)context).findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.VISIBLE);

        try {

            articleMap = mapper.readValue(json, HashMap.class);
            // The constant comparison is false, so the English template news.mustache is always
            // loaded from assets.
            String locale = "IN".equals("CN") ? "news-zh.mustache" : "news.mustache";
            BufferedReader input = new BufferedReader(new InputStreamReader(context.getAssets().open(locale)));
            // With emptyStringIsFalse, "" values such as a cleared PublishDate skip their sections
            // instead of rendering empty.
            Mustache.Compiler compiler =  Mustache.compiler().emptyStringIsFalse(true);
            Template template;
            try {
                template = compiler.compile(input);
            } finally {
                // Closes the asset reader even when compilation throws.
                input.close();
            }
            // Runs after the template compiles, so a template failure aborts before the article
            // map is changed.
            articleMap = prepareArticle(articleMap);

            if(articleMap != null) {

                articleMap.put("countrycode", "IN");

                //Check which sharing sites are available on drop-down
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                PackageManager pm = context.getPackageManager();
                // Lists installed activities that accept plain-text ACTION_SEND;
                // MATCH_DEFAULT_ONLY keeps those that support CATEGORY_DEFAULT.
                List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Maps display names to package names. Only the non-CN branch runs, giving
                // Facebook, Twitter and WhatsApp.
                HashMap<String, String> list = new HashMap<>();

                if ("IN".equals("CN"))
                    list.put(AppUtils.weiboName, "com.sina.weibo");
                else {
                    list.put(AppUtils.facebookName, "com.facebook.katana");
                    list.put(AppUtils.twitterName, "com.twitter.android");
                }
                list.put(AppUtils.whatsappName, "com.whatsapp");

                ArrayList<String> availableList = new ArrayList<>();

                // Each resolved activity whose package is in the map sets the matching has* flag
                // as the string "true". availableList stops an app with several send activities
                // from being handled twice; for example, WhatsApp's second activity is skipped.
                // The break ends the inner loop after the first match.
                for (final ResolveInfo app : activityList) {
                    String packageName = app.activityInfo.packageName;
                    if (list.containsValue(packageName)) {
                        for (Map.Entry<String, String> entry : list.entrySet()) {
                            if (entry.getValue().equals(packageName) && !availableList.contains(entry.getKey().toString())) {
                                availableList.add(entry.getKey().toString());
                                if (entry.getKey().toString().equals(AppUtils.facebookName)) {
                                    articleMap.put("hasFacebook", "true");
                                } else if (entry.getKey().toString().equals(AppUtils.twitterName)) {
                                    articleMap.put("hasTwitter", "true");
                                } else if (entry.getKey().toString().equals(AppUtils.whatsappName)) {
                                    articleMap.put("hasWhatsapp", "true");
                                } else if (entry.getKey().toString().equals(AppUtils.weiboName)) {
                                    articleMap.put("hasWeibo", "true");
                                }
                                break;
                            }
                        }
                    }
                }

                articleMap.put("serverSource", channel.getChannel());

                String output = template.execute(articleMap);
                // Gives protocol-relative src attributes in the rendered HTML an explicit http
                // scheme.
                output = output.replace("src=\"//", "src=\"http://");
                final SessionPreferences sessionPreferences = new SessionPreferences(context.getApplicationContext());
                UserCredentials credentials = sessionPreferences.getUserProfile();

                // Fills the credential placeholder with a query-string fragment built from the
                // stored profile's email and token.
                output = output.replace("[USER-CREDENTIAL-INFO]", String.format("email=%s&token=%s", credentials.email, credentials.token));
                // Size placeholders come from string resources, so they follow the device's
                // resource configuration.
                output = output.replace("[START_SUBTITLE_SIZE]", context.getString(R.string.news_subtitle_start_size));
                output = output.replace("[START_HEADTITLE_SIZE]", context.getString(R.string.news_headtitle_start_size));
                output = output.replace("[CIRCLE-SHARED-SIZE]", context.getString(R.string.circle_share_size));
                output = output.replace("[CIRCLE-SHARED-MARGIN-TOP]", context.getString(R.string.circle_share_margin_top));
                output = output.replace("[ICON-SHARED-MARGIN-TOP]", context.getString(R.string.icon_shared_margin_top));
                output = output.replace("[SSO_ID]", credentials.getTrackingCode());

                // A new web view is built on every call.
                webView = new TopicDetailHTML5WebView(context, itemView);
                // View.generateViewId exists only from API 17, so older devices draw ids from the
                // shared counter with compareAndSet. If another thread wins the race, viewId keeps
                // its previous value. This branch draws a new id on every call; for example, a
                // counter at 16777215 yields that id and resets to 1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int id = viewIdCounter.get();
                    int newId = id + 1;
                    if (newId > 16777215) newId = 1;
                    if (viewIdCounter.compareAndSet(id, newId)) {
                        viewId = id;
                    }
                } else if(viewId == 0) {
                    viewId = TopicDetailHTML5WebView.generateViewId();
                }
                webView.setId(viewId);
                // JavaScript is needed for the Android bridge and for the setSize and init calls
                // made by the web view client.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setOutput(output);
                webView.reloadOutput();
                // Page scripts reach NewsDetailJsInterface as "Android"; it gets the same prepared
                // map used to render the page.
                webView.addJavascriptInterface(new NewsDetailJsInterface(this, context, articleMap), "Android");

                // Consumes move events so drags are not handled by the web view itself.
                webView.setOnTouchListener(new MoveTouchListener(this));

                webView.setTag("webview");
                LinearLayout html5Layout = (LinearLayout) itemView.findViewById(R.id.html5Layout);
                webView.setHtml5Layout(html5Layout);
                webView.relayoutIfUnmeasured();
                html5Layout.setVisibility(View.VISIBLE);

                // Any exception from the first registration, including ClassCastException for
                // another activity type, falls back to
                // BaseNotificationTopicDetailActivity.addWebView. If that cast also fails, the
                // outer catch absorbs it.
                try {
                    ((PubAbstractTopicDetailActivityNew) context).registerWebView(webView, output);
                } catch (Exception ex) {
                    ((BaseNotificationTopicDetailActivity) context).addWebView(webView, output);
                }

                // Installed last; this client hides the progress bar and sets pageLoaded when the
                // page finishes.
                webView.setWebViewClient(new NewsDetailWebViewClient(this, sessionPreferences, this.articleMap));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
