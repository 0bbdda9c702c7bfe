/*
 * Shows a list of guideline specialties built from the cached guideline list, sorted by name, each
 * with a count and the names of the guidelines tagged with it. Tapping a specialty opens the
 * browse screen for that category. The activity also drives a banner ad through its superclass. Ad
 * package replies arrive in onResult as this class is the ServiceCallback, where they are parsed
 * and rotation is started. showAd and onAdRotated load the banner image, make room for it under
 * the list, and report views. onResult does its parsing and view work on the UI thread, branching
 * on which API action answered.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdPackagesRequest;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jackson.map.ObjectMapper;

public class GuidelinesCategoryActivity extends SimpleAdsPackageController implements ServiceCallback {
    /**
     * Assigned in onCreate right after the layout is inflated; showAd reads and changes its layout
     * params, so it must be set before any ad is shown.
     */
    ListView guidelineList;
    ListAdapter adapter;
    /**
     * Written only by the banner click handler in showAd; holds the monograph passed on to the
     * full ad screen.
     */
    Monograph selectedGuideline;
    private ProgressDialog progressDialog;

    /**
     * Builds the listener that onCreate and onResume hand to showAd. A failed load clears the
     * list's margins so it reaches the screen bottom again. A successful load makes the ads layout
     * visible.
     */
    private AdListener saveCache() {
        return new AdListener() {

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                ListView drugList;
                RelativeLayout.LayoutParams params;

                drugList = (ListView) findViewById(R.id.guideline_list);
                params = (RelativeLayout.LayoutParams) drugList
                        .getLayoutParams();
                // Removes the bottom margin that showAd reserves for the banner, since no banner
                // will be drawn.
                params.setMargins(0, 0, 0, 0);
                drugList.setLayoutParams(params);

            }

            @Override
            public final void onAdLoaded() {
                RelativeLayout adLayout;

                adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
                adLayout.setVisibility(View.VISIBLE);

            }

        };
    }

    private void postUiUpdate() {
        String ad_package_ids_str;

        // One comma-separated string, with no spaces, listing the four ad package constants in
        // this order.
        ad_package_ids_str = AdManager.ADV_MSE_PRIME + "," + AdManager.ADV_MSE_ROB + ","
                + AdManager.ADV_MPG_PRIME + "," + AdManager.ADV_MPG_ROB;

        // The request, id list, cache key and callback are configured before fetchAds runs. The
        // request is built for GET_AD_PACKAGES_LIST with this activity as callback, so the reply
        // is handled by that branch of onResult.
        init(new AdPackagesRequest(this, ApiAction.GET_AD_PACKAGES_LIST),
                ad_package_ids_str, CacheKey.AD_PACKAGES,
                this);
        fetchAds();

    }

    @Override
    protected final void onAdRotated() {
        ImageView adImage;
        RelativeLayout adLayout;
        AdManager adManager;
        AdSlots adSlots;
        // Slots are rebuilt from currentAd on every rotation; without a banner slot nothing on
        // screen changes and the previous image stays.
        adManager = new AdManager(this, this.currentAd);
        adSlots = adManager.buildSlots();
        if (adSlots.bannerAd == null) {
            return;
        }
        adImage = (ImageView) GuidelinesCategoryActivity.this
                .findViewById(R.id.ads_image);
        new ImageLoadTask(adImage).execute(new String[] { adSlots.bannerAd.resourcePath });
        adLayout = (RelativeLayout) GuidelinesCategoryActivity.this
                .findViewById(R.id.ads_layout);
        this.sizeAdView(adImage, adSlots.bannerHeight, adSlots.bannerWidth,
                adLayout);
    }

    @Override
    public final void showAd(final AdvertisementPackage adPackage) {
        final ImageView adImage;
        AdManager adManager;
        final AdSlots adSlots;
        AdTrackingTask trackingTask;
        UserCredentials credentials;
        adImage = (ImageView) findViewById(R.id.ads_image);
        adManager = new AdManager(this, adPackage);
        adSlots = adManager.buildSlots();
        // Loading, click handling, list resizing and tracking all happen only when the package has
        // a banner; a package with no banner slot changes nothing here.
        if ((adSlots.bannerAd != null)) {
            new ImageLoadTask((adImage)).execute(new String[]{
                    adSlots.bannerAd.resourcePath});
            adImage
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View view) {
                            // Prefers the full ad's monograph and image when a full slot exists,
                            // falling back to the banner's, so both values handed to the full ad
                            // screen come from the same slot.
                            if ((adSlots.fullAd != null)) {
                                selectedGuideline = adSlots.fullAd.monograph;
                            } else {
                                selectedGuideline = adSlots.bannerAd.monograph;
                            }

                            ActivityLauncher.startFullAdsActivity(
                                    GuidelinesCategoryActivity.this, adPackage,
                                    selectedGuideline,
                                    adSlots.adValue, adSlots.adName,
                                    adSlots.fullAd != null ? adSlots.fullAd.resourcePath
                                            : adSlots.bannerAd.resourcePath,
                                    "Guideline");

                            // After launching the full ad screen, a broadcast with the action bar
                            // hide action is sent.
                            Intent intent = new Intent();
                            intent.setAction("com.priratec.mimsconsult.actionbar.hide");
                            sendBroadcast(intent);

                        }
                    });
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the banner height is treated as dp and
            // scaled by screen density. For example, a height of 50 at density 2.0 gives a 100 px
            // bottom margin, which keeps the last rows from sitting under the banner.
            float displayHeight = TypedValue.applyDimension(1, adSlots.bannerHeight, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.guidelineList.getLayoutParams();
            params.setMargins(0, 0, 0, (int) displayHeight);
            this.guidelineList.setLayoutParams(params);

            // The user's email goes into the view event, so the profile is read from a fresh
            // SessionPreferences each time a banner is shown.
            this.userPrefs = new SessionPreferences(this);
            credentials = this.userPrefs.getUserProfile();
            trackingTask = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);
            // A view is reported only when tryAddAdTag accepts this order id; when it returns
            // false, no tracking request is sent. The arguments are, in order: ad value, order id,
            // package type, ad name, the event type "view", and the user's email.
            if (adManager.tryAddAdTag(adPackage.advertisementOrderId)) {
                trackingTask.execute(new String[] {adSlots.adValue,
                        adPackage.advertisementOrderId, adPackage.packageType,
                        adSlots.adName, "view", credentials.email});
            } else {
            }

        }

    }

    @Override
    public final void onResult(final HashMap<String, String> responseMap, final ApiAction serviceType) {
        // A null map means the request produced no reply; the user sees an alert and nothing else
        // is processed.
        if (responseMap == null) {
            DialogHelper
                    .showAlert(this,
                            getString(R.string.str_request_error),
                            getString(R.string.str_network_error_long_desc),
                            false);

        } else {

            try {
                final String responseString = responseMap
                        .get("RESPONSE_STRING");
                final String status = responseMap.get("RESPONSE_STATUS");
                // All parsing and view changes run inside runOnUiThread, so the list, adapter and
                // dialog are touched only on the main thread.
                this.runOnUiThread(new Runnable() {
                    public final void run() {
                        ArrayList list;
                        Iterator iterator;
                        ObjectMapper mapper;

                        mapper = new ObjectMapper();

                        switch (serviceType) {
                            case GET_AD_PACKAGES_LIST:
                                // Any status other than "200" (compared ignoring case) is dropped
                                // without a message.
                                if (status.equalsIgnoreCase("200")) {
                                    try {
                                        parseAdPackages(responseString);
                                        // startRotation is called only while running is false, so
                                        // a repeated package reply does not start rotation again.
                                        if (!running)
                                            startRotation();
                                        if (progressDialog != null)
                                            progressDialog.dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case UPDATE_ADS_TRACKING:
                                if (status.equalsIgnoreCase("200")) {
                                    try {
                                        AdManager adManager =
                                                new AdManager(
                                                        GuidelinesCategoryActivity.this,
                                                        null);
                                        // The reply's ref_key is recorded as an ad tag, with false
                                        // as the second argument. A missing ref_key throws on
                                        // toString and is caught and printed below.
                                        adManager
                                                .addAdTag(
                                                        responseMap
                                                                .get("ref_key").toString(),
                                                        false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                try {
                                    HashMap specialty;
                                    // Any other action lands here. The body is read as a JSON
                                    // array whose elements become HashMaps.
                                    list = mapper.readValue(responseString, ArrayList.class);
                                    iterator = list.iterator();

                                    while (iterator
                                            .hasNext()) {
                                        specialty =
                                                (HashMap) iterator
                                                        .next();
                                        String specialtyName =
                                                (String) specialty
                                                        .get("speciality");
                                        // Each element gets a counter stored under its own
                                        // speciality value. For example, an element whose
                                        // speciality is "Cardiology" and that has no "Cardiology"
                                        // key gets Cardiology=1. An existing key is incremented
                                        // instead.
                                        if (specialty
                                                .containsKey(specialtyName)) {
                                            specialty.put(specialtyName,
                                                    ((Integer) specialty
                                                            .get(specialtyName)).intValue() + 1);
                                        } else {
                                            specialty.put(specialtyName, 1);
                                        }
                                    }
                                    // The new adapter binds each element's name and count keys to
                                    // the row's name and count views, replacing whatever the list
                                    // showed before.
                                    adapter =
                                            new SimpleAdapter(
                                                    GuidelinesCategoryActivity.this,
                                                    list,
                                                    R.layout.category_list_item,
                                                    new String[]{"name",
                                                            "count"},
                                                    new int[]{
                                                            R.id.category_name,
                                                            R.id.display_count});
                                    guidelineList
                                            .setAdapter(GuidelinesCategoryActivity.this.adapter);
                                    guidelineList
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public final void onItemClick(
                                                        AdapterView<?> adapterView,
                                                        View view, int position, long id) {

                                                    // Unlike the handler set in onCreate, this one opens
                                                    // the browse screen with no CATEGORY extra and
                                                    // without checking the tapped row.
                                                    Intent intent =
                                                            new Intent(
                                                                    GuidelinesCategoryActivity.this
                                                                            .getApplicationContext(),
                                                                    GuidelinesBrowseActivity.class);
                                                    startActivity(intent);
                                                }
                                            });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                        }
                    }

                });

            } catch (Exception e) {
                // Failures before the Runnable is posted, such as reading the response map, are
                // only printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or the list lookup below returns null.
        setContentView(R.layout.guideline_layout);
        guidelineList = (ListView) findViewById(R.id.guideline_list);
        ContentCache contentCache;
        ArrayList cachedGuidelines;
        final ArrayList specialtyList;

        // Guidelines come only from the local cache; each entry is read below as a map holding
        // name and specialties keys.
        contentCache = new ContentCache(getApplicationContext(), CacheKey.GUIDELINES);
        cachedGuidelines = contentCache.getGuidelineList();
        // countSpecialties returns one map per specialty, read here through its name and count
        // keys.
        specialtyList = AppUtils.countSpecialties(cachedGuidelines);
        // attach the names of the guidelines belonging to each specialty
        Iterator iterator = specialtyList.iterator();
        while (iterator.hasNext()){
            HashMap specialtyItem = (HashMap) iterator.next();
            String specialty = (String) specialtyItem.get("name");
            ArrayList names = new ArrayList();
            // The count is normalised through toString and parseInt, so a value such as "4" is
            // stored back below as Integer 4. A non-numeric count throws NumberFormatException.
            int count = Integer.parseInt(specialtyItem.get("count").toString());
            Iterator iterator2 = cachedGuidelines.iterator();
            // Every cached guideline is scanned for each specialty. A name is added once per
            // matching entry in that guideline's specialties list, and guidelines without that
            // list are skipped.
            while (iterator2.hasNext()){
                HashMap monographSingleItem = (HashMap) iterator2.next();
                ArrayList specialities = (ArrayList) monographSingleItem.get("specialties");
                if ((specialities != null)) {
                    for (int j = 0; j < specialities.size(); j++) {
                        if (specialities.get(j).equals(specialty)) {
                            names.add((String) monographSingleItem.get("name"));
                        }
                    }
                }
            }
            specialtyItem.put("guidelines", names);
            specialtyItem.put("count", count);
        }
        // Sorts case-insensitively by name; for example, "cardiology" comes before "Dermatology".
        // Sorting before the adapter is built keeps row positions equal to indexes in
        // specialtyList.
        Collections.sort(specialtyList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                String name1 = (String) ((HashMap) first).get("name");
                String name2 = (String) ((HashMap) second).get("name");
                return name1.compareToIgnoreCase(name2);
            }
        });
        // Maps name to the category name view and count to the display count view, one row per
        // specialty.
        SimpleAdapter adapter = new SimpleAdapter(this, specialtyList, R.layout.category_list_item , new String[] {"name", "count"}, new int[] {R.id.category_name , R.id.display_count});
        this.adapter = adapter;
        this.guidelineList.setAdapter(adapter);

        this.guidelineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View list, int position, long drawable) {
                // The position indexes the same sorted list the adapter shows, so the tapped row's
                // map is read directly.
                HashMap item = (HashMap) specialtyList.get(position);
                ArrayList guidelines = (ArrayList) item.get("guidelines");
                // Specialties with no collected guideline names ignore taps. Otherwise, the
                // specialty name is passed as the CATEGORY extra.
                if ((guidelines != null) && (guidelines.size() > 0)) {
                    Intent intent = new Intent(getApplicationContext(), GuidelinesBrowseActivity.class);
                    intent.putExtra("CATEGORY", (String) item.get("name"));
                    startActivity(intent);
                }
            }
        });
        // Only when a network is available are the analytics event sent and an ad requested;
        // offline, the user gets an alert and the list still shows cached data.
        appHelper = new NetworkChecker(getApplicationContext());
        if (this.appHelper.isNetworkAvailable()) {
            AnalyticsTracker.trackEvent(getApplication(), "DRUG", "Guideline List", null, TrackingProperty.NONE, PlatformType.SECOND);
            showAd(guidelineList, saveCache());

        } else {
            DialogHelper
                    .showAlert(this,
                            getString(R.string.str_network_error),
                            getString(R.string.str_network_error_long_desc),
                            false);
        }
        this.findViewById(R.id.data_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so an ad is requested here on every return to
        // the foreground, with no network check.
        showAd(guidelineList, saveCache());
    }
}
