/*
 * Wraps a single Topic in a BaseModel, exposing it through a public field.
 */
package com.priratec.mimsconsult.community.model;

import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.item.BaseModel;

public class TopicWrapper extends BaseModel {
    public Topic topic;

    public TopicWrapper(Topic model) {
        this.topic = model;
    }
}
