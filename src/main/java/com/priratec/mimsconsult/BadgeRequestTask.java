/*
 * Refreshes the four menu badge sources: general news, CME, special reports and conferences. It
 * reads the cached BadgeCounts from the NEWS cache. For each source whose count is zero, it sends
 * a GET carrying the stored user's email and token, anchored on the first cached item when one
 * exists, and hands the body and status to a matching response task posted to the UI thread. A
 * source with a non-zero count instead sets its MainActivity flag at once, and MenuBadgeTask acts
 * only when all four flags are true. The badge check time is saved after all four sources are
 * handled.
 */
package com.priratec.mimsconsult;

import android.content.ContentValues;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.home.BaseAppCompatNewsListActivity;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

final class BadgeRequestTask implements Runnable {
    private MainActivity outerActivity;

    BadgeRequestTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {

        try {

            // The stored profile supplies the userId for each URL and the email and token sent
            // with each request.
            SessionPreferences sp = new SessionPreferences(outerActivity.getApplicationContext());
            UserCredentials userProfile = sp.getUserProfile();
            ContentCache cc = new ContentCache(outerActivity.getApplicationContext(), CacheKey.NEWS);

            BadgeCounts bc;
            bc = cc.getBadgeNotification();
            // With nothing cached yet, a new BadgeCounts is created and stored through
            // saveAppVersion, and its counts decide the branches below.
            if (bc == null) {
                bc = new BadgeCounts();
                cc.saveAppVersion(bc);
            }
            if (bc != null) {
                // A zero count means the badge value must be fetched; a non-zero count is already
                // known, so the else branch only sets the flag.
                if (bc.generalNewsCount == 0) { // GN
                    MainActivity activity = outerActivity;
                    ContentValues cv = new ContentValues();
                    cv.put("email", userProfile.email);
                    cv.put("token", userProfile.token);
                    // Every request in this run sends recordsCount 110 and idOnly true as form
                    // fields.
                    cv.put("recordsCount", "110");
                    cv.put("idOnly", "true");
                    CacheEntry ce;
                    ce = (new ContentCache(activity.getApplicationContext(), CacheKey.NEWS)).getGeneralNewsList(BaseAppCompatNewsListActivity.LIST_KEY_PRIMARY);
                    // Only when a general news list is cached are navigate=prev and the first
                    // cached item's id sent; without a cache neither key is added.
                    if (ce != null) {
                        cv.put("navigate", "prev");
                        cv.put("offsetid", ce.items.get(0).id);
                    }

                    String url = "%s/mapi/%s/PortalType/%s/Country/India/Topic";
                    // The base token is passed as the first argument, so for userId 42 the result
                    // is
                    // BASE_PUB_TODAY_GENERAL_NEWS_URL/mapi/42/PortalType/Today/Country/India/Topic
                    // before resolveUrls receives the whole string.
                    String finalUrl = String.format(url, "BASE_PUB_TODAY_GENERAL_NEWS_URL", userProfile.userId, "Today");
                    finalUrl = (new ServiceUrls(activity.getApplicationContext())).resolveUrls(finalUrl);

                    HttpHelper httpHelper = new HttpHelper();
                    HashMap responseHash;
                    responseHash = httpHelper.sendFormRequest(finalUrl, "GET", cv);
                    // The result of sendFormRequest is read under the keys RESPONSE_STRING and
                    // RESPONSE_STATUS, both as strings.
                    String responseBody = (String) responseHash.get("RESPONSE_STRING");
                    String responseStatus = (String) responseHash.get("RESPONSE_STATUS");
                    // The response is handled on the UI thread, where GeneralNewsBadgeResponseTask
                    // passes it to handleBadgeResponse with GET_GENERAL_NEWS_BADGE_LIST.
                    activity.runOnUiThread(new GeneralNewsBadgeResponseTask(activity, responseBody, responseStatus));

                } else {
                    // Marks general news as ready for MenuBadgeTask without sending a request.
                    outerActivity.generalNewsBadgeUpdated = true;
                }

                //====== Clinical News
                if (bc.cmeCount == 0) { // CME
                    MainActivity activity = outerActivity;
                    ContentValues cv = new ContentValues();
                    cv.put("email", userProfile.email);
                    cv.put("token", userProfile.token);
                    cv.put("recordsCount", "110");
                    cv.put("idOnly", "true");
                    CacheEntry ce;
                    ce = (new ContentCache(activity.getApplicationContext(), CacheKey.NEWS)).getCmeNewsList(BaseAppCompatNewsListActivity.LIST_KEY_PRIMARY);
                    if (ce != null) {
                        cv.put("navigate", "prev");
                        cv.put("offsetid", ce.items.get(0).id);
                        // exclMIMSChannels is added only together with the cache anchor; with no
                        // cached CME list it is not sent.
                        cv.put("exclMIMSChannels", "True");
                    }
                    String url = "%s/mapi/%s/PortalType/%s/Country/India/Topic";

                    // MIMS%20Publication is an argument, not part of the format string, so
                    // String.format does not read its % as a specifier.
                    String finalUrl = String.format(url, "BASE_PUB_MIDDLEWARE_URL", userProfile.userId, "MIMS%20Publication");
                    finalUrl = (new ServiceUrls(activity.getApplicationContext())).resolveUrls(finalUrl);

                    HttpHelper httpHelper = new HttpHelper();
                    HashMap responseHash;
                    responseHash = httpHelper.sendFormRequest(finalUrl, "GET", cv);
                    String responseBody = (String) responseHash.get("RESPONSE_STRING");
                    String responseStatus = (String) responseHash.get("RESPONSE_STATUS");
                    activity.runOnUiThread(new CmeBadgeResponseTask(activity, responseBody, responseStatus));
                } else {
                    outerActivity.newsBadgeUpdated = true;
                }
                //====== Clinical News ends

                if (bc.specialReportCount == 0) {
                    MainActivity activity = outerActivity;
                    ContentValues cv = new ContentValues();
                    cv.put("email", userProfile.email);
                    cv.put("token", userProfile.token);
                    cv.put("recordsCount", "110");
                    cv.put("idOnly", "true");
                    CacheEntry ce;
                    // The special report anchor comes from the INDUSTRY_HIGHLIGHT section list
                    // rather than from a news list.
                    ce = (new ContentCache(activity.getApplicationContext(), CacheKey.NEWS)).getSectionList(NewsSectionType.INDUSTRY_HIGHLIGHT);
                    if (ce != null) {
                        cv.put("navigate", "prev");
                        cv.put("offsetid", ce.items.get(0).id);
                        // The four topic names are joined with '|' into one value, which is sent
                        // only when the section list is cached.
                        cv.put("topicTypes", "Industry Updates|Symposium Highlights|New Product Highlights|Highlight Bulletin");
                    }
                    // The base token is joined into the format string here, so only two %s remain:
                    // userId and portal type.
                    String url = "BASE_PUB_MIDDLEWARE_URL" + "/mapi/%s/PortalType/%s/Country/India/Topic";

                    String finalUrl = String.format(url, userProfile.userId, "MIMS%20Publication");
                    finalUrl = (new ServiceUrls(activity.getApplicationContext())).resolveUrls(finalUrl);

                    HttpHelper httpHelper = new HttpHelper();
                    HashMap responseHash;
                    responseHash = httpHelper.sendFormRequest(finalUrl, "GET", cv);
                    String responseBody = (String) responseHash.get("RESPONSE_STRING");
                    String responseStatus = (String) responseHash.get("RESPONSE_STATUS");
                    activity.runOnUiThread(new SpecialReportBadgeResponseTask(activity, responseBody, responseStatus));

                } else {
                    outerActivity.specialReportBadgeUpdated = true;
                }

                //===== Conference News
                if (bc.conferenceCount == 0) {
                    MainActivity activity = outerActivity;
                    ContentValues cv = new ContentValues();
                    cv.put("email", userProfile.email);
                    cv.put("token", userProfile.token);
                    cv.put("recordsCount", "110");
                    cv.put("idOnly", "true");
                    CacheEntryList cel;
                    // Conference news takes its anchor from a CacheEntryList, the
                    // PUB_NEWS_CONFERENCE publication list.
                    cel = (new ContentCache(activity.getApplicationContext(), CacheKey.NEWS)).getPubList(PubListType.PUB_NEWS_CONFERENCE);
                    if (cel != null) {
                        cv.put("navigate", "prev");
                        cv.put("offsetid", cel.items.get(0).id);
                    }

                    // This path differs from the others: the segment is written mAPI, and the path
                    // ends in conference instead of Topic.
                    String url = "BASE_PUB_MIDDLEWARE_URL" + "/mAPI/%s/PortalType/%s/Country/India/conference";

                    String finalUrl = String.format(url, userProfile.userId, "MIMS%20Publication");
                    finalUrl = (new ServiceUrls(activity.getApplicationContext())).resolveUrls(finalUrl);

                    HttpHelper httpHelper = new HttpHelper();
                    HashMap responseHash;
                    responseHash = httpHelper.sendFormRequest(finalUrl, "GET", cv);
                    String responseBody = (String) responseHash.get("RESPONSE_STRING");
                    String responseStatus = (String) responseHash.get("RESPONSE_STATUS");
                    activity.runOnUiThread(new ConferenceBadgeResponseTask(activity, responseBody, responseStatus));
                } else {
                    outerActivity.conferenceBadgeUpdated = true;
                }
            }
            // The time is written as month/day/four-digit year with a 12-hour clock and AM/PM
            // marker in the US locale; this line is reached only if no step above threw.
            sp.setLastCheckDateBadge(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new java.util.Date()));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(e.getClass().getName().toString());
            sb.append("->");
            sb.append(e.getStackTrace()[e.getStackTrace().length-1].getMethodName());
        }
    }
}
