/*
 * Holds one row view and, according to the view type, wraps it in one of three sub-holders:
 * TopicViewHolder for KIND_ONE, CommentViewHolder for KIND_TWO and CommunityViewHolder for
 * KIND_THREE.
 */
package com.priratec.mimsconsult.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priratec.mimsconsult.community.model.TopicKind;
import com.priratec.mimsconsult.community.topic.CommentViewHolder;
import com.priratec.mimsconsult.community.topic.TopicViewHolder;
import com.priratec.mimsconsult.home.cards.CommunityViewHolder;

public final class CommunityTopicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only the field matching the view type is set and the others stay null, so callers must use
     * the field for the row's kind.
     */
    CommentViewHolder commentView;
    CommunityViewHolder listItemView;
    TopicViewHolder sectionHeader;



    public CommunityTopicViewHolder(View view, int viewType, Context context) {
        super(view);

        Integer type;

        type = TopicKind.KIND_ONE;
        if (viewType == type.intValue()) {
            sectionHeader = new TopicViewHolder(view, context);
        } else {
            type = TopicKind.KIND_TWO;
            if (viewType == type.intValue()) {
                commentView = new CommentViewHolder(view, context);
            } else {
                type = TopicKind.KIND_THREE;
                if (viewType == type.intValue()) {
                    listItemView = new CommunityViewHolder(view, context);
                }
            }
        }
    }
}
