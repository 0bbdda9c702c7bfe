package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.ApiAction;

/**
 * Carries the general news badge response from BadgeRequestTask to handleBadgeResponse on the UI
 * thread.
 */
final class GeneralNewsBadgeResponseTask implements Runnable {
    private MainActivity outerActivity;
    private String responseBody;
    private String responseStatus;

    GeneralNewsBadgeResponseTask(MainActivity activity, String responseBody, String responseStatus) {
        this.outerActivity = activity;
        this.responseBody = responseBody;
        this.responseStatus = responseStatus;
    }

    @Override
    public final void run() {
        outerActivity.handleBadgeResponse(responseBody, responseStatus, ApiAction.GET_GENERAL_NEWS_BADGE_LIST);
    }
}
