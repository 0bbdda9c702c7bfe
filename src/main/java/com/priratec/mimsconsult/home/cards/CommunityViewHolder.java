/*
 * Holds one discussion-topic row: title, date, like count, comment count and an image, exposed
 * through getters so a caller can fill them. A tap anywhere on the row passes the holder's current
 * item to the hosting activity's openTopic. The context must therefore be a
 * BaseAppCompatCommunityListActivity, or the tap throws ClassCastException.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.BaseAppCompatCommunityListActivity;

import in.mimsconsult.mims.com.R;

public final class CommunityViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    /**
     * This field is assigned from outside the class. The click handler reads it at tap time, so a
     * row tapped before it is set passes null to openTopic.
     */
    public Topic item;
    private TextView titleView;
    private TextView dateView;
    private TextView likeCountView;
    private TextView commentCountView;
    private ImageView imageView;

    public CommunityViewHolder(View view, final Context context) {
        super(view);
        rootView = view;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseAppCompatCommunityListActivity) context).openTopic(item);
            }
        });

        // Each view is looked up once here and kept in a field. The getters below only return
        // these fields.
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        likeCountView = (TextView) rootView.findViewById(R.id.tv_likeCount);
        commentCountView = (TextView) rootView.findViewById(R.id.tv_commentCount);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        rootView.findViewById(R.id.webview);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getLikeCountView() {
        return likeCountView;
    }

    public TextView getCommentCountView() {
        return commentCountView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
