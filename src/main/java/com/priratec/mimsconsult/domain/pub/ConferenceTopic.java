/*
 * Builds a ConferenceTopic that links a conference id and a topic id, and parses the embedded
 * Topic map into a News. standardizeMap returns the input unchanged, so the string fields are cast
 * straight from the raw map.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;
import com.priratec.mimsconsult.home.MiddlewareType;

import java.util.HashMap;

public class ConferenceTopic extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String conferenceId;
    public String topicId;
    public News topic;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_CONFERENCE_ID = "ConferenceId";
    public static final String KEY_TOPIC_ID = "TopicId";
    public static final String KEY_TOPIC = "Topic";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }

    @Override
    public ConferenceTopic getInstance(HashMap<String, Object> map) {
        ConferenceTopic instance = new ConferenceTopic();
        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.id = (String) new_map.get(KEY_ID);
        instance.conferenceId = (String) new_map.get(KEY_CONFERENCE_ID);
        instance.topicId = (String) new_map.get(KEY_TOPIC_ID);

        // The News is created with PUB_MIDDLEWARE, so its getInstance skips the TopicFlag-based
        // source choice, which runs only for NONE, and the parsed topic carries that source. A
        // missing Topic makes News.standardizeMap throw NullPointerException.
        instance.topic = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap<String, Object>) new_map.get(KEY_TOPIC));

        return instance;
    }
}
