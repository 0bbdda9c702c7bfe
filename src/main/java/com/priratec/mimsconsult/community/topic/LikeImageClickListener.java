/*
 * Forwards a click to the holder's sendLikeUpdate with the topic captured at construction, so this
 * listener always acts on that topic.
 */
package com.priratec.mimsconsult.community.topic;

import android.view.View;

import com.priratec.mimsconsult.domain.discussion.Topic;

final class LikeImageClickListener implements View.OnClickListener {
    private TopicViewHolder holder;
    private Topic topic;

    LikeImageClickListener(TopicViewHolder holder, Topic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        this.holder.sendLikeUpdate(this.topic);
    }
}
