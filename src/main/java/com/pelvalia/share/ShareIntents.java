/*
 * Sends a share request to Facebook, Twitter or a generic text chooser, choosing by the URI's
 * service query parameter. The link, description and title are all read from the same URI's query
 * parameters. For Facebook, an in-app activity is used when a tracking id is configured, and the
 * mobile web share page otherwise. For Twitter, an installed client from a fixed package list is
 * preferred, with the web tweet intent as the fallback.
 */
package com.pelvalia.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvalia.ShareOnFacebookActivity;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.util.IntentUtils;
import com.pelvalia.util.Logger;

public class ShareIntents {

    private static final String TAG = ShareIntents.class.getSimpleName();

    /**
     * Packages checked for an ACTION_SEND text/plain handler before shareTwitter falls back to the
     * web.
     */
    private static final String[] TWITTER_PACKAGES = {
         "com.twitter.android",
         "com.seesmic",
         "com.thedeck.android.app",
         "com.handmark.tweetcaster",
         "com.handmark.tweetcaster.premium",
         "com.twidroid",
         "com.levelup.touiteur",
         "com.twidroydlegacy"
    };

    /**
     * A parameter missing from the URI is stored as a null value under its key.
     */
    private static Bundle buildExtras(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString("link", uri.getQueryParameter("link"));
        bundle.putString("description", uri.getQueryParameter("description"));
        bundle.putString("title", uri.getQueryParameter("title"));
        return bundle;
    }

    /**
     * The match ignores case, so service=Twitter goes to shareTwitter; a missing or unknown
     * service goes to shareDefault.
     */
    public static void share(Activity activity, Uri shareUri) {
        String service = shareUri.getQueryParameter("service");
        if ("facebook".equalsIgnoreCase(service)) {
            shareFacebook(activity, shareUri);
        } else if ("twitter".equalsIgnoreCase(service)) {
            shareTwitter(activity, shareUri);
        } else {
            shareDefault(activity, shareUri);
        }
    }

    private static void shareFacebookInBrowser(Activity activity, String linkToShare) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        linkToShare = Uri.encode(linkToShare);
        // NO_HISTORY keeps the browser page out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setData(Uri.parse("http://m.facebook.com/sharer.php?u=" + linkToShare));
        activity.startActivity(intent); 
    }

    private static void shareText(Activity activity, String subject, String text) {
        // open the dialog to choose the app to share via
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // This marks the share activity to be cleared from the task when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // A chooser is always shown, even when only one app can handle the share.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

    private static void shareTwitter(Activity activity, Uri shareUri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        String description = shareUri.getQueryParameter("description");
        String url = shareUri.getQueryParameter("link");

        // This is null when none of the listed packages can handle the intent.
        ResolveInfo info = IntentUtils.findActivityForAnyPackage(activity, intent, TWITTER_PACKAGES);

        StringBuilder messageBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(description)) {
            messageBuilder.append(description);
        }


        if (info == null) {
            // fall back to the web intent
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            Uri.Builder twitterIntent = Uri.parse("https://twitter.com/intent/tweet")
                    .buildUpon();
            if (!TextUtils.isEmpty(url)) {
                twitterIntent.appendQueryParameter("url", url);
            }
            twitterIntent.appendQueryParameter("hashtags", "layar");
            twitterIntent.appendQueryParameter("text", messageBuilder.toString());

            webIntent.setData(twitterIntent.build());
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(webIntent);
        } else {
            // try to share with a known app
            if (!TextUtils.isEmpty(url)) {
                messageBuilder.append(" ").append(url);
            }
            messageBuilder.append(" #layar");

            // The intent targets the found component directly, so no chooser appears.
            Intent chosen = IntentUtils.toComponentIntent(intent, info);
            chosen.putExtra(android.content.Intent.EXTRA_TEXT, messageBuilder.toString());
            activity.startActivity(chosen);
        }

    }

    private static void shareFacebook(Activity activity, Uri shareUri) {
        // Only the presence of a tracking id decides between the in-app activity and the browser.
        if (PlayerConfig.getInstance().getTrackingId() != null) {
            Intent intent = new Intent(activity, ShareOnFacebookActivity.class);
            intent.putExtras(buildExtras(shareUri));
            intent.putExtra("show_description", true);
            activity.startActivity(intent); 
        } else {
            Logger.debug(TAG, "There is no Facebook application id, starting browser to share.");
            String urlToShare = shareUri.getQueryParameter("link");
            shareFacebookInBrowser(activity, urlToShare);
        }
    }

    private static void shareDefault(Activity activity, Uri shareUri) {
        String description = shareUri.getQueryParameter("description");
        String text = description + " " + shareUri.getQueryParameter("link");

        // The description is used both as the subject and at the start of the text.
        shareText(activity, description, text);
    }
}
