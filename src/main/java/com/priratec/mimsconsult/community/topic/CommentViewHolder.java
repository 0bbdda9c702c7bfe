/*
 * Shows one comment row in a RecyclerView and lets the user like or unlike it. The adapter must
 * call setComment, and setHideSeparator if needed, before bind, because bind reads both fields.
 * bind looks up the row's views, fills them from the comment, starts a profile picture download
 * and wires the like icon and label to toggleLike. toggleLike sends the requested like state
 * through LikeCommentTask and, on a 200 status, flips the icon, tag, label and count. The tag
 * string on the like icon is the shared state recording what the row currently shows.
 */
package com.priratec.mimsconsult.community.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.mimsconsult.community.task.LikeCommentTask;
import com.priratec.mimsconsult.domain.discussion.Comment;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import de.hdodenhof.circleimageview.CircleImageView;

import in.mimsconsult.mims.com.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.util.HashMap;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    Context context;
    /**
     * Null until setComment is called; bind dereferences it at once.
     */
    Comment comment = null;
    /**
     * Defaults to false, so the separator line shows unless the adapter turns it off.
     */
    private boolean hideSeparator;
    /**
     * Created in the constructor; toggleLike reads the user's credentials from it.
     */
    private SessionPreferences session = null;

    private CircleImageView thumbnailView;
    private TextView nameView;
    private TextView professionView;
    private TextView workplaceView;
    private TextView dateView;
    private HtmlTextView descriptionView;
    /**
     * Assigned in bind; its tag, "like red" or "like black", is the like state the row displays,
     * read and flipped by toggleLike.
     */
    ImageView likeIcon;
    TextView likeLabel;
    TextView likeCountView;
    private LinearLayout separatorLine;

    public CommentViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        session = new SessionPreferences(context);
        // Only the thumbnail is found here; the other views are looked up again on every bind.
        thumbnailView = (CircleImageView)itemView.findViewById(R.id.imgThumbnail);
    }

    public final void bind() {
        // The download runs in the background, and the bitmap is set later on the UI thread; a
        // failed download sets a null bitmap and clears the image.
        new ImageLoadTask(this, comment.creator.profilePictureUrl, thumbnailView).execute(new String[0]);
        nameView = (TextView)itemView.findViewById(R.id.tv_name);
        professionView = (TextView)itemView.findViewById(R.id.tv_profession);
        workplaceView = (TextView)itemView.findViewById(R.id.tv_workplace);
        dateView = (TextView)itemView.findViewById(R.id.tv_date);
        descriptionView = (HtmlTextView)itemView.findViewById(R.id.html_info_desc);
        likeIcon = (ImageView)itemView.findViewById(R.id.img_like);
        likeLabel = (TextView)itemView.findViewById(R.id.tv_like);
        likeCountView = (TextView)itemView.findViewById(R.id.tv_likeCount);
        separatorLine = (LinearLayout)itemView.findViewById(R.id.line);

        nameView.setText(this.comment.creator.displayName);
        professionView.setText(this.comment.creator.profession);
        workplaceView.setText(this.comment.creator.workPlace);
        dateView.setText(AppUtils.formatRelativeDate(this.comment.commentedOn, "dd MMM yyyy, hh:mm aa", this.context));
        likeCountView.setText(Integer.toString(this.comment.likeCount));
        // Both branches set visibility, because a recycled holder otherwise keeps whatever its
        // previous bind left.
        if (this.hideSeparator) {
            separatorLine.setVisibility(View.GONE);
        } else {
            separatorLine.setVisibility(View.VISIBLE);
        }
        // HtmlHttpImageGetter lets images referenced in the comment's HTML load into the text
        // view.
        descriptionView.setHtml(this.comment.message, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(descriptionView));

        // The initial icon, tag and label come from the server's liked flag; after that, the tag
        // rather than comment.liked tracks what is shown.
        if (this.comment.liked) {
            likeIcon.setImageResource(R.drawable.like_red_icon);
            likeIcon.setTag("like red");
            likeLabel.setText("Unlike");
        } else {
            likeIcon.setImageResource(R.drawable.like_icon);
            likeIcon.setTag("like black");
            likeLabel.setText("Like");
        }
        // Both click listeners are replaced on every bind and read the holder's comment field at
        // click time, so they act on whatever comment was bound last.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(comment);

            }
        });
        likeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(comment);
            }
        });
    }

    public final void setComment(Comment comment) {
        this.comment = comment;
    }

    public final void setHideSeparator(boolean hideSeparator) {
        this.hideSeparator = hideSeparator;
    }

    /**
     * Asks the server for the opposite of the state the icon shows, and changes the row only after
     * the server answers.
     */
    final void toggleLike(final Comment comment) {
        LikeCommentTask task = new LikeCommentTask(new ServiceCallback() {
            @Override
            public final void onResult(HashMap<String, String> response, ApiAction requestType) {
                // Any status other than "200" leaves the row unchanged.
                if( response.get("RESPONSE_STATUS").equals("200") ) {

                    // Counts are always derived from the comment's loaded likeCount and liked,
                    // never stored back. With 5 likes and liked true, unliking shows 4 and liking
                    // again shows 5; with liked false, liking shows 6 and unliking shows 5.
                    if (likeIcon.getTag().toString().equals("like red")) {
                        likeIcon.setImageResource(R.drawable.like_icon);
                        likeIcon.setTag("like black");
                        if (comment.liked) {
                            likeCountView.setText(Integer.toString(comment.likeCount - 1));
                        } else {
                            likeCountView.setText(Integer.toString(comment.likeCount));
                        }
                        likeLabel.setText("Like");
                    } else {
                        if (likeIcon.getTag().toString().equals("like black")) {
                            likeIcon.setImageResource(R.drawable.like_red_icon);
                            likeIcon.setTag("like red");
                            if (comment.liked) {
                                likeCountView.setText(Integer.toString(comment.likeCount));
                            } else {
                                likeCountView.setText(Integer.toString(comment.likeCount + 1));
                            }
                            likeLabel.setText("Unlike");
                        }
                    }
                }
            }

            @Override
            public final Context getApplicationContext() {
                // The task uses this context to build ServiceUrls.
                return context;
            }
        }, ApiAction.UPDATE_COMMENT_LIKE);
        // Passed in the order LikeCommentTask reads them; the mode is "true" when the icon shows
        // black, which requests a like, and "false" otherwise.
        UserCredentials credentials = this.session.getUserProfile();
        task.execute(new String[] {
                credentials.email,
                credentials.token,
                credentials.claimedIdentifier,
                comment.id,
                Boolean.toString(likeIcon.getTag().equals("like black"))
        });
    }
}
