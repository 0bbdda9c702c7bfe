/*
 * Click listener that asks the activity to focus its comment input when the holder's context is a
 * CommunityTopicDetailNewActivity; in any other context a click does nothing.
 */
package com.priratec.mimsconsult.community.topic;

import android.view.View;

import com.priratec.mimsconsult.community.CommunityTopicDetailNewActivity;

final class FocusCommentListener implements View.OnClickListener {
    private TopicViewHolder holder;

    FocusCommentListener(TopicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Compares exact class names, so unlike instanceof, a subclass of that activity does not
        // match.
        if (this.holder.context.getClass().getName().equals(CommunityTopicDetailNewActivity.class.getName())) {
            CommunityTopicDetailNewActivity activity = ((CommunityTopicDetailNewActivity) this.holder.context);
            activity.focusCommentInput();
        }
    }
}
