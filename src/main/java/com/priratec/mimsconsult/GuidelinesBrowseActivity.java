/*
 * Lists clinical guidelines and shows rotating banner ads above them. When the launching intent
 * carries a CATEGORY extra, the list is built offline from the cached guideline list, filtered to
 * that specialty and sorted by name. Otherwise GuidelineTask fetches the list, and the result
 * comes back through onResult keyed by ApiAction. A 401 reply triggers LoginTask, and the LOGIN
 * branch requests the list again with the new token. The adMonograph field links the banner click
 * in showAd to the full-screen "open" button set up in onCreate.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.AdPackagesRequest;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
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
import org.json.JSONException;

public class GuidelinesBrowseActivity extends SimpleAdsPackageController implements ServiceCallback {

    public static String specialityKey = "speciality";
    public static String uuidKey = "uuid";
    public static String idKey = "id";

    GuidelinesAdapter adapter;
    ListView listView;
    RelativeLayout dataLayout;
    /**
     * Set only by the banner click handler in showAd and read by the full-screen ad's open button,
     * so that button depends on a banner having been clicked first.
     */
    Monograph adMonograph;
    private ProgressDialog progressDialog;
    private SessionPreferences session;
    private UserCredentials userInfo = new UserCredentials();
    private LoginTask loginTask;
    /**
     * Position in the cached advertisements list of the next package to show; it goes up by one
     * after each successful GET_AD_PACKAGES_LIST reply and is not reset here.
     */
    private int adIndex3;


    /**
     * Loads the banner image for a package, makes a click open the full ad screen, lifts the list
     * above the banner and reports one view to the tracking service. If the package builds no
     * banner slot, nothing changes.
     */
    @Override
    public final void showAd(final AdvertisementPackage adPackage) {

        final ImageView adImageHolder = (ImageView) findViewById(R.id.ads_image);
        AdManager adManager = new AdManager(this, adPackage);
        // The slots give the banner and, when present, a full-size ad, plus the value, name and dp
        // size used below.
        final AdSlots adSlots = adManager.buildSlots();

        if (adSlots.bannerAd != null) {
            new ImageLoadTask(adImageHolder).execute(new String[] {adSlots.bannerAd.resourcePath});
            adImageHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String resourcePath;
                    // A click prefers the full-size ad and falls back to the banner's own
                    // monograph and image when no full ad exists.
                    if(adSlots.fullAd != null) {
                        adMonograph = adSlots.fullAd.monograph;
                        resourcePath = adSlots.fullAd.resourcePath;
                    } else {
                        adMonograph = adSlots.bannerAd.monograph;
                        resourcePath = adSlots.bannerAd.resourcePath;
                    }
                    ActivityLauncher.startFullAdsActivity(GuidelinesBrowseActivity.this, adPackage, adMonograph, adSlots.adValue, adSlots.adName, resourcePath, "Guideline");

                }
            });

            // The banner height is in dp and is converted to pixels for the margin; for example 50
            // dp on a screen with density 2.0 gives 100 px. The bottom margin keeps the last list
            // rows from sitting behind the banner.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSlots.bannerHeight, getResources()
                    .getDisplayMetrics());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();

            params.setMargins(0, 0, 0, (int) pixels);
            listView.setLayoutParams(params);

            session = new SessionPreferences(GuidelinesBrowseActivity.this);
            UserCredentials userCredentials = session.getUserProfile();
            AdTrackingTask task = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);
            // The view is reported only when tryAddAdTag accepts this order id. The argument order
            // (value, order id, package type, name, "view", email) is what AdTrackingTask
            // receives.
            if (adManager.tryAddAdTag(adPackage.advertisementOrderId)) {
                task.execute(new String[] {adSlots.adValue, adPackage.advertisementOrderId, adPackage.packageType, adSlots.adName,
                        "view", userCredentials.email});
            }


        }
    }


    /**
     * Single callback for every request this screen starts; requestCode says which one finished. A
     * null map means the request produced no response, so the spinner is closed and a network
     * error is shown.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(HashMap<String, String> map, ApiAction requestCode) {
        if (map == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            DialogHelper.showAlert(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc),
                    false);
        } else {
            try {
                // Each reply carries its body under RESPONSE_STRING and its HTTP status as text
                // under RESPONSE_STATUS, which is compared as a string below.
                String responseString = map.get("RESPONSE_STRING"), responseStatus =
                        map.get("RESPONSE_STATUS");

                switch (requestCode) {
                    case LOGIN: {
                        // Both 200 and 404 go on to parse the login reply; whether the login
                        // succeeded is then decided by the token check, not by the status.
                        if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
                            try {
                                final UserCredentials u = saveResponse(responseString);
                                // The list is requested again only when the fresh credentials
                                // carry a session token. Otherwise a login error is shown.
                                if (u.token != null) {
                                    GuidelineTask guidelineTask = new GuidelineTask(this, ApiAction.GET_GUIDELINE_LIST);
                                    guidelineTask.execute(u.email, u.token, u.version);
                                } else {
                                    ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.LOGIN);
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.LOGIN);
                                progressDialog.dismiss();
                            }
                        } else {
                            ErrorDialogs.showHttpErrorDialog(this, responseStatus, ErrorType.LOGIN);
                            progressDialog.dismiss();
                        }
                        break;
                    }
                    // A confirmed view is stored locally under the reply's ref_key with the flag
                    // false; any failure here is only logged.
                    case UPDATE_ADS_TRACKING: {
                        if (responseStatus.equalsIgnoreCase("200")) {
                            try {
                                AdManager addAdTagHelper = new AdManager(this, null);
                                addAdTagHelper.addAdTag(map.get("ref_key").toString(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    }
                    // The body is a JSON array that Jackson reads as an ArrayList of maps, one map
                    // per guideline. Saving it under CacheKey.GUIDELINES is what the CATEGORY path
                    // in onCreate later filters.
                    case GET_GUIDELINE_LIST: {
                        if (responseStatus.equalsIgnoreCase("200")) {
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                final ArrayList guidelines = mapper.readValue(responseString, ArrayList.class);
                                ContentCache contentCache =
                                        new ContentCache(getApplicationContext(), CacheKey.GUIDELINES);
                                contentCache.saveGuidelineList(guidelines);
                                // The adapter and listeners are set through runOnUiThread because
                                // views must be changed on the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        adapter = new GuidelinesAdapter(GuidelinesBrowseActivity.this, guidelines);
                                        listView.setAdapter(adapter);

                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View v, int position,
                                                    long id) {
                                                HashMap map = (HashMap) guidelines.get(position);
                                                // The chosen guideline goes in the intent and the previous
                                                // guideline bundle is cleared before the detail
                                                // screen opens.
                                                new ContentCache(GuidelinesBrowseActivity.this, CacheKey.GUIDELINE_BUNDLE)
                                                        .saveAdPackageGuidelineDetail((ContentBundle) null);
                                                Intent guidelineIntent = new Intent(getApplicationContext(), GuidelinesActivity.class);
                                                guidelineIntent.putExtra(GuidelinesActivity.EXTRA_DATA_KEY, map);
                                                startActivity(guidelineIntent);
                                            }

                                        });
                                        // The sort runs in place after the adapter is set, on the
                                        // same list the click handler indexes, so click positions
                                        // follow the sorted order. Names compare
                                        // case-insensitively, so "aspirin" comes before "Beta".
                                        Collections.sort(guidelines, new Comparator() {

                                            @Override
                                            public int compare(Object lhs, Object rhs) {
                                                HashMap m1 = (HashMap) lhs;
                                                HashMap m2 = (HashMap) rhs;
                                                String m1Name = (String) m1.get("name");
                                                String m2Name = (String) m2.get("name");
                                                return m1Name.compareToIgnoreCase(m2Name);
                                            }
                                        });
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The spinner is closed right after the UI update is posted, and also
                            // when parsing fails, in which case the list stays empty.
                            progressDialog.dismiss();
                        } else if (responseStatus.equalsIgnoreCase("401")) {
                            session = new SessionPreferences(getApplicationContext());
                            userInfo = session.getUserProfile();
                            loginTask = new LoginTask(this);
                            loginTask.execute(userInfo.email, userInfo.password);
                        } else {
                            progressDialog.dismiss();
                            DialogHelper.showAlert(this, getString(R.string.str_request_error),
                                    getString(R.string.str_network_error_long_desc), false);
                        }
                        break;
                    }
                    case GET_AD_PACKAGES_LIST: {
                        if (responseStatus.equalsIgnoreCase("200")) {
                            try {

                                // parseAdPackages fills the ad cache that getAdCache reads. Taking
                                // the entry at adIndex3 throws inside this try when the index is
                                // past the end, and that exception is only logged.
                                parseAdPackages(responseString);
                                currentAd = getAdCache().advertisements.get(adIndex3);
                                showAd(currentAd);
                                adIndex3++;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Rotation is started only when it is not already running,
                                        // so repeated replies do not start a second rotation.
                                        if (!running) {
                                            startRotation();
                                        }
                                    }
                                });

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    }

                }


                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called on each rotation step with currentAd already moved on. It reloads the banner image
     * and resizes the view to the slot's dp width and height. Unlike showAd, it neither changes
     * the click target nor records a view.
     */
    @Override
    protected final void onAdRotated() {
        AdManager adManager = new AdManager(GuidelinesBrowseActivity.this, currentAd);
        final AdSlots adSlots = adManager.buildSlots();

        ImageView adImageHolder = (ImageView) findViewById(R.id.ads_image);
        if (adSlots != null && adSlots.bannerAd != null) {
            new ImageLoadTask(adImageHolder).execute(new String[] {adSlots.bannerAd.resourcePath});
            RelativeLayout currentLayout = (RelativeLayout) findViewById(R.id.ads_layout);
            sizeAdView(adImageHolder, adSlots.bannerHeight, adSlots.bannerWidth, currentLayout);
        }
    }

    private void postUiUpdate() {

        // The comma-separated filter limits the ad package request to these four ad types.
        String typeFilter = AdManager.ADV_MSE_PRIME + "," +
                AdManager.ADV_MSE_ROB + "," +
                AdManager.ADV_MPG_PRIME + "," +
                AdManager.ADV_MPG_ROB;
        // init is given the request, the filter, the cache key and this activity as callback, and
        // fetchAds then starts the request whose reply arrives as GET_AD_PACKAGES_LIST.
        init(new AdPackagesRequest(this, ApiAction.GET_AD_PACKAGES_LIST), typeFilter,
                CacheKey.AD_PACKAGES, this);
        fetchAds();
    }

    /**
     * Listener for the banner opened in onCreate and onResume. A loaded ad reveals the ads layout.
     * A failed one removes the bottom margin so the list takes back the space showAd reserved.
     */
    private AdListener saveCache() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout currentLayout = (RelativeLayout) findViewById(R.id.ads_layout);
                currentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                ListView listView = (ListView) findViewById(R.id.guideline_list);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                listView.setLayoutParams(params);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_layout);
        listView = (ListView) findViewById(R.id.guideline_list);

        session = new SessionPreferences(getApplicationContext());
        final Intent intent = getIntent();
        // A non-null CATEGORY selects the offline path, which reads only the cache and never calls
        // the network.
        final String category = intent.getStringExtra("CATEGORY");
        userInfo = session.getUserProfile();
        // appHelper is checked again below to decide whether the banner is requested.
        appHelper = new NetworkChecker(getApplicationContext());
        if (category != null) {
            com.priratec.mimsconsult.utils.ActionBar actionBar = (com.priratec.mimsconsult.utils.ActionBar) findViewById(R.id.actionbar);
            actionBar.setVisibility(View.VISIBLE);
            BrowseBackAction backOption = new BrowseBackAction(this);
            actionBar.setHomeAction(backOption);
            actionBar.setTitle(category);


            // The cache holds the list saved by the last successful GET_GUIDELINE_LIST reply.
            ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GUIDELINES);
            final ArrayList guidelines = cache.getGuidelineList();
            final ArrayList filteredGuideline = new ArrayList();
            Iterator iterator = guidelines.iterator();
            while (iterator.hasNext()) {
                HashMap map = (HashMap) iterator.next();
                // A guideline is added once for every specialty entry equal to the category. For
                // example, specialties ["Cardiology","Cardiology"] with category "Cardiology" add
                // that guideline twice, while guidelines with no specialties are skipped.
                ArrayList specialties = (ArrayList) map.get("specialties");
                if (specialties != null) {
                    for (int i = 0; i < specialties.size(); i++) {
                        if (specialties.get(i).equals(category)) {
                            filteredGuideline.add(map);
                        }
                    }
                }
            }

            // Sorting here, before the adapter is created, keeps rows and the click positions
            // below in the same name order.
            Collections.sort(filteredGuideline, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    HashMap m1 = (HashMap) lhs;
                    HashMap m2 = (HashMap) rhs;
                    String m1Name = (String) m1.get("name");
                    String m2Name = (String) m2.get("name");
                    return m1Name.compareToIgnoreCase(m2Name);
                }
            });
            adapter = new GuidelinesAdapter(this, filteredGuideline);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    HashMap map = (HashMap) filteredGuideline.get(position);
                    // The previous guideline bundle is cleared before the detail screen opens, as
                    // on the online path.
                    new ContentCache(GuidelinesBrowseActivity.this, CacheKey.GUIDELINE_BUNDLE)
                            .saveAdPackageGuidelineDetail((ContentBundle) null);
                    Intent guidelineIntent = new Intent(getApplicationContext(), GuidelinesActivity.class);
                    guidelineIntent.putExtra(GuidelinesActivity.EXTRA_DATA_KEY, map);
                    startActivity(guidelineIntent);
                }
            });

        } else if (userInfo != null) {
            if (appHelper.isNetworkAvailable()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.str_please_wait));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();
                GuidelineTask guidelineTask = new GuidelineTask(this, ApiAction.GET_GUIDELINE_LIST);
                guidelineTask.execute(userInfo.email, userInfo.token, userInfo.version);
            } else {
                DialogHelper.showAlert(this, getString(R.string.str_network_error),
                        getString(R.string.str_network_error_long_desc), false);
            }
        }


        // The banner is requested only when a network is available.
        if(appHelper.isNetworkAvailable()) {
            showAd(listView, saveCache());
        }

        dataLayout = (RelativeLayout) findViewById(R.id.data_layout);

        // Closing the full-screen ad hides its layout and shows the guideline data again.
        ImageView close = (ImageView) findViewById(R.id.full_screen_ads_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout fullScreenAdHolder = (RelativeLayout) findViewById(R.id.full_screen_ads_layout);
                fullScreenAdHolder.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            }
        });

        // After the monograph opens, or when it has no product name, the full-screen ad is hidden
        // the same way the close button does.
        ImageView openDetail = (ImageView) findViewById(R.id.full_screen_ads_open);
        openDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adMonograph is set only when the banner is clicked. This handler reads it before
                // anything else.
                if(adMonograph.productName != null) {
                    ActivityLauncher.startMonographActivity(GuidelinesBrowseActivity.this,
                            adMonograph.productName,adMonograph.productType,
                            adMonograph.brandName, adMonograph.brandName,
                            "Guideline", false);
                }
                RelativeLayout fullScreenAdHolder = (RelativeLayout) findViewById(R.id.full_screen_ads_layout);
                fullScreenAdHolder.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs after onCreate and on each return to the screen. It requests the banner again without
     * the network check that onCreate applies and refreshes the rows when an adapter exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showAd(listView, saveCache());
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
