/*
 * Routes a click on the like text to the holder's sendLikeUpdate for the topic given at
 * construction.
 */
package com.priratec.mimsconsult.community.topic;

import android.view.View;

import com.priratec.mimsconsult.domain.discussion.Topic;

final class LikeTextClickListener implements View.OnClickListener {
    private TopicViewHolder holder;
    private Topic topic;

    LikeTextClickListener(TopicViewHolder holder, Topic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        this.holder.sendLikeUpdate(this.topic);
    }
}
