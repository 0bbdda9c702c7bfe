/*
 * Bridges JavaScript in a web page to Android screens and actions. The page calls
 * callJSONParameter with a pipe-separated command: the first field picks the action and the later
 * fields carry its arguments. Most branches build an Intent from those fields plus values read
 * from the shared monographData map, then start it through the stored context. Text without a pipe
 * is shown as a toast instead, and nothing happens at all when no network is available. Branches
 * that cast the context need it to be the hosting activity of the matching type.
 */
package com.priratec.mimsconsult.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.AddressInfoActivity;
import com.priratec.mimsconsult.CompanyInformationActivity;
import com.priratec.mimsconsult.DisplayWebPageActivity;
import com.priratec.mimsconsult.EmailActivity;
import com.priratec.mimsconsult.FloatingMonographMenuActivity;
import com.priratec.mimsconsult.GuidelineActivityInMonograph;
import com.priratec.mimsconsult.Html5WebViewActivity;
import com.priratec.mimsconsult.MenuSection;
import com.priratec.mimsconsult.MonographDetailActivity;
import com.priratec.mimsconsult.MonographDetailDialogActivity;
import com.priratec.mimsconsult.MonographInfoActivity;
import com.priratec.mimsconsult.MonographInfoChooserActivity;
import com.priratec.mimsconsult.MyFragmentActivity;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.JsonRequestTask;
import com.priratec.mimsconsult.services.ServiceCallback;

import in.mimsconsult.mims.com.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handles the calls made from the JavaScript of the monograph web pages.
 */

public class WebAppInterfaceHandler {

    /**
     * Both poison keys open the same section dialog, and the received key itself serves as the
     * dialog key.
     */
    public final static String KEY_POISON_CLASS = "poison_class";

    public static final String KEY_POISON_SCHEDULE = "poison_schedule";

    public static final String KEY_PACK_AND_PRICE = "packing_and_price";

    public final static String KEY_DRUG = "drug";

    public final static String KEY_MIMS_CLASS = "mimsclass";

    public final static String KEY_COMPANY = "company";

    public final static String KEY_PREGNANCY_CAT = "pregnancy_category";

    public static final String KEY_PREGNANCY_UNFORMATTED = "pregnancy_unformatted";

    public final static String KEY_POISON_URL = "poison_url";

    public final static String KEY_DESCRIPTION = "desc";

    public final static String KEY_OPEN_URL = "open_url";

    public final static String KEY_IMAGE = "image";

    public final static String KEY_VIEW_IMAGE = "view_image";

    public static final String KEY_GUIDELINE = "guideline";

    public static final String KEY_PATIENT_COUNSELLING = "patient_counseling";

    public static final String KEY_PHONE = "phone";

    public static final String KEY_EMAIL = "email";

    public static final String KEY_NEWS = "news";

    public static final String KEY_PLAY_VIDEO = "play_video";

    public static final String KEY_MORE = "more";

    public static final String KEY_MONOGRAPH_CHOOSER = "chooser";

    public static final String KEY_FEATURED_PRODUCT = "featured_product";

    public static final String KEY_LOCAL_PI = "localpi";

    public static final String KEY_SHARE = "share";

    public static final String KEY_ADDRESS_INFO = "address_info";

    /**
     * Builds every Intent and starts every activity; several branches cast it to Activity,
     * MonographInfoActivity, BaseAppCompatActivity or MyFragmentActivity, and those casts throw
     * ClassCastException for other contexts.
     */
    Context context;

    /**
     * Raw monograph fields read by most commands. It is cast to HashMap for intent extras, so it
     * must be a HashMap. Keys read through toString, such as MONO_TYPE, p_name, brand_id or
     * ExpiryDate, must be present for the branches that use them.
     */
    protected Map monographData;

    /**
     * This constructor to init context for future reference.
     * 
     * @param context
     * @param monographData data of the shown monograph
     */
    public WebAppInterfaceHandler(Context context, Map monographData) {
        this.context = context;
        this.monographData = monographData;
    }

    public WebAppInterfaceHandler(View context) {
    }

    /**
     * Opens the company screen. The type chooses the display label: "manufacturer" and "marketer"
     * get their own strings, and any other value falls back to the distributor string. HTML in
     * drugPName is reduced to plain text first, and brand_package is sent only when the monograph
     * has one.
     */
    private void startCompanyActivity(String pName, String type, String drugPName) {
        Intent i = new Intent(context, CompanyInformationActivity.class);
        i.putExtra("p_name", pName);
        i.putExtra("type", type);
        if (monographData.get("brand_package") != null)
            i.putExtra("brand_package", monographData.get("brand_package").toString());
        i.putExtra("drug_p_name", Html.fromHtml(drugPName).toString());
        i.putExtra("display_name", type.equals("manufacturer") ? context.getString(R.string.str_manufacturer) :
                (type.equals("marketer") ? context.getString(R.string.str_marketer) : context.getString(R.string.str_distributor)));
        context.startActivity(i);
    }

    /**
     * Shows the section dialog only while the MONOGRAPH_DIALOG_FLAG cache flag is unset. The flag
     * is saved before the launch, so later calls do nothing until something else clears it.
     */
    private void showMonographDialog(String dialogKey, String sectionTitle) {
        ContentCache flagcache = new ContentCache(context, CacheKey.MONOGRAPH_DIALOG_FLAG);
        if (!flagcache.isMonographDetailDialogShown()) {
            flagcache.saveMonographDetailDialogFlag(true);
            Intent intent = new Intent(context, MonographDetailDialogActivity.class);
            intent.putExtra("MONOGRAPH", (HashMap) this.monographData);
            intent.putExtra("TITLE", sectionTitle);
            // MONO_TYPE must be present in the monograph, because toString on a missing value
            // throws a NullPointerException.
            intent.putExtra("MONO_TYPE", this.monographData.get("MONO_TYPE").toString());
            intent.putExtra("KEY", dialogKey);
            context.startActivity(intent);
        }
    }

    /**
     * Lets the page read the news font size from SessionPreferences; the news command of
     * callJSONParameter writes that value.
     */
    @JavascriptInterface
    public int GetNewsFontSize() {

        SessionPreferences sharepref = new SessionPreferences(context);
        int fontSize = sharepref.getFontSizeNews();
        return fontSize;
    }

    /**
     * Maps the page's share option to an app name from AppUtils, and an unknown option leaves it
     * empty. AppUtils.handleShareChoice then receives that choice, a plain-text ACTION_SEND intent
     * and the text. The context must be an Activity.
     */
    protected void shareContent(String shareOption, String displayText) {

        String chosenApp = "";
        if (shareOption.equals("email")) {
            chosenApp = AppUtils.emailName;
        } else if (shareOption.equals("facebook")) {
            chosenApp = AppUtils.facebookName;
        } else if (shareOption.equals("twitter")) {
            chosenApp = AppUtils.twitterName;
        } else if (shareOption.equals("whatsapp")) {
            chosenApp = AppUtils.whatsappName;
        } else if (shareOption.equals("weibo")) {
            chosenApp = AppUtils.weiboName;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        AppUtils.handleShareChoice(chosenApp, (Activity) this.context, null, shareIntent, displayText);
    }

    /**
     * Entry point for page commands of the form key|arg1|arg2. For example,
     * company|abc|manufacturer|x|Aspirin splits into five fields, so field 4, "Aspirin", becomes
     * the drug name; with only three fields the drug name is empty. Commands with too few fields
     * for their branch throw ArrayIndexOutOfBoundsException.
     */
    @JavascriptInterface
    public void callJSONParameter(String jsonResult) throws UnsupportedEncodingException {

        // Restores single quotes that the page sends as %%%, so it%%%s becomes it's before the
        // fields are split.
        jsonResult = jsonResult.replace("%%%", "\'");

        NetworkChecker networkChecker = new NetworkChecker(context.getApplicationContext());
        // Without a network, every command is dropped silently, including the plain-message toast.
        if (networkChecker.isNetworkAvailable()) {
            // Name of the hosting screen's class; detail branches compare it to finish a
            // MonographDetailActivity after it starts its replacement.
            String currentClass = context.getClass().getName();

            int length;
            String[] contentArray;

            // Only text containing a pipe counts as a command. split takes a regex, so the pipe is
            // escaped, and it drops trailing empty fields: desc|x| gives two fields, not three.
            if (jsonResult.contains("|")) {
                contentArray = jsonResult.split("\\|");

                if (contentArray != null) {
                    length = contentArray.length;

                    // A bare pipe, or pipes with nothing between them, splits into zero fields, so
                    // this guard returns before field 0 is read.
                    if (length <= 0)
                        return;

                    String key = contentArray[0];

                    if (key.equals(KEY_COMPANY)) {
                        // The fourth field (index 3) is skipped; the drug name is taken from index
                        // 4 only when five or more fields remain.
                        if (length >= 5) {
                            startCompanyActivity(contentArray[1], contentArray[2], contentArray[4]);
                        } else {
                            startCompanyActivity(contentArray[1], contentArray[2], "");
                        }
                    } else if (key.equals(KEY_PREGNANCY_UNFORMATTED)) {
                        // The dialog key is fixed, and field 1 supplies the section title.
                        showMonographDialog("pregnancy_category_not_formatted_text", contentArray[1]);
                    } else if (key.equals(KEY_DESCRIPTION)) {
                        // desc|key|title: when only two fields remain, the title is empty.
                        showMonographDialog(contentArray[1], length == 2 ? "" : contentArray[2]);
                    } else if (key.equals(KEY_OPEN_URL)) {
                        
                        Intent i = new Intent(context, DisplayWebPageActivity.class);
                        
                        i.putExtra("page_url", contentArray[1]);

                        // The display name becomes the title. When the monograph map or its
                        // display_name is missing, the title is empty and the page opens with
                        // NEW_TASK and MULTIPLE_TASK flags instead.
                        if (monographData != null) {
                            if (monographData.get("display_name") == null) {
                                i.putExtra("TITLE", "");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            } else
                                i.putExtra("TITLE", monographData.get("display_name").toString());
                        } else {
                            i.putExtra("TITLE", "");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        }

                        context.startActivity(i);
                    } else if (key.equals(KEY_POISON_SCHEDULE) || key.equals(KEY_POISON_CLASS)) {
                        // The key itself names the dialog section, and field 1 is its title.
                        showMonographDialog(contentArray[0], contentArray[1]);
                    } else if (key.equals(KEY_PACK_AND_PRICE)) {

                        // Only the packing data goes in DATA, and the whole monograph travels as
                        // MONOGRAPH as well.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put(KEY_PACK_AND_PRICE, monographData.get(KEY_PACK_AND_PRICE));

                        Intent i = new Intent(context, MonographDetailActivity.class);
                        i.putExtra("DATA", map);
                        i.putExtra("TITLE", contentArray[1]);
                        i.putExtra("TAG", contentArray[0]);
                        i.putExtra("MONOGRAPH", (HashMap) this.monographData);
                        context.startActivity(i);
                        // When the current screen is already a MonographDetailActivity, it
                        // finishes after starting the new one, so detail screens replace each
                        // other instead of stacking.
                        if (currentClass.equals(MonographDetailActivity.class.getName()))
                            ((Activity) context).finish();
                    } else if (key.equals(KEY_MIMS_CLASS)) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // The entry is stored under mimsclass, but its value is read from the
                        // monograph's mimsclasses key.
                        map.put(KEY_MIMS_CLASS, monographData.get("mimsclasses"));

                        Intent i = new Intent(context, MonographDetailActivity.class);
                        i.putExtra("DATA", map);
                        i.putExtra("TITLE", contentArray[1]);
                        i.putExtra("TAG", contentArray[0]);
                        i.putExtra("MONOGRAPH", (HashMap) this.monographData);
                        context.startActivity(i);
                        if (currentClass.equals(MonographDetailActivity.class.getName()))
                            ((Activity) context).finish();

                    } else if (key.equals(KEY_PREGNANCY_CAT)) {
                        // The pregnancy dialog gets a null title; only the key is sent.
                        showMonographDialog(contentArray[0], null);
                    } else if (key.equals(KEY_NEWS)) {
                        SessionPreferences sp = new SessionPreferences(context);
                        // Field 1 must be an integer, for example news|18. parseInt throws
                        // NumberFormatException otherwise, and it is not caught here.
                        sp.setNewsFontSize(Integer.parseInt(contentArray[1]));
                    } else if (key.equals(KEY_MONOGRAPH_CHOOSER)) {
                        // Needs at least four fields. Field 1 is sent both as m_p_name and as
                        // name, and field 3 is the brand name.
                        Intent i = new Intent(context, MonographInfoChooserActivity.class);
                        i.putExtra("m_p_name", contentArray[1]);

                        i.putExtra("name", contentArray[1]);
                        i.putExtra("type", contentArray[2]);
                        i.putExtra("p_brand_name", contentArray[3]);
                        context.startActivity(i);
                    } else if (key.equals(KEY_FEATURED_PRODUCT)) {
                        // Searches brands for manufacturers whose display name equals field 2,
                        // then their products for a p_name equal to field 1. The break ends only
                        // the product scan. For brands [A: p1, p2] with field 2 = A and field 1 =
                        // p1, productMap is p1. With no match in A, it is p2, the last product
                        // seen; if no manufacturer matches, it stays null.
                        Map productMap = null;
                        String mfdDisplayName = contentArray[2];
                        ArrayList<Map> manufacturerList = (ArrayList) this.monographData.get("brands");
                        for (int q = 0; q < manufacturerList.size(); q++) {
                            Map manufacturerData = manufacturerList.get(q);

                            if (((String) manufacturerData.get("manufacturer_display_name")).equals(mfdDisplayName)) {
                                ArrayList<Map> brandPackages = (ArrayList) manufacturerData.get("products");
                                for (int r = 0; r < brandPackages.size(); r++) {
                                    productMap = brandPackages.get(r);

                                    if (((String) productMap.get("p_name")).equals(contentArray[1]))
                                        break;
                                }

                            }
                        }

                        Intent i = new Intent(context, MonographDetailActivity.class);
                        i.putExtra("TITLE", contentArray[1]);
                        i.putExtra("TAG", contentArray[0]);
                        i.putExtra("MONOGRAPH", (HashMap) productMap);
                        i.putExtra("COMPANY", contentArray[2]);
                        context.startActivity(i);
                    } else if (key.equals(KEY_DRUG)) {
                        // Needs five fields; fields 1 to 4 go to ActivityLauncher in order, with a
                        // fixed source tag and false as the last argument.
                        new ActivityLauncher().startMonographActivity(context, contentArray[1], contentArray[2], contentArray[3],
                                contentArray[4], "WebAppInterfaceHandler_Drug", false);
                    } else if (key.equals(KEY_IMAGE)) {
                        // Field 1 is the image page URL and field 2 its title.
                        Intent i = new Intent(context, DisplayWebPageActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("page_url", contentArray[1]);
                        i.putExtra("TITLE", contentArray[2]);
                        context.startActivity(i);
                    }
                    // Slideshow of the packing and price images
                    else if (key.equals(KEY_VIEW_IMAGE)) {
                        // Needs six fields: URL, title, mono type, packing name and form, plus the
                        // packing_and_price_json image list from the monograph.
                        ArrayList<Map> imageAssets = (ArrayList) monographData.get("packing_and_price_json");

                        Intent i = new Intent(context, DisplayWebPageActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("page_url", contentArray[1]);
                        i.putExtra("TITLE", contentArray[2]);
                        i.putExtra("packing_and_price_json", imageAssets);
                        i.putExtra("mono_type", contentArray[3]);
                        i.putExtra("packing_name", contentArray[4]);
                        i.putExtra("form", contentArray[5]);
                        context.startActivity(i);
                    } else if (key.equals(KEY_GUIDELINE)) {
                        // Keeps only the ad packages whose built guideline icon points to the same
                        // zip path as field 2, compared before URL decoding. advertisement_orders
                        // must be present, or size() throws.
                        ArrayList<Map> adsRawPackages = (ArrayList) monographData.get("advertisement_orders");

                        ArrayList<AdvertisementPackage> adsPackages = new ArrayList<AdvertisementPackage>();

                        for (int i = 0; i < adsRawPackages.size(); i++) {
                            AdvertisementPackage adsPackage = new AdvertisementPackage().fromMap((HashMap) adsRawPackages.get(i));
                            AdSlots adSlots = new AdManager(context, adsPackage).buildSlots();

                            if (adSlots.guidelineIcon != null && adSlots.guidelineIcon.guidelinePathZip.equals(contentArray[2]))
                                adsPackages.add(adsPackage);
                        }

                        // The title comes from the zip path. For example, a%2Fb%2FDiabetes.zip
                        // decodes to a/b/Diabetes.zip; the part after the last slash is
                        // Diabetes.zip, and dropping four characters leaves Diabetes. A file name
                        // shorter than four characters makes substring throw.
                        String zipName = URLDecoder.decode(contentArray[2], "UTF-8");
                        zipName = zipName.substring(zipName.lastIndexOf('/') + 1);

                        // clear the cached guideline ad package
                        new ContentCache(context, CacheKey.GUIDELINE_AD_PACKAGE).saveAdPackageGuidelineDetail((ContentBundle) null);

                        Intent i = new Intent(context, GuidelineActivityInMonograph.class);
                        i.putExtra("title", zipName.substring(0, zipName.length() - 4)); // remove 4 last chars
                        i.putExtra("link_zip", contentArray[2]);
                        i.putExtra("caller", "Monograph");
                        i.putExtra("ads_packages", adsPackages);

                        // link_url is field 4 only when five or more fields remain. Trailing empty
                        // fields are already dropped, so an empty field 4 can only arrive when
                        // later fields follow it.
                        if (length >= 5) {
                            if (!contentArray[4].isEmpty()) {
                                i.putExtra("link_url", contentArray[4]);
                            } else {
                                i.putExtra("link_url", "");
                            }

                        } else {
                            i.putExtra("link_url", "");
                        }

                        context.startActivity(i);
                    } else if (key.equals(KEY_PATIENT_COUNSELLING)) {
                        // Same flow as the guideline branch, but matched against the counselling
                        // icon's zip, with no guideline cache reset and with field 4 used only
                        // when exactly five fields arrive.
                        ArrayList<Map> adsRawPackages = (ArrayList) monographData.get("advertisement_orders");

                        ArrayList<AdvertisementPackage> adsPackages = new ArrayList<AdvertisementPackage>();

                        for (int i = 0; i < adsRawPackages.size(); i++) {
                            AdvertisementPackage adsPackage = new AdvertisementPackage().fromMap((HashMap) adsRawPackages.get(i));
                            AdSlots adSlots = new AdManager(context, adsPackage).buildSlots();

                            if (adSlots.counsellingIcon != null && adSlots.counsellingIcon.patientCounsellingPathZip.equals(contentArray[2]))
                                adsPackages.add(adsPackage);
                        }

                        String zipName = URLDecoder.decode(contentArray[2], "UTF-8");
                        zipName = zipName.substring(zipName.lastIndexOf('/') + 1);
                        Intent i = new Intent(context, GuidelineActivityInMonograph.class);
                        i.putExtra("title", zipName.substring(0, zipName.length() - 4)); // remove 4 last chars
                        i.putExtra("link_zip", contentArray[2]);
                        i.putExtra("caller", "Monograph");
                        i.putExtra("ads_packages", adsPackages);
                        i.putExtra("link_url", length == 5 ? (contentArray[4] != null && !contentArray[4].isEmpty() ? contentArray[4] : "")
                                : "");
                        context.startActivity(i);
                    } else if (key.equals(KEY_PHONE)) {

                        // Without CALL_PHONE permission, the number is kept in
                        // ServiceUrls.pendingPhoneNumber and permission is requested with request
                        // code 1, for use once the result arrives. With permission, the activity
                        // shows its call dialog directly.
                        if (context instanceof BaseAppCompatActivity) {
                            BaseAppCompatActivity activity = (BaseAppCompatActivity) context;
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // reference the phone number
                                ServiceUrls.pendingPhoneNumber = contentArray[1];

                                // request for permission
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                            } else {
                                activity.showCallDialog(context, contentArray[1]);
                            }
                        } else {
                            // Any context that is not a BaseAppCompatActivity is cast to
                            // MyFragmentActivity, and this cast throws for other types.
                            MyFragmentActivity activity = (MyFragmentActivity) context;
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // reference the phone number
                                ServiceUrls.pendingPhoneNumber = contentArray[1];

                                // request for permission
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                            } else {
                                activity.showCallDialog(context, contentArray[1]);
                            }
                        }

                    } else if (key.equals(KEY_EMAIL)) {
                        // The company address from field 1 and the name from field 2 travel in a
                        // HashMap extra, tagged with the COMPANY menu section.
                        Intent email = new Intent(context, EmailActivity.class);
                        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("main_email", contentArray[1]);
                        params.put("name", contentArray[2]);
                        email.putExtra(EmailActivity.EXTRA_PARAMS, (HashMap) params);

                        email.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.COMPANY);
                        context.startActivity(email);
                    } else if (key.equals(KEY_PLAY_VIDEO)) {
                        // Field 1 is the video URL, opened in a separate HTML5 web view in a new
                        // task.
                        Intent i = new Intent(context, Html5WebViewActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url", contentArray[1]);
                        context.startActivity(i);
                    } else if (key.equals(KEY_LOCAL_PI)) {
                        // The zip opened comes from local_pi_zip in the monograph; field 2 only
                        // supplies the title, trimmed as in the guideline branch. local_pi_zip
                        // must be present.
                        String localPiZip = monographData.get("local_pi_zip").toString();
                        String zipName = URLDecoder.decode(contentArray[2], "UTF-8");
                        zipName = zipName.substring(zipName.lastIndexOf('/') + 1);

                        Intent i = new Intent(context, GuidelineActivityInMonograph.class);
                        i.putExtra("title", zipName.substring(0, zipName.length() - 4)); // remove 4 last chars
                        i.putExtra("link_zip", localPiZip);
                        i.putExtra("caller", "Monograph_Local_PI");

                        // link_url is field 3 when it exists and is not empty; otherwise it is
                        // empty.
                        if (length > 3 && contentArray[3] != null)
                            if (!contentArray[3].isEmpty())
                                i.putExtra("link_url", contentArray[3]);
                            else
                                i.putExtra("link_url", "");
                        else
                            i.putExtra("link_url", "");
                        context.startActivity(i);
                    } else if (key.equals(KEY_MORE)) {
                        // Opens the floating menu only while the FLOATING_MENU_FLAG cache has no
                        // shown state for this p_name, so each product's menu opens at most once.
                        // The state is saved after the launch, and a brand-portal page view is
                        // then tracked.
                        ContentCache flagcache = new ContentCache(context, CacheKey.FLOATING_MENU_FLAG);

                        if (!flagcache.isFloatingMenuShown(monographData.get("p_name").toString())) {
                            Intent menuIntent = new Intent(context, FloatingMonographMenuActivity.class);
                            // The context must be a MonographInfoActivity; its
                            // resource-availability flags are copied into the menu intent.
                            boolean isResourceClinicalExists = ((MonographInfoActivity) context).clinicalExists;
                            menuIntent.putExtra("isResourceClinicalExists", isResourceClinicalExists);
                            menuIntent.putExtra("isResourceNewsExists", ((MonographInfoActivity) context).newsExists);
                            menuIntent.putExtra("isResourceSpecialReportExists", ((MonographInfoActivity) context).specialReportExists);
                            menuIntent.putExtra("isResourceMultimediaExists", ((MonographInfoActivity) context).multimediaExists);
                            menuIntent.putExtra("isDiseaseResourceExists", ((MonographInfoActivity) context).diseaseResourceExists);
                            menuIntent.putExtra("isBrandResourceExists", ((MonographInfoActivity) context).brandResourceExists);
                            menuIntent.putExtra("brandId", monographData.get("brand_id").toString());

                            ArrayList<Object> brandData = (ArrayList) monographData.get("manufacturers");
                            // Only the first manufacturers entry is sent, together with
                            // display_name and p_name, and only when the list is non-empty.
                            if (brandData != null && brandData.size() > 0) {
                                menuIntent.putExtra("manufacturers", (Serializable) brandData.get(0));
                                menuIntent.putExtra("display_name", (String) monographData.get("display_name"));
                                menuIntent.putExtra("p_name", (String) monographData.get("p_name"));
                            }
                            context.startActivity(menuIntent);

                            flagcache.saveFloatingMenuState(true, monographData.get("p_name").toString());

                            ServiceUrls serviceUrls = new ServiceUrls(context);
                            serviceUrls
                                    .trackPage(((MonographInfoActivity) context).getApplication(),
                                            "BRANDPORTAL",
                                            "BRANDPORTAL_BRANDRESOURCES",
                                            (String) monographData.get("display_name"), TrackingProperty.PROP_23,
                                            PlatformType.SECOND);
                        }

                    } else if (key.equals(KEY_SHARE)) {

                        // Items from the today middleware build their share link locally from
                        // SafeUrl. The template goes through ServiceUrls.resolveUrls, and the
                        // result is lowercased before sharing.
                        if (monographData.get("serverSource").equals(MiddlewareType.TODAY_MIDDLEWARE)) {

                            String urlTemplate = String.format("BASE_TODAY_NEWS_URL/%s/topic/%s",
                                    "[COUNTRY_NAME]", monographData.get("SafeUrl").toString());
                            ServiceUrls serviceUrls = new ServiceUrls(context);
                            String shareUrl = serviceUrls.resolveUrls(urlTemplate);

                            shareContent(contentArray[1], shareUrl.toLowerCase());
                        } else {
                            // For any other source, the portal URL and expiry date go to a
                            // GET_N_CLICK request, and the callback shares the URL field of a 200
                            // response. A response with a different status shares nothing.
                            JsonRequestTask requestTask = new JsonRequestTask(new ServiceCallback() {

                                // The handler is captured so the callback can call shareContent
                                // and can answer getApplicationContext with the handler's context.
                                private WebAppInterfaceHandler handler = WebAppInterfaceHandler.this;

                                private String[] parts = contentArray;

                                @Override
                                public void onResult(HashMap<String, String> result, ApiAction action) {

                                    try {
                                        String responseJsonString = result.get("RESPONSE_STRING");

                                        String responseStatus = result.get("RESPONSE_STATUS");

                                        ObjectMapper mapper = new ObjectMapper();
                                        // Parsing runs before the status check, so an unparsable
                                        // body reaches the catch fallback whatever the status.
                                        HashMap<String, Object> item = mapper.readValue(responseJsonString,
                                                HashMap.class);

                                        if (responseStatus.equals("200")) {
                                            String shareUrl = item.get("URL").toString();
                                            handler.shareContent(parts[1], shareUrl);
                                        }

                                    } catch (Exception ex) {
                                        // On any exception, the callback falls back to a shareUrl
                                        // entry in the result map; if that entry is missing,
                                        // toString throws from inside the catch.
                                        ex.printStackTrace();
                                        handler.shareContent(parts[1], ((Object) result.get("shareUrl"))
                                                .toString());
                                    }

                                }

                                @Override
                                public Context getApplicationContext() {
                                    return handler.context;
                                }
                            }, ApiAction.GET_N_CLICK);

                            // Unlike the today branch, SafeUrl is formatted without toString, so a
                            // missing value becomes the text null instead of throwing.
                            String urlTemplate = String.format("%s/%s/topic/%s",
                                    "BASE_PUB_PORTAL_URL", "[COUNTRY_NAME]", monographData.get("SafeUrl"));
                            ServiceUrls serviceUrls = new ServiceUrls(context);
                            String shareUrl = serviceUrls.resolveUrls(urlTemplate);
                            String expirayTime = monographData.get("ExpiryDate").toString();
                            
                            // The lowercased URL and the expiry date are the task's two
                            // parameters; the share itself happens later, in onResult.
                            requestTask.execute(shareUrl.toLowerCase().toString(), expirayTime);
                        }
                    }

                    else if (key.equals(KEY_ADDRESS_INFO)) {
                        Intent addressDetail = new Intent(context, AddressInfoActivity.class);
                        // A shallow copy of the monograph without brands is sent, so the shared
                        // map keeps its brands entry.
                        HashMap<String, Object> data = (HashMap<String, Object>) ((HashMap) this.monographData).clone();
                        data.remove("brands");
                        addressDetail.putExtra("data", data);
                        context.startActivity(addressDetail);
                    }
                }
            } else {
                // A plain message is shown as it is
                Toast.makeText(context, jsonResult, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
