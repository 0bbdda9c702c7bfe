/*
 * Picks which advertisements a screen shows and records ad tag names for each screen. buildSlots
 * walks the AdvertisementPackage given to the constructor and fills an AdSlots with the banner,
 * full-screen and icon ads that suit the screen width in dp. addAdTag and tryAddAdTag read the
 * ContentBundle cached for the current screen through selectAds and write it back through saveAds.
 * Both of those choose the cache by the exact runtime class of the context, so the context must be
 * one of the listed activities for anything to be read or stored. filterByName is a standalone
 * helper that uses no instance state.
 */
package com.priratec.mimsconsult.domain.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.priratec.mimsconsult.DrugSearchActivity;
import com.priratec.mimsconsult.GuidelineActivityInMonograph;
import com.priratec.mimsconsult.GuidelinesActivity;
import com.priratec.mimsconsult.GuidelinesBrowseActivity;
import com.priratec.mimsconsult.GuidelinesCategoryActivity;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.domain.Advertisement;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.ArrayList;

public final class AdManager {

    /**
     * Placement type values matched exactly, case included, against Advertisement.placementType in
     * buildSlots.
     */
    public static String GUIDELINE_ICON = "Guideline Icon";
    public static String PATIENT_COUNSELLING_ICON = "Patient Counselling icon";

    public static String ADV_MIMS_PRIME = "Adv - MIMS Prime";
    public static String ADV_MIMS_ROB = "Adv - MIMS ROB";
    public static String ADV_MSE_ROB = "Adv - MSE ROB";
    public static String ADV_MSE_PRIME = "Adv - MSE PRIME";
    public static String ADV_MPG_ROB = "Adv - MPG ROB";
    public static String ADV_MPG_PRIME = "Adv - MPG PRIME";


    /**
     * Banner placement types in two size families; buildSlots takes only one family for a given
     * screen, chosen by its width.
     */
    private String ROB_BANNER_320_KEY = "ROB Mobile Banner 320x50 px";
    private String ROB_BANNER_728_KEY = "ROB Mobile Banner 728x90 px";
    private String PRIME_BANNER_320_KEY = "Prime Mobile Banner 320x50 px";
    private String PRIME_BANNER_728_KEY = "Prime Mobile Banner 728x90 px";
    private String MIMS_BANNER_320_KEY = "MIMS Mobile Banner 320x50 px";
    private String MIMS_BANNER_728_KEY = "MIMS Mobile Banner 728x90 px";
    /**
     * Placement type that fills AdSlots.fullAd.
     */
    private String MOBILE_FULL_AD_KEY = "Mobile Full ad";


    /**
     * Must be an Activity for buildSlots, which casts it, and one of the listed activity classes
     * for the tag methods to reach a cache.
     */
    public Context context;
    private AdvertisementPackage adConfig;

    /**
     * Leaves context and adConfig null, so buildSlots and the tag methods throw
     * NullPointerException unless context is assigned first.
     */
    public AdManager() {
    }

    public AdManager(Context context, AdvertisementPackage config) {
        this.context = context;
        this.adConfig = config;
    }

    /**
     * Returns the cached bundle for the context's screen, or null when its class is not one of the
     * listed activities. Full class names are compared, so a subclass of a listed activity also
     * gets null. The guideline browse and category screens share one cache key, as do the two
     * guideline detail screens.
     */
    private static ContentBundle selectAds(Context context) {

        ContentCache cache = null;
        ContentBundle bundle = null;
        if(context.getClass().getName().equals(DrugSearchActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.DRUG_SERP);
            bundle = cache.getAdPackageSerp();
        }
        else if(context.getClass().getName().equals(MonographActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.MONOGRAPH);
            bundle = cache.getAdPackageMonograph();
        }
        else if(context.getClass().getName().equals(GuidelinesBrowseActivity.class.getName()) ||
                context.getClass().getName().equals(GuidelinesCategoryActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.GUIDELINE_LIST);
            bundle = cache.getAdPackageGuidelineList();
        }
        else if(context.getClass().getName().equals(GuidelinesActivity.class.getName()) ||
                context.getClass().getName().equals(GuidelineActivityInMonograph.class.getName())) {
            cache = new ContentCache(context, CacheKey.GUIDELINE_DETAIL);
            bundle = cache.getAdPackageGuidelineDetail();
        }
        return bundle;
    }

    /**
     * Returns a new list of the packages whose packageType equals name ignoring case, leaving the
     * input list as it was. For example, "adv - mims prime" keeps a package typed "Adv - MIMS
     * Prime". An empty list gives an empty list, and a null name or packageType throws
     * NullPointerException once an element is checked.
     */
    public static ArrayList<AdvertisementPackage> filterByName(ArrayList<AdvertisementPackage> list, String name) {

        ArrayList<AdvertisementPackage> newList = new ArrayList<AdvertisementPackage>();
        for(int i=0;i<list.size();i++) {

            AdvertisementPackage pkg = list.get(i);
            if(name.toLowerCase().equals(pkg.packageType.toLowerCase())) {
                newList.add(pkg);
            }
        }
        return newList;
    }

    /**
     * Writes under the same cache key that selectAds reads for this context; for any other context
     * class nothing is saved.
     */
    private static void saveAds(Context context, ContentBundle bundle) {

        ContentCache cache = null;
        if(context.getClass().getName().equals(DrugSearchActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.DRUG_SERP);
            cache.saveAdPackageSerp(bundle);
        }
        else if(context.getClass().getName().equals(MonographActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.MONOGRAPH);
            cache.saveAdPackageMonograph(bundle);
        }
        else if(context.getClass().getName().equals(GuidelinesBrowseActivity.class.getName()) ||
                context.getClass().getName().equals(GuidelinesCategoryActivity.class.getName())) {
            cache = new ContentCache(context, CacheKey.GUIDELINE_LIST);
            cache.saveAdPackageGuidelineList(bundle);
        }
        else if(context.getClass().getName().equals(GuidelinesActivity.class.getName()) ||
                context.getClass().getName().equals(GuidelineActivityInMonograph.class.getName())) {
            cache = new ContentCache(context, CacheKey.GUIDELINE_DETAIL);
            cache.saveAdPackageGuidelineDetail(bundle);
        }
    }

    /**
     * Returns null when no config or no advertisement list was supplied, otherwise a fresh
     * AdSlots. Width is measured in density-independent pixels: 1080 px at density 3.0 is 360 dp,
     * below 728, so only 320x50 banners are taken, while 1536 px at density 2.0 is 768 dp, so only
     * 728x90 ones are. The display is read before the null checks, so the context must be an
     * Activity even then.
     */
    public final AdSlots buildSlots() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float d = context.getResources().getDisplayMetrics().density;
        float scrWidth = ((float)metrics.widthPixels / d);
        int scrHeight = metrics.heightPixels;

        AdSlots slots = new AdSlots(this);

        if(adConfig == null) {
            slots = null;
        }
        else if(adConfig.advertisementList == null) {
            slots = null;
        }
        else {

            // Later entries overwrite earlier ones, so the last matching banner, full ad and icon
            // in list order win; an empty list leaves every slot null and both sizes zero.
            for(int i = 0; i < adConfig.advertisementList.size(); i++) {

                Advertisement advertisement = adConfig.advertisementList.get(i);
                if(scrWidth < 728 && (advertisement.placementType.equals(ROB_BANNER_320_KEY) || advertisement.placementType.equals(PRIME_BANNER_320_KEY) || advertisement.placementType.equals(MIMS_BANNER_320_KEY))) {
                    slots.bannerAd = advertisement;
                    slots.bannerHeight = 50;
                    slots.bannerWidth = 320;
                }
                else if(scrWidth >= 728 && (advertisement.placementType.equals(ROB_BANNER_728_KEY) || advertisement.placementType.equals(PRIME_BANNER_728_KEY) || advertisement.placementType.equals(MIMS_BANNER_728_KEY))) {
                    slots.bannerAd = advertisement;
                    slots.bannerHeight = 90;
                    slots.bannerWidth = 728;
                }
                // These tests are independent of the banner test, so each advertisement is checked
                // against every slot.
                if(advertisement.placementType.equals(MOBILE_FULL_AD_KEY)) {
                    slots.fullAd = advertisement;
                }
                if(advertisement.placementType.equals(GUIDELINE_ICON)) {
                    slots.guidelineIcon = advertisement;
                }
                if(advertisement.placementType.equals(PATIENT_COUNSELLING_ICON)) {
                    slots.counsellingIcon = advertisement;
                }
                // Set for every entry whatever its type, so after the loop these hold the last
                // advertisement's placement type and id.
                slots.adName = advertisement.placementType;
                slots.adValue = advertisement.advertisementId;
            }
        }
        return slots;
    }

    // Add by name
    public final void addAdTag(String name, boolean isNotif) {

        // Appends name to the current screen's titles and saves the bundle, adding it again even
        // if it is already there. With no cached bundle for this screen nothing is stored.
        ContentBundle bundle = selectAds(context);
        if(bundle == null) {
        }
        else {
            // A cached bundle can lack titles; the list is created so that add does not throw.
            if (bundle.titles == null) {
                bundle.titles = new ArrayList<String>();
            }
            bundle.titles.add(name);
            saveAds(context, bundle);
        }
    }

    // Returns false when the name is already stored for the current screen
    public final boolean tryAddAdTag(String name) {
        ContentBundle bundle = selectAds(context);
        if(bundle == null) {
            // Creates the screen's first bundle with one package whose advertisementOrderId is
            // name and an empty titles list, then saves it. The name does not go into titles, so a
            // later call with the same name still returns true until addAdTag records it.
            bundle = new ContentBundle();
            bundle.advertisements = new ArrayList<AdvertisementPackage>();
            AdvertisementPackage pkg = new AdvertisementPackage();
            pkg.advertisementOrderId = name;
            bundle.advertisements.add(pkg);
            bundle.titles = new ArrayList<String>();
            saveAds(context, bundle);
            return true;
        }
        else {
            if (bundle.titles == null) {
                bundle.titles = new ArrayList<String>();
            }
            // Neither result here adds the name or saves the bundle; the caller records it through
            // addAdTag.
            if(bundle.titles.contains(name)) {
                return false;
            }
            return true;
        }
    }
}
