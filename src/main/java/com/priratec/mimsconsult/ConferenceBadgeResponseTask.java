/*
 * A Runnable holding the body and status of one badge response. Its run method hands both to
 * MainActivity.handleBadgeResponse, tagged with GET_CONFERENCE_REPORT_BADGE_LIST so the handler
 * knows which badge list the response belongs to.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.ApiAction;

/**
 * Carries the conference badge response from BadgeRequestTask to handleBadgeResponse on the UI
 * thread.
 */
final class ConferenceBadgeResponseTask implements Runnable {
    private MainActivity outerActivity;
    private String responseBody;
    private String responseStatus;

    ConferenceBadgeResponseTask(MainActivity activity, String responseBody, String responseStatus) {
        this.outerActivity = activity;
        this.responseBody = responseBody;
        this.responseStatus = responseStatus;
    }

    @Override
    public final void run() {
        outerActivity.handleBadgeResponse(responseBody, responseStatus, ApiAction.GET_CONFERENCE_REPORT_BADGE_LIST);
    }
}
