/*
 * Base activity that rotates advertisements cached per ad type. init stores the request task,
 * category, ad type and callback, creates the Timer and the uiUpdater runnable, and opens a
 * ContentCache. startRotation then runs uiUpdater on the UI thread every four seconds. Each tick
 * shows the ad at adIndex and advances it; past the end it wraps to 0 and, unless autoReload is
 * set, calls fetchAds, which requests the next page that parseAdPackages appends to the cache.
 * onPause and onDestroy cancel the timer and persist adIndex, onResume restarts rotation, and
 * getAdCache needs cacheStore set by init or fetchAds for the three named ad types.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.AdPackagesRequest;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class SimpleAdsPackageController extends BaseAdsPackageController {

    private String categoryId;
    private int adType;
    private AsyncTask<String, String, String> task;
    private ServiceCallback serviceContext;
    /**
     * Index of the next ad to show in the cached list, persisted as the bundle's count.
     */
    int adIndex;;
    AdvertisementPackage currentAd;
    Timer timer;
    private Runnable uiUpdater;
    /**
     * When true, wrapping past the last ad does not trigger fetchAds.
     */
    boolean autoReload = false;
    private ContentCache cacheStore;
    protected abstract void onAdRotated();
    public boolean running = false;

    /**
     * Writes adIndex into the cached bundle so rotation resumes at the same ad later.
     */
    private void saveCache() {
        ContentBundle currentBundle = getAdCache();
        if (currentBundle != null) {
            currentBundle.count = adIndex;
            saveAds(currentBundle);
        }
    }

    private void postUiUpdate() {
        if (uiUpdater != null)
            runOnUiThread(uiUpdater);
    }

    public final void init(AsyncTask<String, String, String> task, String categoryId, int adType, ServiceCallback context) {
        this.task = task;
        this.categoryId = categoryId;
        this.adType = adType;
        // Cancels an earlier timer so repeated init calls do not leave two schedules running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        uiUpdater = new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                ContentBundle currentBundle = getAdCache();

                if (currentBundle != null) {
                    if (currentBundle.advertisements != null) {

                        // Example: with 3 ads the ticks show indexes 0, 1 and 2; the fourth tick
                        // finds 3 > 2, resets to 0 and shows nothing that tick.
                        if (adIndex > (currentBundle.advertisements.size() - 1)) {
                            adIndex = 0;
                            currentBundle.count = adIndex;
                            saveAds(currentBundle);
                            if (!autoReload) {
                                fetchAds();
                            }
                        } else {
                            if (currentBundle.advertisements.size() != 0) {
                                currentAd = currentBundle.advertisements.get(adIndex);
                                showAd(currentAd);
                                adIndex++;
                            }


                        }
                    }

                }
                // Called on every tick, whether or not an ad was shown.
                onAdRotated();
            }

        };
        serviceContext = context;
        cacheStore = new ContentCache(getApplicationContext(), adType);
    }

    protected final void saveAds(ContentBundle guideLineBundle) {
        if (cacheStore != null) {
            // Any adType other than the three listed, including unknown values, is stored as a
            // monograph package.
            if (adType == CacheKey.AD_GUIDELINE_LIST) {
                cacheStore.saveAdPackageGuidelineList(guideLineBundle);
            } else if (adType == CacheKey.AD_GUIDELINE_DETAIL) {
                cacheStore.saveAdPackageGuidelineDetail(guideLineBundle);
            } else if (adType == CacheKey.AD_SERP) {
                cacheStore.saveAdPackageSerp(guideLineBundle);
            } else {
                cacheStore.saveAdPackageMonograph(guideLineBundle);
            }
        }
    }

    public final void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    public final void parseAdPackages(String result) throws JsonParseException, JsonMappingException, IOException {

        ObjectMapper objectMapper = new ObjectMapper();

        // The response is expected to carry "adPackages", "page_no" and "load_more" keys.
        Map<String, Object> map = objectMapper.readValue(result, HashMap.class);

        ArrayList<HashMap<String, Object>> advertisementPackages = (ArrayList<HashMap<String, Object>>) map
                .get("adPackages");

        ContentBundle currentBundle = getAdCache();
        // page_no is taken from the response only when nothing is cached; an existing bundle keeps
        // the currentIndex fetchAds set.
        if (currentBundle == null) {
            currentBundle = new ContentBundle();
            currentBundle.currentIndex = Integer.parseInt(map.get("page_no").toString());
            currentBundle.count = 0;
        }
        // A load_more of "1" tells fetchAds to request the next page instead of restarting at page
        // 1.
        currentBundle.isLoaded = map.get("load_more").toString().equals("1");

        if (currentBundle.advertisements == null)
            currentBundle.advertisements = new ArrayList<AdvertisementPackage>();

        for (int i = 0; i < advertisementPackages.size(); i++) {

            AdvertisementPackage adPackage = new AdvertisementPackage();
            // Ads are appended, so successive pages accumulate in one cached list.
            currentBundle.advertisements.add(adPackage.fromMap(advertisementPackages.get(i)));
        }
        saveAds(currentBundle);
    }

    final void fetchAds() {
        UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
        cacheStore = new ContentCache(getApplicationContext(), adType);
        ContentBundle currentBundle = getAdCache();
        if (currentBundle != null) {
            // Example: cached page 2 with count 6 and more pages available requests page 3 and
            // continues at index 6; without more pages the list is emptied and page 1 requested
            // again.
            if (currentBundle.isLoaded) {
                currentBundle.currentIndex = currentBundle.currentIndex + 1;
                adIndex = currentBundle.count;
            } else {
                currentBundle.currentIndex = 1;
                currentBundle.advertisements = new ArrayList<AdvertisementPackage>();
                adIndex = 0;
            }

        } else {
            currentBundle = new ContentBundle();
            currentBundle.currentIndex = 1;
            currentBundle.count = 0;
            currentBundle.advertisements = new ArrayList<AdvertisementPackage>();
            adIndex = 0;
        }

        saveAds(currentBundle);
        if (task != null) {
            // A finished AsyncTask cannot run again, so a new AdPackagesRequest is built; a
            // pending task is executed as is, and a running one is left alone with no new request.
            if (task.getStatus().equals(AsyncTask.Status.FINISHED)) {
                if (task.getClass().getName().equals(AdPackagesRequest.class.getName())) {
                    task = new AdPackagesRequest(serviceContext, ApiAction.GET_AD_PACKAGES_LIST);
                    task.execute(credentials.email, credentials.token, credentials.version, categoryId,
                            Integer.toString(currentBundle.currentIndex), Integer.toString(5));
                }
            } else if (task.getStatus().equals(AsyncTask.Status.PENDING)) {
                task.execute(credentials.email, credentials.token, credentials.version, categoryId,
                        Integer.toString(currentBundle.currentIndex), Integer.toString(5));
            }
        }
    }

    protected final void resetAds() {
        // Replaces the cached bundle for this ad type with an empty one.
        saveAds(new ContentBundle());
    }

    @Override
    protected void onDestroy() {

        if (timer != null) {
            timer.cancel();
            timer = null;
            running = false;
        }
        saveCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, which is why onResume creates a new
            // one.
            timer.cancel();
            timer = null;
            running = false;
        }

        saveCache();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer == null) {
            timer = new Timer();
        }
        startRotation();
    }

    protected final void clearAds() {
        ContentBundle currentBundle = getAdCache();
        // Needs a cached bundle; only its list is emptied, page and count are kept.
        currentBundle.advertisements = new ArrayList<AdvertisementPackage>();
        saveAds(currentBundle);
    }

    protected final ContentBundle getAdCache() {
        ContentBundle bundle;
        if (adType == CacheKey.AD_GUIDELINE_LIST) {
            bundle = cacheStore.getAdPackageGuidelineList();
        } else if (adType == CacheKey.AD_GUIDELINE_DETAIL) {
            bundle = cacheStore.getAdPackageGuidelineDetail();
        } else if (adType == CacheKey.AD_SERP) {
            bundle = cacheStore.getAdPackageSerp();
        }else {
            // Only this branch creates the cache when it is missing, using the activity as
            // context.
            if (cacheStore == null)
                cacheStore = new ContentCache(this, CacheKey.AD_MONOGRAPH);
            bundle = cacheStore.getAdPackageMonograph();
        }

        return bundle;
    }

    public final void startRotation() {
        final ContentBundle contentBundle = getAdCache();
        if (contentBundle != null && contentBundle.advertisements != null && timer != null) {
            if(contentBundle.advertisements.size()!=0){
            	// The task runs on the timer thread at once and then every 4000 ms; postUiUpdate
            	// hands each tick to the UI thread.
            	timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        postUiUpdate();
                    }
                }, 0, 4000);
            	
            }else{
            	// With an empty list a single tick runs: adIndex 0 exceeds size minus 1, which is
            	// -1, so it wraps and fetches unless autoReload is set.
            	postUiUpdate();            	
            }
            // Set even when no repeating task was scheduled.
            running = true;
        }
    }

}
