/*
 * Shows a discussion's comments in a RecyclerView, with a header row at position 0 holding the
 * comment count and one row per comment after it. Every row inflates the same layout and shows one
 * of its two sections. Tapping a row's like icon or label calls sendLike, which posts the opposite
 * of the current state through LikeCommentTask and updates the row only after a 200 reply. The
 * like icon's tag is the row's live like state: onBindViewHolder seeds it from the comment and the
 * callback flips it.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.mimsconsult.community.task.LikeCommentTask;
import com.priratec.mimsconsult.domain.discussion.Comment;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

import java.util.ArrayList;
import java.util.HashMap;

public final class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list; row n shows item n - 1 because row 0 is the header.
     */
    private ArrayList<Comment> items;
    /**
     * Package-visible so CommentImageLoadTask can read it; it is also handed to the like task as
     * its context.
     */
    Context context;
    /**
     * Read once at construction; its email, token and claimed identifier go with every like
     * request.
     */
    private UserCredentials user;

    public CommentAdapter(Context context, ArrayList<Comment> moreItems) {
        items = moreItems;
        this.context = context;
        user = new SessionPreferences(this.context).getUserProfile();
    }

    final void sendLike(final CommentViewHolder holder, final Comment comment) {
        final LikeCommentTask task = new LikeCommentTask(new ServiceCallback() {
            @Override
            public void onResult(HashMap<String, String> data, ApiAction action) {
                // Any status other than "200" leaves the row untouched, so the icon keeps its old
                // state.
                if (data.get("RESPONSE_STATUS").equals("200")) {
                    // The tag, not comment.liked, decides the direction, because this adapter does
                    // not change comment.liked after binding.
                    if (holder.likeIcon.getTag().toString().equals(STATE_LIKED)) {
                        holder.likeIcon.setImageResource(R.drawable.like_icon);
                        holder.likeIcon.setTag(STATE_NOT_LIKED);

                        // The shown count is always derived from the bound likeCount, not from the
                        // current text, so repeated taps do not drift. With likeCount 5 and liked
                        // true, unliking shows 4 and liking again shows 5. With liked false,
                        // liking shows 6 and unliking shows 5.
                        if (comment.liked) holder.likeCount.setText(Integer.toString(comment.likeCount - 1));
                        else holder.likeCount.setText(Integer.toString(comment.likeCount));

                        holder.likeLabel.setText("Like");
                    } else if (holder.likeIcon.getTag().toString().equals(STATE_NOT_LIKED)) {
                        holder.likeIcon.setImageResource(R.drawable.like_red_icon);
                        holder.likeIcon.setTag(STATE_LIKED);

                        if (comment.liked) holder.likeCount.setText(Integer.toString(comment.likeCount));
                        else holder.likeCount.setText(Integer.toString(comment.likeCount + 1));

                        holder.likeLabel.setText("Unlike");
                    }
                }
            }

            @Override
            public Context getApplicationContext() {
                return context;
            }
        }, ApiAction.UPDATE_COMMENT_LIKE);

        // "true" when the row is currently not liked, so the flag carries the requested new state;
        // it is read from the tag before any reply arrives.
        final String S = Boolean.toString(holder.likeIcon.getTag().equals(STATE_NOT_LIKED));
        task.execute(new String[] {user.email, user.token, user.claimedIdentifier, comment.id, S});
    }

    @Override
    public final int getItemCount() {
        // One more than the comment count for the header row, so 3 comments give 4 rows.
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds CommentViewHolder, so the cast holds.
        final CommentViewHolder holdr = (CommentViewHolder) holder;

        // Holders are recycled between header and comment rows, so each branch sets the visibility
        // of both sections.
        if (position == 0) {
            holdr.totalComments.setText(Integer.toString(items.size()));
            holdr.mainLayout.setVisibility(View.GONE);
            holdr.totalCommentLayout.setVisibility(View.VISIBLE);
        } else {
            final Comment comment = items.get(position - 1);
            holdr.name.setText(comment.creator.firstName + " " + comment.creator.lastName);
            holdr.profession.setText(comment.creator.profession);
            holdr.workplace.setText(comment.creator.workPlace);
            // The message is rendered as HTML, with embedded images fetched by a getter tied to
            // this text view.
            holdr.info.setHtml(comment.message, (new HtmlHttpImageGetter(holdr.info)));
            holdr.likeCount.setText(Integer.toString(comment.likeCount));
            holdr.date.setText(AppUtils.formatRelativeDate(comment.commentedOn, "dd MMM yyyy, hh:mm aa", context));

            holdr.mainLayout.setVisibility(View.VISIBLE);
            holdr.totalCommentLayout.setVisibility(View.GONE);

            // Icon, tag and label are reset on every bind, otherwise a recycled holder would keep
            // another comment's like state.
            if (comment.liked) {
                holdr.likeIcon.setImageResource(R.drawable.like_red_icon);
                holdr.likeIcon.setTag(STATE_LIKED);
                holdr.likeLabel.setText("Unlike");
            } else {
                holdr.likeIcon.setImageResource(R.drawable.like_icon);
                holdr.likeIcon.setTag(STATE_NOT_LIKED);
                holdr.likeLabel.setText("Like");
            }

            // Listeners are replaced on every bind so they capture this row's comment; the icon
            // and the label trigger the same request.
            holdr.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    sendLike(holdr, comment);
                }
            });

            holdr.likeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendLike(holdr, comment);
                }
            });

            // A download starts on each bind; the task holds the thumbnail view weakly and sets
            // whatever bitmap it gets, including null.
            final CommentImageLoadTask load = new CommentImageLoadTask(this, comment.creator.profilePictureUrl, holdr.thumbnail);
            load.execute();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both header and comment rows, so viewType is not used.
        View itemView = LayoutInflater.from(context).inflate(R.layout.community_topic_detail_row_layout, parent, false);
        return new CommentViewHolder(itemView);
    }

    /**
     * The like logic compares tags against these strings with equals, so binding and the callback
     * must use exactly these values.
     */
    private static String STATE_LIKED = "like red";
    private static String STATE_NOT_LIKED = "like black";
}
