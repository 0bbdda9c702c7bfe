/*
 * A Runnable holding the body and status of one badge response. Its run method passes both to
 * MainActivity.handleBadgeResponse, tagged with GET_NEWS_CME_BADGE_LIST so the handler can tell
 * this response from the other badge lists.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.ApiAction;

/**
 * Carries the CME badge response from BadgeRequestTask to handleBadgeResponse on the UI thread.
 */
final class CmeBadgeResponseTask implements Runnable {
    private MainActivity outerActivity;
    private String responseBody;
    private String responseStatus;

    CmeBadgeResponseTask(MainActivity activity, String responseBody, String responseStatus) {
        this.outerActivity = activity;
        this.responseBody = responseBody;
        this.responseStatus = responseStatus;
    }

    @Override
    public final void run() {
        outerActivity.handleBadgeResponse(responseBody, responseStatus, ApiAction.GET_NEWS_CME_BADGE_LIST);
    }
}
