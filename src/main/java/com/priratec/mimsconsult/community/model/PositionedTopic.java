/*
 * Pairs a Topic with an int position, both public fields set by the constructor, as one BaseModel
 * item.
 */
package com.priratec.mimsconsult.community.model;

import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.item.BaseModel;

public class PositionedTopic extends BaseModel {
    public Topic topic;
    public int position;

    public PositionedTopic(Topic model, int position) {
        this.topic = model;
        this.position = position;
    }
}
