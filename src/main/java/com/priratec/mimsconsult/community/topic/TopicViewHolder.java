/*
 * Fills one topic row of a RecyclerView list. bind looks up each child view, starts an
 * ImageLoadTask2 for the article image, and writes the title, date, author, counts and like state.
 * It then renders the topic description through a Mustache asset into a TopicDetailHTML5WebView.
 * Click and touch listeners receive this holder and the topic, and the package-private fields are
 * the state they share with it. sendLikeUpdate reads the like icon's tag, which bind sets, so bind
 * must run first.
 */
package com.priratec.mimsconsult.community.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.mimsconsult.community.task.LikeTopicTask;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.TopicDetailHTML5WebView;
import com.priratec.mimsconsult.services.ApiAction;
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
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

public final class TopicViewHolder extends RecyclerView.ViewHolder{

	private ImageView articleImageView;
	private TextView titleView;
	private TextView dateView;
	private TextView creatorNameView;
	private TextView sourceView;
    private TextView totalCommentsView;
    private TextView commentCountView;
    /**
     * Package-private, like context, likeView and likeImageView, so other classes in this package
     * can update the row.
     */
    TextView likeCountView;
    Context context;

    private LinearLayout commentLayout;
	private View rootView;
    
    TextView likeView;
    ImageView likeImageView;

    /**
     * Shared by all holders; it supplies web view ids on platforms that lack View.generateViewId.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);
    /**
     * Zero means no id has been assigned yet. On JELLY_BEAN_MR1 and later, an id is generated once
     * per holder and kept across binds.
     */
    private int webViewId = 0;
    private TopicDetailHTML5WebView webView;
    private Drawable defaultLikeDrawable;

	public TopicViewHolder(View view, Context context) {
		super(view);
        this.rootView = view;
        this.context = context;
        SessionPreferences sp = new SessionPreferences(context);
        // Captured from the inflated layout before bind changes the icon, so the unliked state can
        // restore the layout's original image.
        defaultLikeDrawable = ((ImageView) view.findViewById(R.id.img_like)).getDrawable();

	}

    final void sendLikeUpdate(Topic topic) {

        LikeTopicTask t = new LikeTopicTask(new TopicLikeCallback(this, topic), ApiAction.UPDATE_TOPIC_LIKE);

        SessionPreferences sp = new SessionPreferences(context);
        UserCredentials uc = sp.getUserProfile();
        // The arguments are email, token, claimed identifier, topic id and a flag. The flag is
        // "true" when the tag is "like black", meaning the topic is shown as not liked and this
        // request is a like. likeImageView is assigned in bind, so calling this before bind
        // throws.
        t.execute(new String[] {uc.email, uc.token, uc.claimedIdentifier, topic.id, Boolean.toString(likeImageView.getTag().equals("like black"))});
    }

	 public final void bind(Topic topic, int totalComments) {
		 	
        articleImageView = (ImageView) rootView.findViewById(R.id.img_article);
        // Hidden first so a recycled row whose topic has no image URL does not show the previous
        // image. It is shown again only for a non-empty URL, and the download fills it later.
        articleImageView.setVisibility(View.GONE);

        if(topic.imageUrl != null && !topic.imageUrl.equals("")) {
        	ImageLoadTask2 t = new ImageLoadTask2(this, topic.imageUrl, articleImageView);
        	t.execute();
            articleImageView.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(topic.title);

		dateView = (TextView) rootView.findViewById(R.id.tv_date);
		dateView.setText(AppUtils.formatRelativeDate(topic.createdOn, "dd MMM yyyy, hh:mm aa", context));

        creatorNameView = (TextView) rootView.findViewById(R.id.tv_creatorName);
        creatorNameView.setText("By " + topic.creator.displayName);
        
		sourceView = (TextView) rootView.findViewById(R.id.tv_source);
		if(topic.sharedInfo != null) {
			sourceView = (TextView) rootView.findViewById(R.id.tv_source);
			sourceView.setText(topic.sharedInfo.urlDomain);

		}

		totalCommentsView = (TextView) rootView.findViewById(R.id.tv_summary_total_comments);
		totalCommentsView.setText(Integer.toString(totalComments));

		commentCountView = (TextView) rootView.findViewById(R.id.tv_commentCount);
		commentCountView.setText(Integer.toString(topic.commentCount));
		
        likeImageView = (ImageView) rootView.findViewById(R.id.img_like);
		
		
		likeView = (TextView) rootView.findViewById(R.id.tv_like);

		commentCountView = (TextView) rootView.findViewById(R.id.tv_commentCount);

		likeCountView = (TextView) rootView.findViewById(R.id.tv_likeCount);
		likeCountView.setText(Integer.toString(topic.likeCount));
        
		commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
		commentLayout.setOnClickListener(new FocusCommentListener(this));

        ((TextView) rootView.findViewById(R.id.tv_like)).setOnClickListener(new LikeTextClickListener(this, topic));
        ImageView imgLike = (ImageView) rootView.findViewById(R.id.img_like);
        imgLike.setOnClickListener(new LikeImageClickListener(this, topic));
        
        // The tag records the state that sendLikeUpdate reads: "like red" for liked, "like black"
        // for not liked.
        if(topic.liked) {
        	imgLike.setImageResource(R.drawable.like_red_icon);
        	imgLike.setTag("like red");
        	likeView.setText("Unlike");
        	
    		likeCountView.setText(Integer.toString(topic.likeCount));
        } else {
        	imgLike.setImageDrawable(defaultLikeDrawable);
        	imgLike.setTag("like black");
        	likeView.setText("Like");
        }
        
        try {
        	// The template is read and compiled on every bind, and the reader is closed even if
        	// compiling fails.
        	BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("community-topic-detail.mustache")));

			 Template template;
			 try {
				 template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
			 } finally {
				 reader.close();
			 }

			 // Rendered with a null context, so only the template's static text is produced. The
			 // placeholders are then filled by plain string replacement.
			 String html = template.execute(null);
			 // Jsoup reduces the description HTML to the tags and attributes of the relaxed
			 // safelist before it is inserted.
			 html = html.replace("[MESSAGE]", Jsoup.clean(topic.description, Safelist.relaxed()));

			 html = html.replace("[URL]", null != topic.sharedInfo ? topic.sharedInfo.contentUrl : "");

            webView = new TopicDetailHTML5WebView(context, rootView);

	        // Before JELLY_BEAN_MR1, ids come from the shared counter, and a new one is taken on
	        // every bind.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            final int result = viewIdCounter.get();
	            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	            int newValue = result + 1;
	            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	            // For example, with the counter at 0x00FFFFFF, this holder takes 0x00FFFFFF and
	            // the counter wraps to 1. If another thread moved the counter between get and
	            // compareAndSet, webViewId keeps its previous value, which is 0 on a first bind.
	            if (viewIdCounter.compareAndSet(result, newValue)) {
	            	webViewId = result;
	            }
            } else {
				if(webViewId == 0) {
					webViewId = View.generateViewId();
				}
            }
	        
	        webView.setId(webViewId);
                           
            webView.getSettings().setJavaScriptEnabled(true);

            // Exposes WebAppInterfaceHandler to page scripts as the global object Android.
            webView.addJavascriptInterface(new WebAppInterfaceHandler(context, null), "Android");

            webView.setOutput(html);
            webView.reloadOutput();

            webView.setOnTouchListener(new MoveTouchListener(this));
            webView.setTag("webview");
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.html5Layout);
            webView.setHtml5Layout(layout);

            webView.relayoutIfUnmeasured();

            layout.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new ProgressHidingWebViewClient(this));


		} catch (Exception e) {
			// A failure anywhere in the web view part is only logged. The text, counts and like
			// state set above remain in place.
			e.printStackTrace();
		}
	}

}
