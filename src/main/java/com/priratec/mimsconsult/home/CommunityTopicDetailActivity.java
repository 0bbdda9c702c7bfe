/*
 * Shows one community topic handed in as a serialized Topic extra: header text, an image fetched
 * by a background task, and the description rendered into a WebView from a Mustache asset
 * template. The topic is stored in a field in onCreate, and openComments and toggleLike both read
 * it later, so neither can run before onCreate. The like state on screen is carried by the heart
 * image's tag ("like red" or "like black"). toggleLike reads that tag to choose the request flag,
 * then flips it once the server answers with status 200.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.mimsconsult.community.task.LikeTopicTask;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CommunityTopicDetailActivity extends BaseAppCompatActivity {

    private static String COMMUNITY_TOPIC_KEY = "community_topic";

    /**
     * Extra key that carries the topic id to the comment screen opened by openComments.
     */
    public static String EXTRA_TOPIC_ID = "topic_id";

    private Toolbar toolbar;
    Context context;
    Topic topic = null;

    @Override
    protected final void transitionForward() {
        // Forward navigation slides the new screen in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected final void transitionBack() {
        // Back navigation uses no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_topic_detail_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        setTitle("");
        this.topic = (Topic) getIntent().getSerializableExtra(COMMUNITY_TOPIC_KEY);
        new StringBuilder("communityTopic:").append(this.topic.title).append(" , countLike:").append(Integer.toString(this.topic.likeCount));
        ImageView imageView = (ImageView) findViewById(R.id.img_article);
        // The image loads asynchronously, so the rest of the screen binds without waiting for it.
        TopicImageLoadTask imageLoadTask = new TopicImageLoadTask(this, this.topic.imageUrl, imageView);
        imageLoadTask.execute();

        TextView txtUserName = (TextView) findViewById(R.id.tv_title);
        txtUserName.setText(this.topic.title);

        TextView txtTitle = (TextView) findViewById(R.id.tv_date);
        txtTitle.setText(AppUtils.formatRelativeDate(this.topic.createdOn, "dd MMM yyyy, hh:mm aa", context));

        TextView txtCreatorName = (TextView) findViewById(R.id.tv_creatorName);
        txtCreatorName.setText("By " + this.topic.creator.displayName);

        final TextView txtLikeCount = (TextView) findViewById(R.id.tv_likeCount);
        txtLikeCount.setText(Integer.toString(this.topic.likeCount));

        TextView txtCommentCount = (TextView) findViewById(R.id.tv_commentCount);
        txtCommentCount.setText(Integer.toString(this.topic.commentCount));

        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so the template's scripts can call the handler exposed under the
        // name "Android".
        webSettings.setJavaScriptEnabled(true);
        WebAppInterfaceHandler webAppInterface = new WebAppInterfaceHandler(this, null);
        webView.addJavascriptInterface(webAppInterface, "Android");

        try {
            InputStream inputStream = getAssets().open("community-topic-detail.mustache");
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            Template tmpl;
            try {
                // Empty-string values count as false in sections. The template is then executed
                // with no data, and its dynamic parts are filled afterwards by plain text
                // replacement of placeholders.
                tmpl = Mustache.compiler().emptyStringIsFalse(true).compile(r);
            } finally {
                r.close();
            }
            String html = tmpl.execute(null);

            // The description goes through jsoup's relaxed safelist before it is spliced in, so
            // only the markup that list permits reaches the page.
            html = html.replace("[MESSAGE]", Jsoup.clean(this.topic.description, Safelist.relaxed()));
            // A topic without shared info gets an empty string here rather than a null.
            html = html.replace("[URL]", null != this.topic.sharedInfo ? this.topic.sharedInfo.contentUrl : "");
            // The asset base URL lets relative references in the template resolve to files bundled
            // in the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != this.topic.sharedInfo) {
            TextView txtSource = (TextView) findViewById(R.id.tv_source);
            txtSource.setText(this.topic.sharedInfo.urlDomain);
        }

        TextView like = (TextView) findViewById(R.id.tv_like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike();
            }
        });

        final ImageView likeImg = (ImageView) findViewById(R.id.img_like);

        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike();
            }
        });

        // A topic that is already liked starts with the red heart and the matching tag.
        if (this.topic.liked) {
            likeImg.setImageResource(R.drawable.like_red_icon);
            likeImg.setTag("like red");
            txtLikeCount.setText(Integer.toString(this.topic.likeCount));
        }
    }

    /**
     * Passes only the topic id, so the comment screen looks up the topic by that id.
     */
    final void openComments() {
        Intent intent = new Intent(this, CommunityTopicCommentActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, this.topic.id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * The views are looked up on every call, and the callback captures them as finals so it can
     * update them when the task reports back.
     */
    final void toggleLike() {
        final ImageView likeImage = (ImageView) findViewById(R.id.img_like);
        final TextView likeLabel = (TextView) findViewById(R.id.tv_like);
        final TextView likeCountView = (TextView) findViewById(R.id.tv_likeCount);

        LikeTopicTask likeTopicTask = new LikeTopicTask(new ServiceCallback() {
            @Override
            public void onResult(HashMap<String, String> result, ApiAction action) {
                result.get("RESPONSE_STRING");
                // Only a status of "200" changes the display; any other status leaves the heart,
                // label and count as they were.
                if (result.get("RESPONSE_STATUS").equals("200")) {
                    // The image tag holds the current like state; flip it and adjust the shown count
                    if (likeImage.getTag().toString().equals("like red")) {
                        likeImage.setImageResource(R.drawable.like_icon);
                        likeImage.setTag("like black");
                        // The count is derived from the original topic.likeCount, not from the
                        // text shown, so repeated toggles never drift. For example, a liked topic
                        // with 5 likes shows 4 after an unlike and 5 again after a re-like. An
                        // unliked topic with 5 shows 6 after a like and 5 after an unlike.
                        if (topic.liked) {
                            likeCountView.setText( Integer.toString(topic.likeCount - 1));
                        } else {
                            likeCountView.setText( Integer.toString(topic.likeCount));
                        }

                        likeLabel.setText("Like");
                    } else if (likeImage.getTag().toString().equals("like black")) {
                        likeImage.setImageResource(R.drawable.like_red_icon);
                        likeImage.setTag("like red");
                        if (topic.liked) {
                            likeCountView.setText( Integer.toString(topic.likeCount));
                        } else {
                            likeCountView.setText( Integer.toString(topic.likeCount +  1));
                        }
                        likeLabel.setText("Unlike");
                    }
                }
            }

            @Override
            public Context getApplicationContext() {
                // The task receives the activity itself as its context, not the application
                // context.
                return CommunityTopicDetailActivity.this;
            }
        }, ApiAction.UPDATE_TOPIC_LIKE);

        SessionPreferences sessionPreferences = new SessionPreferences(this.getApplicationContext());
        UserCredentials credentials = sessionPreferences.getUserProfile();
        // Arguments go in the order email, token, claimed identifier, topic id, flag. The flag is
        // "true" while the tag is "like black" (a request to like) and "false" while it is "like
        // red" (a request to unlike).
        likeTopicTask.execute(new String[] {credentials.email, credentials.token, credentials.claimedIdentifier, topic.id, Boolean.toString(likeImage.getTag().equals("like black"))});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button. Every other item falls through
            // to the superclass.
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
