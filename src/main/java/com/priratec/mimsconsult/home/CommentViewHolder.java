/*
 * Holds the widgets of the shared comment row layout, each found once when the holder is built, so
 * CommentAdapter's binding reads fields instead of searching the view tree. One holder serves both
 * kinds of row: totalComments and totalCommentLayout make up the header, and mainLayout wraps the
 * comment itself. The adapter shows only one of those two layouts per row.
 */
package com.priratec.mimsconsult.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.mimsconsult.mims.com.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public final class CommentViewHolder extends RecyclerView.ViewHolder {

    public CommentViewHolder(View itemView) {
        super(itemView);
        // Each cast must match the widget type declared in the layout, or construction throws a
        // ClassCastException.
        name = (TextView) itemView.findViewById(R.id.tv_name);
        profession = (TextView) itemView.findViewById(R.id.tv_profession);
        workplace = (TextView) itemView.findViewById(R.id.tv_workplace);
        info = (HtmlTextView) itemView.findViewById(R.id.html_info_desc);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        likeCount = (TextView) itemView.findViewById(R.id.tv_likeCount);

        itemView.findViewById(R.id.tv_commentCount);

        thumbnail = (CircleImageView) itemView.findViewById(R.id.imgThumbnail);
        totalComments = (TextView) itemView.findViewById(R.id.tv_summary_total_comments);
        totalCommentLayout = (LinearLayout) itemView.findViewById(R.id.total_comment_layout);
        mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
        likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
        likeLabel = (TextView) itemView.findViewById(R.id.tv_like);
    }

    public TextView date;
    public TextView profession;
    public TextView workplace;
    public HtmlTextView info;
    public CircleImageView thumbnail;
    public TextView name;
    /**
     * Set by the adapter from the bound count and recomputed after each successful like request.
     */
    public TextView likeCount;

    public TextView totalComments;
    public LinearLayout totalCommentLayout;
    public LinearLayout mainLayout;

    /**
     * Its tag carries the row's like state, set on bind and flipped after a successful like
     * request.
     */
    public ImageView likeIcon;
    public TextView likeLabel;

}
