/*
 * Builds a SpecialReportTopic from a raw map that is used as given, since standardizeMap returns
 * its input. Besides reading the id fields, getInstance walks the SpecialReportTopicMappings list.
 * For each entry it parses the nested Topic map into a News item constructed with
 * MiddlewareType.PUB_MIDDLEWARE, and it collects these items in topicItems in list order.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;
import com.priratec.mimsconsult.home.MiddlewareType;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialReportTopic extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_SPECIAL_REPORT_ID = "SpecialReportId";
    public static final String KEY_TOPIC_ID = "TopicId";
    public static final String KEY_TOPIC = "Topic";
    public static final String KEY_SPECIAL_REPORT_TOPIC_MAPPING = "SpecialReportTopicMappings";

    public String id;
    public String specialReportId;
    public String topicId;
    /**
     * A fresh list is assigned on each getInstance call, holding one News per mapping entry.
     */
    public ArrayList<News> topicItems;

    public HashMap<String,Object> map = null;
    public HashMap<String,Object> new_map = null;

    @Override
    public SpecialReportTopic getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        SpecialReportTopic model = new SpecialReportTopic();
        this.map =map;
        model.new_map = standardizeMap(map);
        model.map =map;
        model.id = (String)new_map.get(KEY_ID);
        model.specialReportId = (String)new_map.get(KEY_SPECIAL_REPORT_ID);
        model.topicId = (String)new_map.get(KEY_TOPIC_ID);
        // The mapping list is read from new_map, which is the raw map itself here, so its entries
        // keep whatever types the input held.
        ArrayList<Object> data = (ArrayList<Object>) new_map.get(KEY_SPECIAL_REPORT_TOPIC_MAPPING);
        model.topicItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            HashMap<String,Object> hashMap = (HashMap<String, Object>) data.get(i);
            // Only the Topic sub-map of each mapping entry is parsed; the entry's other keys are
            // not read.
            News newsItem = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap<String, Object>)hashMap.get(KEY_TOPIC));
            model.topicItems.add(newsItem);
        }
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }
}
