/*
 * Shares the article at the detail activity's current position and does nothing when its safeUrl
 * is empty. For TODAY_MIDDLEWARE articles the share URL is built and resolved here, and
 * ShareActivity opens at once. For other sources the resolved portal URL and the expiry date go to
 * a GET_N_CLICK JsonRequestTask, and ShareUrlCallback opens ShareActivity from its result.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.JsonRequestTask;
import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class ShareAction extends BaseListItem {

    private PubAbstractTopicDetailActivityNew activity;

    public ShareAction(PubAbstractTopicDetailActivityNew activity) {
        super(R.drawable.icon_android_share_white);

        this.activity = activity;
    }

    @Override
    public final void execute() {
        News item = activity.newsList.get(PubAbstractTopicDetailActivityNew.currentPosition);
        // safeUrl must not be null, or equals throws before anything happens.
        if (!item.safeUrl.equals("")) {
            if(item.server_source == MiddlewareType.TODAY_MIDDLEWARE) {
                // The template is lowercased before resolveUrls fills its placeholders, while the
                // portal branch below lowercases the URL after it is resolved.
                String pageUrl = String.format("BASE_TODAY_NEWS_URL/%s/topic/%s", "[COUNTRY_NAME]", item.safeUrl).toLowerCase();
                String shareUrl = new ServiceUrls(activity.getApplicationContext()).resolveUrls(pageUrl);
                Intent i = new Intent(activity, ShareActivity.class);
                i.putExtra(ShareActivity.SHARE_URL_KEY, shareUrl);
                i.putExtra(ShareActivity.DATA_KEY, activity.newsList.get(PubAbstractTopicDetailActivityNew.currentPosition).new_map);
                activity.startActivity(i);
            } else {
                JsonRequestTask task = new JsonRequestTask(new ShareUrlCallback(activity), ApiAction.GET_N_CLICK);
                String pageUrl = String.format("%s/%s/topic/%s", "BASE_PUB_PORTAL_URL", "[COUNTRY_NAME]", item.safeUrl);
                String completeUrl = new ServiceUrls(activity.getApplicationContext()).resolveUrls(pageUrl).toLowerCase();
                // The expiry date goes with the URL as the task's second argument; the result
                // comes back to ShareUrlCallback.
                task.execute(completeUrl, item.expiryDate);
            }
        }
    }
}
