/*
 * Updates three navigation menu badges from the cached BadgeCounts once all four badge flags on
 * MainActivity are true. Clinical news shows the CME count, special reports shows the special
 * report and conference counts added together, and general news shows its own count. A shown
 * non-zero CME or general news count also clears both cached lists of that kind.
 */
package com.priratec.mimsconsult;

import android.widget.TextView;

import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.home.BaseAppCompatNewsListActivity;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class MenuBadgeTask implements Runnable {
    private MainActivity outerActivity;

    MenuBadgeTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        // BadgeRequestTask sets a flag directly when its cached count is non-zero; until all four
        // flags are true, this run changes nothing.
        if (outerActivity.newsBadgeUpdated && outerActivity.generalNewsBadgeUpdated && outerActivity.specialReportBadgeUpdated && outerActivity.conferenceBadgeUpdated) {
            ContentCache contentCache = new ContentCache(outerActivity.getApplicationContext(), CacheKey.NEWS);
            BadgeCounts badgeCounts = contentCache.getBadgeNotification();

            // Each menu item must have an action view holding a tv_badge text view.
            TextView tv = (TextView) outerActivity.navigationView.getMenu().findItem(R.id.menu_clinicalNews).getActionView().findViewById(R.id.tv_badge);

            if (badgeCounts.showCmeBadge) {
                // Zero shows blank and 100 or more shows 99+, so 7 gives "7" and 150 gives "99+".
                tv.setText(badgeCounts.cmeCount == 0 ? "" : badgeCounts.cmeCount >= 100 ? "99+" : Integer.toString(badgeCounts.cmeCount));
                if (badgeCounts.cmeCount != 0) {
                    // Clears both the primary and the secondary cached CME lists whenever a
                    // non-zero count is shown.
                    contentCache.setCmeNewsList(null, BaseAppCompatNewsListActivity.LIST_KEY_PRIMARY);
                    contentCache.setCmeNewsList(null, BaseAppCompatNewsListActivity.LIST_KEY_SECONDARY);
                }
            } else {
                tv.setText("");
            }

            tv = (TextView) outerActivity.navigationView.getMenu().findItem(R.id.menu_specialReports).getActionView().findViewById(R.id.tv_badge);
            // A count is added only when its show flag is set, so 3 special reports and 120
            // conferences with both flags set give 123, shown as 99+.
            int tempBadgeSpecialReport = (badgeCounts.showSpecialReportBadge ? badgeCounts.specialReportCount : 0) + (badgeCounts.showConferenceBadge ? badgeCounts.conferenceCount : 0);
            if (tempBadgeSpecialReport != 0) {
                tv.setText((tempBadgeSpecialReport) == 0 ? "" : (tempBadgeSpecialReport) >= 100 ? "99+" : Integer.toString((tempBadgeSpecialReport)));
            } else {
                tv.setText("");
            }

            tv = (TextView) outerActivity.navigationView.getMenu().findItem(R.id.menu_generalNews).getActionView().findViewById(R.id.tv_badge);
            if (badgeCounts.showGeneralNewsBadge) {
                tv.setText(badgeCounts.generalNewsCount == 0 ? "" : badgeCounts.generalNewsCount >= 100 ? "99+" : Integer.toString(badgeCounts.generalNewsCount));
                if (badgeCounts.generalNewsCount != 0) {
                    contentCache.setGeneralNewsList(null, BaseAppCompatNewsListActivity.LIST_KEY_PRIMARY);
                    contentCache.setGeneralNewsList(null, BaseAppCompatNewsListActivity.LIST_KEY_SECONDARY);
                }
            } else {
                tv.setText("");
            }
        }
    }
}
