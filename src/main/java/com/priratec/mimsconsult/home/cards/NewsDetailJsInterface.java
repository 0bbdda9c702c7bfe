/*
 * Bridges share requests from the article page's JavaScript to Android activities, keyed by the
 * sharing name. "email" opens EmailActivity and "all" opens ShareActivity, both with monographData
 * and the post URL. "twitter" opens the web tweet intent. Any other name sends plain text to that
 * app's package.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priratec.mimsconsult.EmailActivity;
import com.priratec.mimsconsult.MenuSection;
import com.priratec.mimsconsult.home.ShareActivity;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;

import java.util.HashMap;
import java.util.Map;

final class NewsDetailJsInterface extends WebAppInterfaceHandler {
    private NewsDetailHolder holder;

    public NewsDetailJsInterface(NewsDetailHolder holder, Context c, Map data) {
        super(c, data);
        this.holder = holder;
    }

    @Override
    protected final void shareContent(String sharing, String postUrl) {
        HashMap<String, String> list = new HashMap<>();
        if (sharing.equals("email")) {

            // Activities are started from holder.context, the Activity that hosts the card.
            Intent intent = new Intent(holder.context, EmailActivity.class);
            intent.putExtra(EmailActivity.EXTRA_PARAMS, (HashMap) monographData);
            intent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.NEWS);
            intent.putExtra(EmailActivity.EXTRA_SHARE_URL, postUrl);

            holder.context.startActivity(intent);

        } else if (sharing.equals("all")) {
            Intent shareMenu = new Intent(holder.context, ShareActivity.class);
            shareMenu.putExtra(ShareActivity.SHARE_URL_KEY, postUrl);
            shareMenu.putExtra(ShareActivity.DATA_KEY, (HashMap) monographData);
            holder.context.startActivity(shareMenu);
        } else {
            // Name-to-package lookup, used only by the final plain-text branch.
            list.put("facebook", "com.facebook.katana");
            list.put("twitter", "com.twitter.android");
            list.put("whatsapp", "com.whatsapp");
            list.put("weibo", "com.sina.weibo");
            if (sharing.equals("twitter")) {
                String tweetUrl = "https://twitter.com/intent/tweet?url=";
                // Uri.encode keeps the post URL's own query characters inside the single url
                // parameter.
                Uri uri = Uri.parse(tweetUrl + Uri.encode(postUrl));
                holder.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Intent newIntent = new Intent();
                newIntent.setAction(Intent.ACTION_SEND);
                // Message text is the built article message, a colon, then the post URL; a missing
                // Title throws NullPointerException.
                newIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildArticleMessage(monographData.get("Title").toString()) + ":" + postUrl);
                newIntent.setType("text/plain");
                // Limits delivery to the named app; an unlisted name yields a null package, which
                // leaves the target unrestricted.
                newIntent.setPackage(list.get(sharing));

                holder.context.startActivity(newIntent);
            }
        }
    }
}
