/*
 * Handles the server's answer to a topic like update. On a 200 status it flips the holder's like
 * icon, the icon's tag, the like text and the count. The icon's tag, "like red" or "like black",
 * records what the row shows and decides the direction of the flip. Counts come from the topic's
 * loaded likeCount and liked flag, never stored back, so repeated toggles return to the same
 * numbers.
 */
package com.priratec.mimsconsult.community.topic;

import android.content.Context;

import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

final class TopicLikeCallback implements ServiceCallback {
    private TopicViewHolder holder;
    private Topic topic;

    TopicLikeCallback(TopicViewHolder holder, Topic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onResult(HashMap<String, String> r, ApiAction requestType) {
        r.get("RESPONSE_STRING");
        // Any other status leaves the row as it was.
        if (r.get("RESPONSE_STATUS").equals("200")) {
            if (this.holder.likeImageView.getTag().toString().equals("like red")) {
                this.holder.likeImageView.setImageResource(R.drawable.like_icon);
                this.holder.likeImageView.setTag("like black");
                // With likeCount 7, liked true shows 6 after an unlike; liked false means this row
                // was liked locally, so unliking shows 7 again.
                if (this.topic.liked) {
                    this.holder.likeCountView.setText(Integer.toString(this.topic.likeCount - 1));
                } else {
                    this.holder.likeCountView.setText(Integer.toString(this.topic.likeCount));
                }
                this.holder.likeView.setText("Like");
            } else if (this.holder.likeImageView.getTag().toString().equals("like black")) {
                this.holder.likeImageView.setImageResource(R.drawable.like_red_icon);
                this.holder.likeImageView.setTag("like red");
                // With likeCount 7, liked true means an earlier local unlike is being undone, so 7
                // shows; liked false shows 8.
                if (this.topic.liked) {
                    this.holder.likeCountView.setText(Integer.toString(this.topic.likeCount));
                } else {
                    this.holder.likeCountView.setText(Integer.toString(this.topic.likeCount + 1));
                }
                this.holder.likeView.setText("Unlike");
            }
        }
    }

    @Override
    public final Context getApplicationContext() {
        // The like task resolves its service URL from this context.
        return this.holder.context;
    }
}
