/*
 * Runs the app's home screen: onCreate sets up the analytics config, layout, a local receiver for
 * notification broadcasts and, for a signed-in user, the HomeFragment. onResume does most of the
 * work. For a signed-in user it fetches badge lists and registers for push at most once per
 * elapsed day, and checks that the terms were accepted. It also wires the drawer and toolbar,
 * loads home news from cache or server, and shows launch and must-update dialogs. Badge results
 * come back through a LocalBroadcastManager receiver into handleBadgeResponse, which saves counts
 * in ContentCache for refreshBadges to show in drawer titles. Home news passes from
 * populateHomeNews to cacheSuperHighlights to the HomeFragment through the shared topHighlight,
 * highlightList, latestNewsList, newsById and homeNewsList fields.
 */
package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelvalia.sdk.LayarSDK;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.response.AppVersionResponse;
import com.priratec.mimsconsult.domain.response.SimpleResponse;
import com.priratec.mimsconsult.home.AdLoader;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;
import com.priratec.mimsconsult.home.BaseAppCompatNewsListActivity;
import com.priratec.mimsconsult.home.ClinicalNewsListActivity;
import com.priratec.mimsconsult.home.GeneralNewsListActivity;
import com.priratec.mimsconsult.home.HomeFragment;
import com.priratec.mimsconsult.home.JSON.NotificationRegistration;
import com.priratec.mimsconsult.home.NewsItem;
import com.priratec.mimsconsult.home.NewsSearchParams;
import com.priratec.mimsconsult.home.task.HomePageNewsTask;
import com.priratec.mimsconsult.home.task.LogUploadTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.RegisterAppVersionTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.UserInfoTask;
import com.priratec.mimsconsult.services.intentservices.RegisterNotificationToMIMSServerIntentService;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.NewsCategory;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import in.mimsconsult.mims.com.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;

public class MainActivity extends BaseAppCompatActivity {

    /**
     * Builder of the launch message dialog that onResume shows; being static, it is shared by
     * every instance of this activity.
     */
    static AlertDialog.Builder alertBuilder;
    public static String notificationDataKey = "MIMS_NOTIFICATION_DATA";
    /**
     * Created and registered for four notification actions in onCreate, and unregistered in
     * onDestroy, so its lifetime matches the activity's.
     */
    private MainBroadcastReceiver notificationReceiver;
    /**
     * Stays null until setupInterstitialAd creates it, so loadInterstitialAd must not be called
     * before setup.
     */
    protected PublisherInterstitialAd interstitialAd;
    /**
     * Replaced by a new instance each time initBadgeReceiver runs, and unregistered from
     * LocalBroadcastManager in onPause.
     */
    BroadcastReceiver badgeReceiver;
    private Toolbar toolbar;
    NavigationView navigationView;
    /**
     * Built in onCreate and used by showBannerAd, so banner requests depend on onCreate having
     * run.
     */
    private AdLoader adHelper;
    HomePageNewsTask homepageNewsTask = null;
    LoginTask apiTask = null;
    private RegisterAppVersionTask appVersionTask = null;

    /**
     * Assigned in onResume after the drawer item listener is created; the listener reads this
     * field only when an item is tapped, by which time it has been set.
     */
    DrawerLayout drawerLayout;
    NetworkChecker networkChecker;
    /** The action of the badge list results that ServiceIntent broadcasts back. */
    static final String resultIntentKey = "MAIN_BADGE_RESULT";
    /**
     * Per-instance flags that handleBadgeResponse sets after saving a count. While one is true,
     * initBadgeReceiver skips that category's request unless the session's badge reload flag is
     * set. A new activity instance starts with all four false.
     */
    boolean conferenceBadgeUpdated = false;
    boolean newsBadgeUpdated = false;
    boolean generalNewsBadgeUpdated = false;
    boolean specialReportBadgeUpdated = false;
    /**
     * Stops overlapping interstitial requests: loadInterstitialAd sets it, and both the loaded and
     * the failed callback clear it, so a failed load lets the next call try again.
     */
    boolean adRequestPending;
    /**
     * -999 means no notification is pending. onResume replaces it with the intent's "ID" extra
     * when present, and showNotificationFromIntent and removeCurrentNotification use it as the key
     * into the cached notification map.
     */
    int currentNotificationId = -999;

    /**
     * Badge date read from preferences in onResume; when none is stored, the date one year back is
     * saved and used.
     */
    public String savedTimestamp;
    /**
     * Counts badge ids that are neither in readContents nor already in the cached list. For
     * GENERAL_NEWS, NEW_CME and SPECIAL_REPORT the cache must be a CacheEntry and its newsList ids
     * are searched. For CONFERENCE_REPORT it must be a CacheEntryList and its items are searched.
     * A null cache, or any other category, checks only readContents. Example: new [a,b,c,d], read
     * [a,b], cache newsList holds d: only c counts, giving 1. A duplicate id in the new list is
     * counted once per occurrence.
     */
    private static int countUnreadItems(ArrayList <String> newBadgeContents, ArrayList <String> readContents, BaseSerializable cache, NewsCategory newsCategory){
        int newItemCount = 0;
        for (int i = 0; i < newBadgeContents.size(); i++) {
            String badgeId = newBadgeContents.get(i);
            boolean newContentFound = true;
            for (int j = 0; j < readContents.size(); j++) {
                if (badgeId.equals(readContents.get(j))) {
                    newContentFound = false;
                    break;
                }
            }
            boolean badgeExistInCache = false;
            // The cast depends on the category, so passing the wrong cache type for a category
            // throws ClassCastException inside the caller's try block.
            switch (newsCategory){
                case GENERAL_NEWS:
                case NEW_CME:
                case SPECIAL_REPORT:
                    if(cache!=null){
                        CacheEntry cachedCategories = (CacheEntry)cache;
                        for(int j=0; j<cachedCategories.newsList.size(); j++){
                            if (badgeId.equals(cachedCategories.newsList.get(j).id)) {
                                badgeExistInCache = true;
                                break;
                            }
                        }
                        if(badgeExistInCache){
                            newContentFound = false;
                        }
                    }
                    break;
                case CONFERENCE_REPORT:
                    if(cache!=null){
                        CacheEntryList cachedCategories = (CacheEntryList)cache;
                        for(int j=0; j<cachedCategories.items.size(); j++){
                            if (badgeId.equals(cachedCategories.items.get(j).id)) {
                                badgeExistInCache = true;
                                break;
                            }
                        }
                        if(badgeExistInCache){
                            newContentFound = false;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (newContentFound) {
                newItemCount++;
            }
        }

        return newItemCount;
    }

    /*
    Sends the logging call for an opened notification and removes it from the cache afterwards.
     */
    private void sendMimsLogging(NewsSearchParams notification) {
        // Any exception while reading the profile or token, or while starting the task, is printed
        // and swallowed; the notification then stays in the cache.
        String notificationId = notification.payload.notificationId;
        try {
            UserCredentials userProfile = new SessionPreferences(getApplicationContext()).getUserProfile();
            String subscriptionToken = new ContentCache(getApplicationContext(), CacheKey.SUBSCRIPTION).getSubscriptionToken();
            new LogUploadTask(new ServiceCallback() {
                @Override
                public Context getApplicationContext() { return MainActivity.this; }
                @Override
                public void onResult(HashMap<String, String> result, ApiAction action) {
                    // Runs whatever the upload returned. It removes the entry keyed by the
                    // currentNotificationId field at callback time, not by the id that was
                    // uploaded.
                    removeCurrentNotification();
                }
            }, ApiAction.MIMS_LOGGING).execute(new String[]{userProfile.email, userProfile.token, subscriptionToken, notificationId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Shows the user's name in the navigation header.
     */
    private void showResultDialog(String title, String givenName, String familyName, String imageUrl) {
        // Callers pass firstName, middleName, lastName, so userTitle holds the first name and the
        // header reads "Welcome <first> <last>". The update is posted with runOnUiThread because
        // task callbacks call this, and the null check covers a layout that has no welcome view.
        final String userTitle = title;
        final String userFamilyName = familyName;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView txtUserName = (TextView) findViewById(R.id.txt_welcome_name);
                if (txtUserName != null) {
                    txtUserName.setText("Welcome " + userTitle + " " + userFamilyName);
                }
            }

        });
    }

    /*
    Shows the license agreement popup when the terms have not been accepted yet.
     */
    private boolean ensureTermsAccepted(UserCredentials userProfile, ContentCache dbHelper) {
        // Returns true only when the license dialog was shown without throwing. The terms are
        // shown again when this email never saw them or no KUD_TC_DATE is stored. Otherwise the
        // method returns false; if the acceptance is 24 or more hours old, it first calls
        // fetchUserInfo to check the user again. onResume makes the version registration and
        // interstitial setup depend on this result.
        HashMap <String, Object> userDefaults = dbHelper.getUserDefaults();
        if (userDefaults == null) {
            userDefaults = new HashMap <String, Object>();
        }

        boolean reloadTC;
        if (!dbHelper.hasTermsShown(userProfile.email)) {
            reloadTC = true;
        } else if (userDefaults.get("KUD_TC_DATE") == null) {
            reloadTC = true;
        } else {
            Date dateTermsAccepted = (Date) userDefaults.get("KUD_TC_DATE");
            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();

            // Integer division truncates: 23 h 59 min gives 23, with no refetch, while 91,800,000
            // ms (25.5 h) gives 25 and triggers fetchUserInfo.
            long diff = currentTime.getTime() - dateTermsAccepted.getTime();
            long diffHours = diff / (60 * 60 * 1000);
            // Validate the user again when the terms were accepted 24 hours ago or more
            if (diffHours >= 24) {
                fetchUserInfo();
            }

            StringBuilder message =
                    new StringBuilder("Current time:");
            message.append(currentTime.toString());
            message = new StringBuilder("Save time:");
            message.append(dateTermsAccepted.toString());
            reloadTC = false;
        }

        if (reloadTC) {
            try {
                // An exception from showing the dialog is printed and the method goes on to return
                // false, as if the terms were already accepted.
                showLicenseDialog(userProfile.email, this);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /*
    Uses the cached home page news when it is less than 5 minutes old, otherwise loads it from the server.
     */
    private void loadHomePageNews() {
        // Does nothing when no user email is stored. With a cached home page map, the cache is
        // used when no timestamp exists or the last one is under 5 minutes old. Only this cache
        // path rewrites the timestamp, so resuming at 4 and then 8 minutes after a load keeps
        // using the cache. After a network load the old stamp remains, so the next resume more
        // than 5 minutes after it goes to the server again.
        SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());
        UserCredentials userProfile = userPrefs.getUserProfile();
        if (userProfile.email != null) {
            HashMap homePageNews = new ContentCache(getApplicationContext(), CacheKey.HOME_PAGE).getHomepageList();
            if (homePageNews != null) {
                String lastLoaded = userPrefs.getLastCheckDateHomepage();
                boolean useCache = lastLoaded == null;
                if (!useCache) {
                    int totalMinutes = AppUtils.getMinutesBetween(AppUtils.parseUsDateTime(lastLoaded), new Date());
                    useCache = totalMinutes < 5;
                }
                if (useCache) {
                    userPrefs.setLastCheckDateHomepage(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new Date()));
                    new StringBuilder("Cache highlight_list:").append(((ArrayList) homePageNews.get("Highlights")).size());
                    new StringBuilder("Cache latestNews_list:").append(((ArrayList) homePageNews.get("LatestNews")).size());
                    // The cached map must hold "Highlights" and "LatestNews" lists; the size
                    // lookups above and populateHomeNews both cast them without null checks.
                    populateHomeNews(homePageNews);
                    if (userProfile.firstName != null) {
                        showResultDialog(userProfile.firstName, userProfile.middleName, userProfile.lastName, userProfile.profilePicture);
                    }
                    // Must follow populateHomeNews, because it builds the saved list from the
                    // fields and newsById entries that populateHomeNews fills.
                    cacheSuperHighlights(true);
                    return;
                }
            }
            homepageNewsTask = new HomePageNewsTask(new ServiceCallback() {
                @Override
                public Context getApplicationContext() { return MainActivity.this; }

                @Override
                public void onResult(HashMap<String, String> result, ApiAction action) {
                    // A status other than "200" leaves the cache and the screen unchanged.
                    if (!"200".equals(result.get("RESPONSE_STATUS"))) return;
                    try {
                        // The response is parsed into a raw map and saved before it is shown, so
                        // the next cache hit gets the same shape. A parse failure is printed and
                        // nothing is saved.
                        HashMap homePageNews = new ObjectMapper().readValue(result.get("RESPONSE_STRING"), HashMap.class);
                        new ContentCache(getApplicationContext(), CacheKey.HOME_PAGE).saveHomepageList(homePageNews);
                        populateHomeNews(homePageNews);
                        cacheSuperHighlights(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, ApiAction.GET_HOMEPAGE_NEWS);
            homepageNewsTask.execute(new String[]{userProfile.email, userProfile.token, userProfile.version, "20"});
            // Runs at once, without waiting for the news task, so the header is filled before the
            // news arrives.
            showResultDialog(userProfile.firstName, userProfile.middleName, userProfile.lastName, userProfile.profilePicture);
        }
    }

    private void openMultimedia() {
        startActivity(new Intent(getApplicationContext(), MultimediaListActivity.class));
    }

    private void openMedicalCalculator() {
        startActivity(new Intent(getApplicationContext(), CalculatorsMainLayout.class));
    }

    private void openEventList() {
        // The event list gets the current month as two digits ("MM", e.g. "03" for the third
        // month), the four-digit year, and this class name under "tag".
        Intent intent = new Intent(getApplicationContext(), EventListActivity.class);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String month = monthFormat.format(calendar.getTime());
        String year = yearFormat.format(calendar.getTime());
        intent.putExtra("tag", MainActivity.class.getName());
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        startActivity(intent);
    }

    private void openBookmarks() {
        startActivity(new Intent(getApplicationContext(), BookmarkLayoutActivity.class));
    }

    /**
     * Does nothing while a request is pending or an ad is already loaded. Otherwise it marks a
     * request pending and loads a request carrying AdMobExtras built from AdLoader's bundle.
     */
    final void loadInterstitialAd() {
        if (!adRequestPending) {
            if (!interstitialAd.isLoaded()) {
                adRequestPending = true;
                AdLoader adLoader = new AdLoader(getApplicationContext());
                Bundle bundle = adLoader.buildAdBundle();
                PublisherAdRequest request = new PublisherAdRequest.Builder()
                        .addNetworkExtras(
                                new AdMobExtras(bundle)).build();
                interstitialAd.loadAd(request);
            }
        }

    }

    HomeFragment homeFragment;
    /**
     * Linear search of homeNewsList, which cacheSuperHighlights builds. A miss also returns 0, the
     * same as a match on the first item, so callers cannot tell them apart.
     */
    public final int indexOfNews(String newsId) {
        for (int i = 0; i < homeNewsList.size(); i++) {
            if (homeNewsList.get(i).id.equals(newsId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up the cached notification for currentNotificationId and posts its logging call to the
     * UI thread. After the upload, removeCurrentNotification deletes the entry, so a later resume
     * with the same intent id finds nothing and logs nothing. If no notification map is cached,
     * the lookup throws, and onResume catches it.
     */
    final void showNotificationFromIntent() {
        if (currentNotificationId != -999) {
            ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.NOTIFICATION);
            HashMap <Integer, NewsSearchParams> newsBuffer = contentCache.getNotificationNews();
            NewsSearchParams newsInfo = newsBuffer.get(currentNotificationId);
            if (newsInfo != null) {

                final NewsSearchParams input = newsInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMimsLogging(input);
                    }
                });

            }
        }
    }

    public void notify(View view) {
        SwitchCompat switchView = (SwitchCompat) view;
        new StringBuilder("IsChecked :").append( Boolean.toString(switchView.isChecked()));
    }

    /*
    Opens the barcode scanner.
     */
    final void openScanner() {
        // Reached directly from the drawer when the camera permission is already held, or from
        // onRequestPermissionsResult after request code 1 is granted.
        startActivity(new Intent(getApplicationContext(), ScannerZxingActivity.class ));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /*
    Refreshes the badge counts shown on the home page.
     */
    private void refreshBadges() {
        // Posted to the UI thread because handleBadgeResponse calls it. Each refresher reloads
        // BadgeCounts from the cache and dereferences it, so callers save or check the counts
        // first.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshSpecialReportBadge();
                        refreshClinnicaBadge();
                        refreshGeneralNewsBadge();
                    }
                }
        );
    }

    private void refreshSpecialReportBadge() {
        BadgeCounts counts = new ContentCache(getApplicationContext(), CacheKey.BADGE).getBadgeNotification();
        // The special reports item shows the sum of two counts: 2 special reports plus 3
        // conference reports gives "(5)".
        showBadge(R.id.menu_special, R.string.menu_special_reports, counts.specialReportCount + counts.conferenceCount);
    }

    private void refreshClinnicaBadge() {
        BadgeCounts counts = new ContentCache(getApplicationContext(), CacheKey.BADGE).getBadgeNotification();
        showBadge(R.id.menu_clinicalNews, R.string.menu_clinical_news, counts.clinicalNewsCount);
    }

    private void refreshGeneralNewsBadge() {
        BadgeCounts counts = new ContentCache(getApplicationContext(), CacheKey.BADGE).getBadgeNotification();
        showBadge(R.id.menu_generalNews, R.string.menu_general_news, counts.generalNewsCount);
    }

    /** Shows an unread count after a drawer item's title. */
    private void showBadge(int itemId, int titleId, int count) {
        // A count of 4 gives "<title> (4)"; zero or a negative count restores the plain title,
        // which clears an old badge.
        navigationView.getMenu().findItem(itemId).setTitle(count > 0 ? getString(titleId) + " (" + count + ")" : getString(titleId));
    }

    /**
     * Hides the general news item only when both the most-read and latest channels are cached and
     * empty; a missing channel (null) leaves it visible. Nothing here makes the item visible
     * again. The HomeFragment is then found by comparing class names at fragment index 0, then 1,
     * and told to refresh its header. Any error, such as a missing index, is printed and ignored.
     */
    private void updateNewsMenu() {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
        CacheEntry cacheEntry = contentCache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
        CacheEntry latestNews = contentCache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);

        if (cacheEntry != null && latestNews != null && cacheEntry.newsList.size() == 0 && latestNews.newsList.size() == 0) {
            navigationView.getMenu().findItem(R.id.menu_generalNews).setVisible(false);
            try {
                if (getSupportFragmentManager().getFragments() != null) {
                    if (getSupportFragmentManager().getFragments().get(0) != null) {
                        if (getSupportFragmentManager().getFragments().get(0).getClass().toString().equals(com.priratec.mimsconsult.home.HomeFragment.class.toString())) {
                            ((com.priratec.mimsconsult.home.HomeFragment) getSupportFragmentManager().getFragments().get(0)).refreshHeader();
                        } else if (getSupportFragmentManager().getFragments().get(1).getClass().toString().equals(com.priratec.mimsconsult.home.HomeFragment.class.toString())) {
                            ((HomeFragment) getSupportFragmentManager().getFragments().get(1)).refreshHeader();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * When no map is cached, null is saved back unchanged; otherwise only the entry for
     * currentNotificationId is removed before saving.
     */
    private void removeCurrentNotification() {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.NOTIFICATION);
        HashMap <Integer, NewsSearchParams> notifications = contentCache.getNotificationNews();
        if (notifications != null) {
            notifications.remove(Integer.valueOf(currentNotificationId));
        }
        contentCache.saveNotificationNews(notifications);
    }

    /**
     * A result of 0 means Google Play services are available. A user-resolvable error shows
     * Google's error dialog; any other error finishes this activity. onResume calls this only for
     * these side effects and does not use the return value.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean available;
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            available = false;
        } else {
            available = true;
        }
        return available;
    }

    /**
     * The dialog cannot be dismissed without pressing OK, which opens this package's app details
     * settings. onResume shows it on every resume while notifications are disabled.
     */
    final void showNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please turn on the notification in App Setting.");
        builder.setIcon(R.drawable.home_notification);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Sets CustomMultiDexApplication.active before anything else, so onResume's check calls setup
     * only once while that static flag stays true. The listener clears adRequestPending on both
     * load and failure. The ad shows only if it has loaded within 2000 ms; a slower load is kept
     * but not shown by this call.
     */
    public final void setupInterstitialAd() {
        CustomMultiDexApplication.active = true;
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("/YOUR_NETWORK_CODE/Mobile_Ads_Interstitial");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adRequestPending = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adRequestPending = false;
            }
        });
        loadInterstitialAd();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 2000L);
    }

    protected final void showBannerAd(View view, AdListener listener) {
        adHelper.loadBannerAd(view, listener);
    }

    /**
     * Each response is a JSON array of objects with an "Id" field. The conference, CME, general
     * and special report cases store the number of ids as the count, set their updated flag and
     * refresh the drawer. A parse error or a missing "Id" goes to the catch, and the stored counts
     * stay unchanged. Only contentType "200" is handled, which is what the badge receiver passes.
     * Being synchronized, it handles one response at a time.
     */
    final synchronized void handleBadgeResponse(String content, String contentType, ApiAction serviceAction) {
        switch (serviceAction) {
            case GET_CONFERENCE_REPORT_BADGE_LIST: {
                if (contentType.equals("200")) {
                    ObjectMapper m = new ObjectMapper();
                    try {
                        ArrayList newsList = m.readValue(content,
                                ArrayList.class);
                        ArrayList <String> newsIds = new ArrayList<String>();
                        for (int i = 0; i < newsList.size(); i++) {
                            HashMap news = (HashMap) newsList.get(i);

                            newsIds.add(news.get("Id").toString());
                        }
                        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.BADGE);
                        BadgeCounts badgeNotification = contentCache.getBadgeNotification();
                        if (badgeNotification == null) {
                            badgeNotification = new BadgeCounts();
                        }
                        badgeNotification.conferenceCount = newsIds.size();
                        contentCache.saveBadgeCounts(badgeNotification);
                        conferenceBadgeUpdated = true;
                        refreshBadges();
                    } catch (Exception e) {
                        new StringBuilder(e.getClass().getName().toString()).append( "->").append( e.getStackTrace()[e.getStackTrace().length - 1 ].getMethodName());
                    }
                }
                break;
            }
            // Placing default here does not change matching: it still applies only to actions not
            // listed, and every case ends with break.
            default:
                break;
            // Industry highlights count only ids that are new against the id list saved from the
            // previous response and against the cached industry highlight list.
            case GET_INDUSTRY_HIGHLIGHT_BADGE_LIST: {
                if (contentType.equals("200")) {
                    ObjectMapper m = new ObjectMapper();
                    try {
                        ArrayList newsList = m.readValue(content,
                                ArrayList.class);
                        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.INDUSTRY_HIGHLIGHT);

                        ArrayList<String> bufferedBadgeContents = contentCache.getBadgeList(NewsCategory.SPECIAL_REPORT);
                        CacheEntry cacheEntry = contentCache.getPubNewsList(NewsSectionType.INDUSTRY_HIGHLIGHT);

                        ArrayList<String> newBadgeContents = new ArrayList<String>();
                        for (int i = 0; i < newsList.size(); i++) {
                            HashMap news = (HashMap) newsList.get(i);
                            newBadgeContents.add(news.get("Id").toString());
                        }
                        BadgeCounts badgeNotification = contentCache.getBadgeNotification();
                        if (badgeNotification == null) {
                            badgeNotification = new BadgeCounts();
                        }

                        // The first response, with no saved list, sets the count to 0 and only
                        // records the ids as the baseline. Example: saved [a,b], new [a,b,c,d]
                        // with d already cached gives 1.
                        if (bufferedBadgeContents == null || bufferedBadgeContents.size() == 0) {
                            badgeNotification.specialReportCount = 0;
                        } else {
                            badgeNotification.specialReportCount =countUnreadItems(newBadgeContents, bufferedBadgeContents, cacheEntry, NewsCategory.SPECIAL_REPORT);
                        }
                        // The count is saved before the new id list replaces the saved one, so the
                        // next response is compared with this one.
                        contentCache.saveBadgeCounts(badgeNotification);

                        // back up badge contents
                        contentCache.saveBadgeList(newBadgeContents, NewsCategory.SPECIAL_REPORT);

                        refreshBadges();
                    } catch (Exception e) {
                        new StringBuilder(e.getClass().getName().toString()).append( "->").append( e.getStackTrace()[e.getStackTrace().length - 1 ].getMethodName());
                    }
                }
                break;
            }
            case GET_NEWS_CME_BADGE_LIST: {
                if (contentType.equals("200")) {
                    ObjectMapper m = new ObjectMapper();
                    try {
                        ArrayList newsList = m.readValue(content,
                                ArrayList.class);
                        ArrayList <String> newsIds = new ArrayList<String>();
                        for (int i = 0; i < newsList.size(); i++) {
                            HashMap news = (HashMap) newsList.get(i);

                            newsIds.add(news.get("Id").toString());
                        }
                        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.BADGE);
                        BadgeCounts badgeNotification = contentCache.getBadgeNotification();
                        if (badgeNotification == null) {
                            badgeNotification = new BadgeCounts();
                        }
                        badgeNotification.clinicalNewsCount = newsIds.size();
                        contentCache.saveBadgeCounts(badgeNotification);
                        newsBadgeUpdated = true;
                        refreshBadges();
                    } catch (Exception e) {
                        new StringBuilder(e.getClass().getName().toString()).append( "->").append( e.getStackTrace()[e.getStackTrace().length - 1 ].getMethodName());
                    }
                    break;
                }
                break;
            }
            case GET_GENERAL_NEWS_BADGE_LIST: {
                if (contentType.equals("200")) {
                    ObjectMapper m = new ObjectMapper();
                    try {
                        ArrayList newsList = m.readValue(content,
                                ArrayList.class);
                        ArrayList <String> newsIds = new ArrayList<String>();
                        for (int i = 0; i < newsList.size(); i++) {
                            HashMap news = (HashMap) newsList.get(i);

                            newsIds.add(news.get("Id").toString());
                        }
                        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.BADGE);
                        BadgeCounts badgeNotification = contentCache.getBadgeNotification();

                        if (badgeNotification == null) {
                            badgeNotification = new BadgeCounts();
                        }
                        badgeNotification.generalNewsCount = newsIds.size();
                        contentCache.saveBadgeCounts(badgeNotification);
                        generalNewsBadgeUpdated = true;
                        refreshBadges();

                    } catch (Exception e) {
                        new StringBuilder(e.getClass().getName().toString()).append( "->").append( e.getStackTrace()[e.getStackTrace().length - 1 ].getMethodName());
                    }
                    break;
                }
                break;
            }
            case GET_SPECIAL_REPORT_BADGE_LIST: {
                if (contentType.equals("200")) {
                    ObjectMapper m = new ObjectMapper();
                    try {
                        ArrayList newsList = m.readValue(content,
                                ArrayList.class);
                        ArrayList <String> newsIds = new ArrayList<String>();
                        for (int i = 0; i < newsList.size(); i++) {
                            HashMap news = (HashMap) newsList.get(i);

                            newsIds.add(news.get("Id").toString());
                        }
                        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.BADGE);
                        BadgeCounts badgeNotification = contentCache.getBadgeNotification();
                        if (badgeNotification == null) {
                            badgeNotification = new BadgeCounts();
                        }
                        badgeNotification.specialReportCount = newsIds.size();
                        contentCache.saveBadgeCounts(badgeNotification);

                        specialReportBadgeUpdated = true;
                        refreshBadges();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so its posts, including
     * the delayed ad show and the banner task, run on the UI thread.
     */
    private Handler uiHandler = new Handler();

    /*
    Shows the update message when the cached version info requires an update.
     */
    Runnable mustUpdateCheck = new Runnable() {
        // Runs on a background thread started by onResume. It shows a dialog only when the cached
        // KUD_TC_MUST_UPDATE value is an AppVersionResponse with mustUpdate set. The dialog is
        // posted through uiHandler because views cannot be touched from this thread, and its OK
        // button only dismisses it.
        public void run() {
            Context context = getApplicationContext();
            ContentCache dbHelper = new ContentCache(context, CacheKey.USER_DEFAULTS);
            HashMap <String, Object> userDefaults = dbHelper.getUserDefaults();
            Object cachedVersion = null;
            if (userDefaults != null) {
                cachedVersion = userDefaults.get("KUD_TC_MUST_UPDATE");
            }

            if (cachedVersion instanceof AppVersionResponse && ((AppVersionResponse) cachedVersion).mustUpdate) {
                final String message = ((AppVersionResponse) cachedVersion).defaultMessage;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this);
                        dlgAlert.setMessage(message);
                        dlgAlert.setCancelable(false);
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.create().show();
                    }
                });
            }
        }
    };


    /**
     * Filled in onCreate from ServiceUrls.getJobChangeUrl(); onResume hides the career item while
     * it is empty.
     */
    String countryCode = "";

    /**
     * Runs on its own thread from onResume. Registration starts only when a subscription token is
     * cached; it is passed with forceRefresh false, so the seven-minute throttle in
     * tryRegisterNotification applies.
     */
    private Runnable registerNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            final ContentCache dbHelper = new ContentCache(getApplicationContext(), CacheKey.SUBSCRIPTION);
            SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());
            UserCredentials userProfile = userPrefs.getUserProfile();
            final String subscriptionToken = dbHelper.getSubscriptionToken();
            if (subscriptionToken == null) {
                NotificationRegistration registration = dbHelper.getNotificationRegistration();
                boolean reregisterNotification = false;
                if (registration != null) {
                    if (!registration.email.equals(userProfile.email)) {
                        reregisterNotification = true;
                    } else if (!registration.appVersion.equals(ServiceUrls.getVersionName())) {
                        reregisterNotification = true;
                    }
                }
                if (reregisterNotification && subscriptionToken != null) {
                    tryRegisterNotification(subscriptionToken, true);
                }
            } else {
                tryRegisterNotification(subscriptionToken, false);
            }
        }
    };

    /**
     * With forceRefresh the time check is skipped. Otherwise registration starts when no last
     * check date is stored, or when at least seven whole minutes have passed. Nothing here stores
     * a new check date, so the throttle depends on whatever code saves it.
     */
    public final void tryRegisterNotification(String regID, boolean forceRefresh) {
        boolean tryRegister = true;

        ContentCache dbHelper = new ContentCache(getApplicationContext(), CacheKey.NOTIFICATION_CHECK);
        if (!forceRefresh) {
            Calendar lastCheckDate = dbHelper.getLastCheckDate();
            Calendar current = Calendar.getInstance();

            if (lastCheckDate != null) {
                long diff = current.getTimeInMillis() - lastCheckDate.getTimeInMillis();

                // The whole elapsed time in minutes is used. An elapsed 1 day 3 h 5 min registers;
                // 5 min skips registration.
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                // the whole elapsed time in minutes is compared
                if (diffMinutes >= 7) {
                    // toMinutes truncates, so 6 min 59 s gives 6 and registration is skipped until
                    // the seventh full minute.
                    tryRegister = true;
                } else {
                    tryRegister = false;
                }
            }

        }
        if (tryRegister) {

            // The token goes to the registration service as an extra, and the service is started
            // on every call that passes the throttle.
            Intent intent = new Intent(this, RegisterNotificationToMIMSServerIntentService.class );
            intent.putExtra(RegisterNotificationToMIMSServerIntentService.SUBSCRIPTION_TOKEN_KEY, regID);
            startService(intent);
        }
    }

    /**
     * onResume calls this from a background thread. The receiver forwards only resultCode 200 to
     * handleBadgeResponse, and other codes are dropped. The four requests are started on the UI
     * thread, each for page 1, with results broadcast under resultIntentKey. onPause unregisters
     * the receiver, and LocalBroadcastManager does not queue broadcasts for unregistered
     * receivers, so results that arrive while paused are lost.
     */
    final void initBadgeReceiver() {
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                int resultCode = intent.getIntExtra(ServiceParameters.RESULT_KEY, 0);
                String content = intent.getStringExtra(ServiceParameters.CONTENT_KEY);
                ApiAction action = (ApiAction) intent.getSerializableExtra(ServiceParameters.ACTION_KEY);
                if (resultCode == 200) {
                    handleBadgeResponse(content, "200", action);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver, new IntentFilter(resultIntentKey));
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());
                        UserCredentials userProfile = userPrefs.getUserProfile();
                        // A category is requested when it has not been updated in this instance,
                        // or whenever the session asks for a badge reload.
                        if (conferenceBadgeUpdated == false || userPrefs.getIsBadgeReload()) {
                            NewsSearchParams apiParams = new NewsSearchParams(userProfile.email, AppConstants.CONFERENCE_REPORT_KEY, ApiAction.GET_CONFERENCE_REPORT_BADGE_LIST);
                            apiParams.pageIndex = 1;
                            ServiceIntent.startService(getApplicationContext(), resultIntentKey, apiParams.toBundle());
                        }
                        if (newsBadgeUpdated == false || userPrefs.getIsBadgeReload()) {
                            NewsSearchParams apiParams = new NewsSearchParams(userProfile.email, AppConstants.CME_NEWS_KEY, ApiAction.GET_NEWS_CME_BADGE_LIST);
                            apiParams.pageIndex = 1;
                            ServiceIntent.startService(getApplicationContext(), resultIntentKey, apiParams.toBundle());
                        }
                        if (generalNewsBadgeUpdated == false || userPrefs.getIsBadgeReload()) {
                            NewsSearchParams apiParams = new NewsSearchParams(userProfile.email, AppConstants.GENERAL_NEWS_KEY, ApiAction.GET_GENERAL_NEWS_BADGE_LIST);
                            apiParams.pageIndex = 1;
                            ServiceIntent.startService(getApplicationContext(), resultIntentKey, apiParams.toBundle());
                        }
                        if (specialReportBadgeUpdated == false || userPrefs.getIsBadgeReload()) {
                            NewsSearchParams apiParams = new NewsSearchParams(userProfile.email, AppConstants.INDUSTRY_HIGHLIGHT_KEY, ApiAction.GET_INDUSTRY_HIGHLIGHT_BADGE_LIST);
                            apiParams.pageIndex = 1;
                            ServiceIntent.startService(getApplicationContext(), resultIntentKey, apiParams.toBundle());
                        }
                    }
                }
        );
    }

    /**
     * The badge receiver is unregistered on every pause. The launch flag is cleared only when the
     * activity is finishing, not when it just goes to the background.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        super.onPause();
        if (isFinishing()) {
            ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.LAUNCH);
            contentCache.saveLaunchFlag(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the four registrations in onCreate; one unregister call removes the receiver
        // from all of its filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 1 comes from the drawer's scanner item and opens the scanner once the camera is
     * granted. For code 2, a grant still checks the camera permission and asks again with code 2
     * if it is denied. Only when the camera is held does it initialize the SDK and start its
     * activity. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2);
                        break;
                    }
                    LayarSDK.initialize(this, "YOUR_LAYAR_CONSUMER_KEY", "YOUR_LAYAR_CONSUMER_SECRET");
                    LayarSDK.startLayarActivity(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Below API 19 this always returns true. From API 19 it reads the OP_POST_NOTIFICATION
     * constant and calls checkOpNoThrow by reflection for this app's uid and package, treating
     * only MODE_ALLOWED as enabled. Any reflection failure is printed and leaves the result true,
     * so no settings dialog appears in that case.
     */
    public final boolean isNotificationEnabled() {
        boolean notificEnabled = true;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getApplicationContext().getApplicationInfo();
            String pkg = getApplicationContext().getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod;
                checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                int result = (Integer) checkOpNoThrowMethod.invoke(mAppOps, new Object[]{value, uid, pkg});
                notificEnabled = (result == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return notificEnabled;
    }

    /**
     * The first branch handles a device with no signed-in email; the second does all signed-in
     * setup. The notification id from the intent, the settings dialog and push registration after
     * the branches run in both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());
        final UserCredentials userProfile = userPrefs.getUserProfile();
        // Without a signed-in user, only the server source is saved and apiVersionTask is started
        // on its own thread; no drawer, toolbar or news setup takes place.
        if (userProfile.email == null) {
            ContentCache dbHelper = new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE);
            dbHelper.saveServerSource(ServiceUrls.environment);
            new Thread(apiVersionTask, "getAllApiVersion_runnable-Thread").start();
        } else {
            final ContentCache dbHelper = new ContentCache(getApplicationContext(), CacheKey.USER_DEFAULTS);
            SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
            // Badge fetching and push registration run when no badge check stamp exists, or when
            // AppUtils.getDaysBetween reports more than 0 days since it.
            boolean isElapsed = true;
            String lastCheckDateupdateBadge = sessionPreferences.getLastCheckDateBadge();
            if (lastCheckDateupdateBadge != null) {
                Date prevDteBadhe = AppUtils.parseUsDateTime(lastCheckDateupdateBadge);
                Date currentDteBadge = new Date();
                int diffHours = AppUtils.getDaysBetween(prevDteBadhe, currentDteBadge);
                StringBuilder totMins = new StringBuilder("Total Mins:");
                totMins.append(Integer.toString(diffHours));
                if (diffHours > 0) {
                    isElapsed = true;
                } else {
                    isElapsed = false;
                }
            }
            if (isElapsed) {
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initBadgeReceiver();
                    }
                }, "GetNotification(badge_date)-Thread");
                t1.start();
                new Thread(registerNotificationRunnable, "registerNotification_runnable-Thread").start();
                // The stamp is written right away, in the same pattern loadHomePageNews writes,
                // not after the responses; a failed fetch is not retried until the next day.
                sessionPreferences.setLastCheckDateBadge(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new Date()));
            }


            // Version registration and interstitial setup run only on a resume where the license
            // dialog was just shown.
            if (ensureTermsAccepted(userProfile, dbHelper)) {
                if (dbHelper.getAppVersion() == null) {
                    appVersionTask = new RegisterAppVersionTask(
                            new ServiceCallback() {
                                @Override
                                public Context getApplicationContext() { return MainActivity.this; }
                                @Override
                                public void onResult(HashMap<String, String> result, ApiAction action) {
                                    try {
                                        // A failed parse or save is printed, and the stored
                                        // version stays null, so the next resume that shows the
                                        // license dialog tries again.
                                        dbHelper.saveAppVersion(new SimpleResponse().fromMap(new ObjectMapper().readValue(result.get("RESPONSE_STRING"), HashMap.class)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );

                    appVersionTask.execute(userProfile.email, userProfile.token, "false");
                }
                if (userPrefs.isLoggedIn()) {
                    if(!CustomMultiDexApplication.active) {
                        setupInterstitialAd();
                    }
                }
            }
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            // Posted to the navigation view so the header layout exists before its welcome text is
            // set.
            navigationView.post(new Runnable() {

                @Override
                public void run() {
                    LinearLayout nav_header = (LinearLayout) findViewById(R.id.nav_header);
                    TextView txtUserName = (TextView) nav_header.findViewById(R.id.txt_welcome_name);
                    txtUserName.setText("Welcome " + userProfile.firstName + " " + userProfile.lastName);
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    // May finish the activity when Play services are missing and the error cannot
                    // be resolved.
                    checkPlayServices();
                }
            });
            // Set again on every signed-in resume, each time replacing the previous listener.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {

                    switch (menuItem.getItemId()) {
                        case R.id.menu_generalNews:
                            openGeneralNews();
                            break;

                        case R.id.menu_clinicalNews:
                            openClinicalNews();
                            break;
                        case R.id.menu_special:
                            openSpecialReports();
                            break;
                        case R.id.menu_appGuide:
                            openGuidelines();
                            break;
                        case R.id.menu_drugSearch:
                            openDrugSearch();
                            break;
                        case R.id.menu_calculator:
                            openMedicalCalculator();
                            break;
                        case R.id.menu_multimedia:
                            openMultimedia();
                            break;
                        case R.id.menu_events:
                            openEventList();
                            break;
                        case R.id.menu_bookmarks:
                            openBookmarks();
                            break;
                        case R.id.menu_scanner:
                            if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
                                // Request code 1 ties this request to the scanner case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.CAMERA"}, 1);
                            } else {
                                openScanner();
                            }
                            break;
                        default:
                            break;
                    }
                    // Every item, including unhandled ones, closes the drawer, and returning true
                    // marks the item as selected.
                    drawerLayout.closeDrawers();
                    return true;
                }
            }
            );

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Hides the soft keyboard when the drawer opens, so the keyboard does not stay
                    // over the drawer.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                    }
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // The general news item's visibility is checked again each time the drawer
                    // starts settling, so it follows the latest cached channels.
                    if (newState == DrawerLayout.STATE_SETTLING) {
                        updateNewsMenu();

                    }
                    super.onDrawerStateChanged(newState);
                }
            };
            drawerLayout.addDrawerListener(drawerToggle);
            if ("IN".equals("CN")) {
                navigationView.getMenu().findItem(R.id.notification).setVisible(false);
                navigationView.getMenu().findItem(R.id.menu_generalNews).setVisible(false);
            }

            if ("IN".equals("ID")) navigationView.getMenu().findItem(R.id.menu_career).setVisible(false);
            if(countryCode.equals("")){
                navigationView.getMenu().findItem(R.id.menu_career).setVisible(false);
            }
            // Called after the listener is added so the toggle icon matches the drawer's current
            // open or closed state.
            drawerToggle.syncState();

            if ("IN".equals("CN")) {
                toolbar.setNavigationIcon(R.drawable.ic_action_menu_chinese);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_menu);
            }
            LinearLayout imgLayout = (LinearLayout) findViewById(R.id.img_logo_layout);
            imgLayout.setVisibility(View.VISIBLE);
            ImageView imgLogo = (ImageView) findViewById(R.id.img_logo);
            imgLogo.setImageResource(R.drawable.cims_logo);

            setTitle("");

            // The default badge date is saved so that later resumes read the stored value instead
            // of computing a new one.
            SessionPreferences prefs = new SessionPreferences(getApplicationContext());
            savedTimestamp = prefs.getBadgeDate();
            if (savedTimestamp == null) {
                prefs.setBadgeDate(AppUtils.getDateOneYearAgo());
                savedTimestamp = AppUtils.getDateOneYearAgo();
            }


            // onResume already runs on the UI thread, so runOnUiThread runs this at once, before
            // the rest of onResume.
            runOnUiThread(new Runnable() {
                public void run() {
                    loadHomePageNews();
                }
            });

            networkChecker = new NetworkChecker(getApplicationContext());
            if (networkChecker.isNetworkAvailable()) {


                // The launch is tracked and its flag cleared first; the launch message dialog is
                // shown only when a network connection is available.
                if (dbHelper.getLaunchFlag()) runOnUiThread(new LaunchTrackingTask(this, dbHelper));
                if (dbHelper.getLaunchFlag()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertBuilder = new AlertDialog.Builder(MainActivity.this);
                            alertBuilder.setMessage(dbHelper.getLaunchContent());
                            alertBuilder.setPositiveButton(getString(R.string.str_ok), null);
                            alertBuilder.show();
                        }
                    });

                }
                dbHelper.getLaunchFlag();
            }


            // Saved counts are required because each badge refresher dereferences them.
            if (dbHelper.getBadgeNotification() != null) {
                refreshBadges();
            }

            updateNewsMenu();

            SessionPreferences user = new SessionPreferences(getApplicationContext());
            UserCredentials userProfiles = user.getUserProfile();
            Crashlytics.setUserIdentifier(userProfiles.token);
            Crashlytics.setUserEmail(userProfiles.email);
            if (userProfiles.firstName != null && userProfiles.middleName != null && userProfiles.lastName != null) {
                // Middle and last names are added only when not empty: first "A", middle "" and
                // last "B" give "A B". All three must be non-null.
                Crashlytics.setUserName(userProfiles.firstName + (userProfiles.middleName.equals("") ? "" : " " + userProfiles.middleName) + (userProfiles.lastName.equals("") ? "" : " " + userProfiles.lastName));
            }

            // a must-update response for this version blocks the app, otherwise the check runs in the background
            HashMap <String, Object> userDefaultsCheck = dbHelper.getUserDefaults();
            if (userDefaultsCheck != null) {
                if (userDefaultsCheck.get("KUD_TC_MUST_UPDATE") != null) {
                    AppVersionResponse appResponse = (AppVersionResponse) userDefaultsCheck.get("KUD_TC_MUST_UPDATE");

                    if (appResponse.mustUpdate && appResponse.version.equals("1.8.0")) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                        dlgAlert.setMessage(appResponse.defaultMessage);
                        dlgAlert.setCancelable(false);
                        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's store listing and finishes the activity, so
                                // a required update leaves no way back into the screen.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(i);
                                MainActivity.this.finish();
                            }
                        });
                        dlgAlert.create().show();
                    } else {
                        // Any other cached version info is checked again in the background; when
                        // no user defaults are cached, neither check runs.
                        new Thread(mustUpdateCheck, "mustupdate_runnable-Thread").start();
                    }
                } else {
                    new Thread(mustUpdateCheck, "mustupdate_runnable-Thread").start();
                }

            }


        }

        // -1 means the intent has no "ID" extra, and the previous currentNotificationId is kept;
        // the same intent gives the same id on every resume.
        int extraId = getIntent().getIntExtra("ID", -1);
        if (extraId != -1) {
            currentNotificationId = extraId;
        }
        new StringBuilder("isNotificationEnabled:").append( Boolean.toString(isNotificationEnabled()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNotificationEnabled()) {
                    showNotifyDialog();
                }
            }
        });
        try {
            showNotificationFromIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("test-broadcast", "onResume");

        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SUBSCRIPTION);
        String token = contentCache.getSubscriptionToken();

        SessionPreferences tokenPrefs = new SessionPreferences(getApplicationContext());
        UserCredentials tokenProfile = tokenPrefs.getUserProfile();
        // With a cached token every resume reaches tryRegisterNotification, whose seven-minute
        // throttle keeps the service from starting each time.
        if (token != null) {
            tryRegisterNotification(token, false);
        } else {
            NotificationRegistration registration = contentCache.getNotificationRegistration();
            boolean reregisterNotification = false;

            if (registration != null) {
                if (!registration.email.equals(tokenProfile.email)) {
                    reregisterNotification = true;
                } else if (!registration.appVersion.equals(ServiceUrls.getVersionName())) {
                    reregisterNotification = true;
                }
            }

            if (reregisterNotification && token != null) {
                tryRegisterNotification(token, true);
            }
        }
    }

    /**
     * Both "Highlights" and "LatestNews" must be present, or the casts and size calls throw. The
     * first highlight becomes topHighlight and is removed from the list, and up to four of the
     * rest become highlightList: seven highlights give top #1 and list #2–#5. Every latest item
     * goes to latestNewsList. Each News is stored in newsById by id, later duplicates replacing
     * earlier ones, and the map is never cleared.
     */
    final void populateHomeNews(HashMap homePageNews) {
        ArrayList <HashMap> highlightNews = (ArrayList <HashMap>) homePageNews.get("Highlights");
        ArrayList <HashMap> latestNews = (ArrayList <HashMap>) homePageNews.get("LatestNews");
        if(highlightNews.size() != 0) {
            topHighlight = highlightNews.get(0);
            News superHighlightNews = new News().getInstance(topHighlight);
            newsById.put(superHighlightNews.id, superHighlightNews);
            highlightNews.remove(0);
        }
        int maxSize = 4;

        if (highlightNews.size() < 4) {
            maxSize = highlightNews.size();
        }

        highlightList = new ArrayList <NewsItem>();
        for (int i = 0; i < maxSize; i++) {
            News news = new News().getInstance(highlightNews.get(i));
            NewsItem newsItem = new NewsItem(news, MainActivity.this);
            highlightList.add(newsItem);
            newsById.put(news.id, news);
        }
        latestNewsList = new ArrayList <NewsItem>();

        for (int i = 0; i < latestNews.size(); i++) {
            News news = new News().getInstance(latestNews.get(i));

            NewsItem newsItem = new NewsItem(news, MainActivity.this);
            latestNewsList.add(newsItem);
            newsById.put(news.id, news);
        }

        // topHighlight is not reset here, so the fallback to the first latest item applies only
        // while it is still null. That item then also stays in latestNewsList.
        if(topHighlight==null){
            if(latestNews.size() != 0) {
                topHighlight = latestNews.get(0);
            }
        }
    }

    HashMap topHighlight = null;
    ArrayList <NewsItem> highlightList = null;
    ArrayList <NewsItem> latestNewsList = null;
    private HashMap <String, News> newsById = new HashMap <String, News>();
    private ArrayList <News> homeNewsList = new ArrayList <News>();

    /**
     * Rebuilds homeNewsList in the order top highlight, highlights, latest news, looking each item
     * up in newsById, so populateHomeNews must run first. A top highlight taken from the latest
     * news appears twice. The list is saved as the super highlight cache and then pushed to the
     * HomeFragment on the UI thread, if the fragment exists.
     */
    final void cacheSuperHighlights(boolean showHighlight) {
        homeNewsList.clear();
        if (topHighlight != null) {
            homeNewsList.add(new News().getInstance(topHighlight));
        }

        if (highlightList != null) {
            for (NewsItem item : highlightList) {
                homeNewsList.add(newsById.get(item.id));
            }
        }

        if (latestNewsList != null) {
            for (NewsItem item : latestNewsList) {
                homeNewsList.add(newsById.get(item.id));
            }
        }
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SUPER_HIGHLIGHT);
        CacheEntry currentEntry = new CacheEntry();
        currentEntry.newsList = homeNewsList;
        contentCache.savePubNewsList(currentEntry, NewsSectionType.SUPERHIGHLIGHT);
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if (homeFragment != null) {
                                  if (topHighlight != null) {
                                      homeFragment.updateSuperHighlight(new News().getInstance(topHighlight));
                                  }
                                  homeFragment.initHighlights(highlightList);
                                  homeFragment.initLatestNews(latestNewsList);
                              }
                          }
                      }

        );
    }

    public final void fetchUserInfo() {
        SessionPreferences userPrefs = new SessionPreferences(this
                .getApplicationContext());
        final UserCredentials user = userPrefs.getUserProfile();

        // PendingAgreementCallback gets this activity and the profile read here, and the request
        // is sent with the "pending_agreement" argument.
        UserInfoTask getUserInfoTask = new UserInfoTask(new PendingAgreementCallback(this, user), ApiAction.GET_USER_INFO);
        getUserInfoTask.execute(user.email, user.token, "pending_agreement");
    }

    /**
     * Opening general news with a nonzero badge sets the count to 0 and calls
     * deleteGeneralNewsChannel(null). The list then reloads instead of showing the stale cache.
     * The opened flag is saved even when the count was already 0.
     */
    public final void openGeneralNews() {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
        BadgeCounts badgeCounts = contentCache.getBadgeNotification();
        if (badgeCounts == null) {
            badgeCounts = new BadgeCounts();
        }
        if (badgeCounts.generalNewsCount != 0) {
            badgeCounts.generalNewsCount = 0;
            contentCache.deleteGeneralNewsChannel(null);
        }
        badgeCounts.generalNewsOpened = true;
        contentCache.saveBadgeCounts(badgeCounts);
        startActivity(new Intent(getApplicationContext(), GeneralNewsListActivity.class));
    }

    public final void openGuidelines() {
        startActivity(new Intent(getApplicationContext(), GuidelinesMainLayout.class));
    }

    public final void openDrugSearch() {
        startActivity(new Intent(getApplicationContext(), DrugSearchActivity.class));
    }

    /**
     * Follows the same steps as openGeneralNews, for the clinical news count and channel.
     */
    public final void openClinicalNews() {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
        BadgeCounts badgeCounts = contentCache.getBadgeNotification();
        if (badgeCounts == null) {
            badgeCounts = new BadgeCounts();
        }
        if (badgeCounts.clinicalNewsCount != 0) {
            badgeCounts.clinicalNewsCount = 0;
            contentCache.deleteClinicalNewsChannel(null);
        }
        badgeCounts.clinicalNewsOpened = true;
        contentCache.saveBadgeCounts(badgeCounts);
        startActivity(new Intent(getApplicationContext(), ClinicalNewsListActivity.class));
    }

    /**
     * The refresh flags are read before the counts are reset, so the screen learns which sections
     * had new items. Example: conference 3 and special 0 give conference refresh true and industry
     * refresh false, and only the conference list cache is cleared.
     */
    public final void openSpecialReports() {
        ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SPECIAL_REPORT);
        BadgeCounts badgeCounts = contentCache.getBadgeNotification();
        if (badgeCounts == null) {
            badgeCounts = new BadgeCounts();
        }
        boolean refreshConference = badgeCounts.conferenceCount != 0;
        boolean refreshIndustry = badgeCounts.specialReportCount != 0;
        if (badgeCounts.specialReportCount != 0) {
            badgeCounts.specialReportCount = 0;
            contentCache.savePubNewsList((CacheEntry) null, NewsSectionType.INDUSTRY_HIGHLIGHT);
        }
        if (badgeCounts.conferenceCount != 0) {
            badgeCounts.conferenceCount = 0;
            contentCache.savePubConferenceList((CacheEntryList) null, PubListType.PUB_NEWS_CONFERENCE);
        }
        badgeCounts.specialReportOpened = true;
        contentCache.saveBadgeCounts(badgeCounts);
        Intent intent = new Intent(getApplicationContext(), SpecialReportMainLayout.class);
        if (badgeCounts != null) {
            intent.putExtra("KEY_REFRESH_CONFERENCE_REPORT", refreshConference);
            intent.putExtra("KEY_REFRESH_INDUSTRY_HIGHLIGHT", refreshIndustry);
        } else {
            intent.putExtra("KEY_REFRESH_CONFERENCE_REPORT", true);
            intent.putExtra("KEY_REFRESH_INDUSTRY_HIGHLIGHT", true);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The config file is read from the app assets; a missing file is printed and the
            // activity goes on with the library's default config.
            Config.overrideConfigStream(getAssets().open("ADBMobileConfig.json"));
        } catch (IOException e) {
            System.out.println("IO Exception: " + e.getMessage());
        }
        Config.setContext(getApplicationContext());
        Config.setDebugLogging(Boolean.valueOf(true));

        Config.registerAdobeDataCallback(new Config.AdobeDataCallback() {
            @Override
            public void call(Config.MobileDataEvent event, Map <String, Object> contextData) {
            }
        });

        adHelper = new AdLoader(this);
        // The AdLoader must exist before onResume or the banner task call showBannerAd.
        adHelper.checkThaiRestriction();

        MultiDex.install(MainActivity.this);

        setContentView(R.layout.activity_main);



        // The drawer is kept invisible while receivers and preferences are set up, then shown
        // again before the fragment is added.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        if (drawer != null) {
            drawer.setVisibility(View.INVISIBLE);
        }
        new SessionPreferences(getApplicationContext());

        countryCode = ServiceUrls.getJobChangeUrl();

        // One receiver handles all four notification actions, and onDestroy unregisters it.
        IntentFilter subscriptionFilter = new IntentFilter(AppConstants.subscriptionTokenAction);
        // The four actions share one receiver instance, so onDestroy needs to unregister only
        // once.
        IntentFilter receivedFilter = new IntentFilter(AppConstants.notificationReceivedAction);
        IntentFilter blockedFilter = new IntentFilter(AppConstants.notificationBlockedAction);
        IntentFilter registrationFilter = new IntentFilter(AppConstants.registerNotificationAction);
        notificationReceiver = new MainBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, subscriptionFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, receivedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, blockedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, registrationFilter);

        final SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());

        if (drawer != null) {
            drawer.setVisibility(View.VISIBLE);
        }

        // Only a signed-in user gets the home fragment and banner. On a fresh instance the news
        // fields are still null here, because onResume loads them later. The fragment therefore
        // starts with initDummy set and receives the real lists through cacheSuperHighlights.
        if (userPrefs.getUserProfile().email != null) {
            homeFragment = new HomeFragment();
            Bundle b = new Bundle();
            b.putSerializable(HomeFragment.highlightKey, highlightList);
            b.putSerializable(HomeFragment.superHighlightKey, topHighlight);
            b.putSerializable(HomeFragment.latestNewsKey, latestNewsList);
            b.putBoolean(HomeFragment.initDummyKey, true);
            homeFragment.setArguments(b);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            try {
                ft.replace(R.id.homeFragment, homeFragment);
                // commitAllowingStateLoss lets the replace proceed even after the activity state
                // has been saved, where commit would throw; the try block prints anything else it
                // throws.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted through uiHandler so the banner loads after the current layout pass.
            uiHandler.post(new ShowBannerAdTask(this));
        }
    }

}
