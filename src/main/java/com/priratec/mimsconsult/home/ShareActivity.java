/*
 * Shows a share screen for a link, either promoting the app or sharing an article, and sends that
 * link to Facebook, Twitter, WhatsApp, Weibo or email. onCreate reads the link and optional
 * article data from the launching intent, wires each icon and label to shareToApp or to
 * EmailActivity, and makes a row visible for each app in its package map that answers a plain-text
 * send intent on the device. shareToApp picks the channel by package name. A Facebook share stores
 * a lifecycle helper and a callback in fields so that onActivityResult can route the dialog's
 * result back, which works only after shareToApp has run.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.EmailActivity;
import com.priratec.mimsconsult.MenuSection;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseAppCompatActivity{
    private Toolbar toolbar;
    /**
     * Link to share, read from the SHARE_URL_KEY extra and then passed through
     * ServiceUrls.resolveUrls in onCreate; every channel sends this value.
     */
    String shareUrl;
    /**
     * Article fields from the DATA_KEY extra. It is null when the caller passed none, which
     * switches contentSection to SETTINGS and leaves the sent message with an empty headline.
     */
    Map articleData;
    public static String SHARE_URL_KEY = "Share_url";
    public static String DATA_KEY = "data";
    /**
     * Stays null until a Facebook share starts, and onActivityResult skips result routing while it
     * is null.
     */
    com.facebook.UiLifecycleHelper callbackManager;
    com.facebook.widget.FacebookDialog.Callback shareCallback;
    /**
     * Email type handed to EmailActivity: NEWS by default, SETTINGS when no article data arrived.
     */
    MenuSection contentSection = MenuSection.NEWS;

    // Shares the current link through the app with the given package name.
    private void shareToApp(String packageName) {
        if(packageName.equals("com.facebook.katana")) {
            com.facebook.widget.FacebookDialog shareContent = new com.facebook.widget.FacebookDialog.ShareDialogBuilder(ShareActivity.this).setLink(shareUrl).build();

            // Created before the dialog is presented so that onActivityResult can hand the
            // dialog's result back to it.
            callbackManager = new com.facebook.UiLifecycleHelper(ShareActivity.this, null);
            shareCallback = new com.facebook.widget.FacebookDialog.Callback() {
                @Override
                public void onComplete(com.facebook.widget.FacebookDialog.PendingCall call, Bundle data) {

                }

                @Override
                public void onError(com.facebook.widget.FacebookDialog.PendingCall call, Exception error, Bundle data) {

                }

            };
            callbackManager.trackPendingDialogCall(shareContent.present());
        } else {
            if (packageName.equals("com.twitter.android")) {
                // Twitter gets a web intent URL with the link percent-encoded as its url
                // parameter. It is opened by whatever handles VIEW for that URL, not by a send
                // intent tied to the package.
                String tweetUrl =
                        "https://twitter.com/intent/tweet?url=" + Uri.encode(shareUrl);
                Uri uri = Uri.parse(tweetUrl);
                ShareActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                String headline = "";
                if(articleData != null) {
                    // Title is preferred, and HeadlineBait is used only when Title is the empty
                    // string. Either one goes through AppUtils.buildArticleMessage.
                    if(articleData.get("Title").equals(""))
                        headline = AppUtils.buildArticleMessage(articleData.get("HeadlineBait").toString());
                    else
                        headline = AppUtils.buildArticleMessage(articleData.get("Title").toString());
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // For example, a built headline H and link L give "H:L"; with no article data the
                // text is just ":L".
                String message = headline + ":" + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                // setPackage sends the intent straight to that app with no chooser, so
                // startActivity throws ActivityNotFoundException if the package has no matching
                // activity.
                intent.setPackage(packageName);
                ShareActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public final void transitionForward() {
        // Entering slides the screen down, and transitionBack uses the matching up animations.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public final void transitionBack() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share callback when a share dialog was opened.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data, shareCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised here, before shareToApp can build any Facebook dialog.
        com.facebook.Settings.sdkInitialize(getApplicationContext());
        com.facebook.AppEventsLogger.activateApp(this.getApplication());
        setContentView(R.layout.share_activity_layout);
        String callerType = getIntent().getStringExtra("caller");
        LinearLayout shareMimsAppLayout = (LinearLayout) findViewById(R.id.share_mims_app_layout);
        LinearLayout shareArticleLayout = (LinearLayout) findViewById(R.id.share_article_layout);
        TextView mimsTitle = (TextView) findViewById(R.id.tv_sharing_mims_title);
        // Swaps one word in the layout's title text at runtime, and the next view's description
        // gets the same replace.
        mimsTitle.setText(mimsTitle.getText().toString().replace("MEDIX", "CEDIX"));
        TextView mimsDesc = (TextView) findViewById(R.id.tv_sharing_mims_desc);
        mimsDesc.setText(mimsDesc.getText().toString().replace("MEDIX", "CEDIX"));
        // Any caller extra, whatever its value, shows the app-sharing panel; without it the
        // article panel is shown.
        if(callerType != null) {
            shareMimsAppLayout.setVisibility(View.VISIBLE);
            shareArticleLayout.setVisibility(View.GONE);
        } else {
            shareMimsAppLayout.setVisibility(View.GONE);
            shareArticleLayout.setVisibility(View.VISIBLE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        shareUrl = getIntent().getStringExtra(SHARE_URL_KEY);
        shareUrl = new ServiceUrls(getApplicationContext()).resolveUrls(shareUrl);
        // The value is cast to HashMap, so the extra must be a serialized HashMap or absent, or
        // the cast throws.
        articleData = (HashMap) getIntent().getSerializableExtra(DATA_KEY);
        if(articleData == null){
            contentSection = MenuSection.SETTINGS;
        }

        ImageView fb = (ImageView) findViewById(R.id.img_facebook);
        // Each app has an icon and a label, and both trigger the same share action.
        fb.setOnClickListener(view -> shareToApp("com.facebook.katana"));

        TextView facebook = (TextView) findViewById(R.id.tv_facebook);
        facebook.setOnClickListener(view -> shareToApp("com.facebook.katana"));

        ImageView twitter = (ImageView) findViewById(R.id.img_twitter);
        twitter.setOnClickListener(view -> shareToApp("com.twitter.android"));

        TextView twitterText = (TextView) findViewById(R.id.tv_twitter);
        twitterText.setOnClickListener(view -> shareToApp("com.twitter.android"));

        ImageView whatsapp = (ImageView) findViewById(R.id.img_whatsapp);
        whatsapp.setOnClickListener(view -> shareToApp("com.whatsapp"));

        TextView whatsappText = (TextView) findViewById(R.id.tv_whatsapp);
        whatsappText.setOnClickListener(view -> shareToApp("com.whatsapp"));

        ImageView weibo = (ImageView) findViewById(R.id.img_weibo);
        weibo.setOnClickListener(view -> shareToApp("com.sina.weibo"));

        TextView weiboText = (TextView) findViewById(R.id.tv_weibo);
        weiboText.setOnClickListener(view -> shareToApp("com.sina.weibo"));

        ImageView email = (ImageView) findViewById(R.id.img_email);
        email.setOnClickListener(view -> {
            // articleData may be null here. EmailActivity receives it together with the section
            // and the resolved link.
            Intent intent = new Intent(ShareActivity.this, EmailActivity.class);
            intent.putExtra(EmailActivity.EXTRA_PARAMS, (HashMap) articleData);
            intent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, contentSection);
            intent.putExtra(EmailActivity.EXTRA_SHARE_URL, shareUrl);
            startActivity(intent);
        });

        TextView emailText = (TextView) findViewById(R.id.tv_email);
        emailText.setOnClickListener(view -> {
            Intent intent = new Intent(ShareActivity.this, EmailActivity.class);
            intent.putExtra(EmailActivity.EXTRA_PARAMS, (HashMap) articleData);
            intent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, contentSection);
            intent.putExtra(EmailActivity.EXTRA_SHARE_URL, shareUrl);
            startActivity(intent);
        });

        ImageView close = (ImageView) findViewById(R.id.img_close);
        close.setOnClickListener(view -> {
            finish();
        });

        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_SEND);
        newIntent.setType("text/plain");
        // Lists activities that accept a plain-text send in the default category; their package
        // names decide which app rows become visible below.
        List<ResolveInfo> listOfActivities = getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
        HashMap<CharSequence, String> apps = new HashMap<>();

        // Locale check fixed at build time
        if (!"IN".equals("CN"))
        {
            apps.put(AppUtils.facebookName, "com.facebook.katana");
            apps.put(AppUtils.twitterName, "com.twitter.android");
            apps.put(AppUtils.whatsappName, "com.whatsapp");
        }
        else
        {
            apps.put(AppUtils.weiboName, "com.sina.weibo");
        }

        // Labels already handled, so several activities from one package make its row visible only
        // once.
        ArrayList<String> list = new ArrayList<String>();

        for (ResolveInfo listOfActivity : listOfActivities) {
            String packageName = listOfActivity.activityInfo.packageName;
            // For an activity whose package is a value in apps, the matching entry's label is
            // recorded, its row is made visible, and the entry loop stops. For example, two
            // WhatsApp activities give one list entry and one visible row.
            if (apps.containsValue(packageName)) {
                for (Map.Entry<CharSequence, String> entry : apps.entrySet()) {
                    if (entry.getValue().equals(packageName)) {
                        if (!list.contains(entry.getKey().toString())) {
                            list.add(entry.getKey().toString());
                            if (entry.getKey().toString().equals(AppUtils.facebookName)) {
                                LinearLayout fbLayout = (LinearLayout) findViewById(R.id.facebook_layout);
                                fbLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            if (entry.getKey().toString().equals(AppUtils.twitterName)) {
                                LinearLayout twitterLayout = (LinearLayout) findViewById(R.id.twitter_layout);
                                twitterLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            if (entry.getKey().toString().equals(AppUtils.whatsappName)) {
                                LinearLayout whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp_layout);
                                whatsappLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            if (entry.getKey().toString().equals(AppUtils.weiboName)) {
                                LinearLayout weiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
                                weiboLayout.setVisibility(View.VISIBLE);
                            }
                            // Ends the entry scan after the first unseen match, including the
                            // Weibo case, which has no break of its own.
                            break;
                        }
                    }
                }
            }
        }
        if ("IN".equals("CN"))
        {
            LinearLayout weiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
            weiboLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_activity, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The exit item closes the screen like the close icon does; other items go to the base
        // class.
        if(id == R.id.menu_exit) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
