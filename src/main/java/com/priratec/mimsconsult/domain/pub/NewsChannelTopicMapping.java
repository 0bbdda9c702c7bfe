/*
 * Builds a record that links a channel id to an optional nested NewsChannel, starting from a raw
 * map. standardizeMap stringifies Id and MIMSChannelId and passes MIMSChannel through untouched.
 * getInstance then reads the ids and, when the nested channel map is present, hands its parsing to
 * NewsChannel.getInstance.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class NewsChannelTopicMapping extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_MIMS_CHANNEL_ID = "MIMSChannelId";
    public static final String KEY_MIMS_CHANNEL = "MIMSChannel";

    public String id;
    public String MIMSChannelId;
    public NewsChannel newsChannel;

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public NewsChannelTopicMapping getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        NewsChannelTopicMapping model = new NewsChannelTopicMapping();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;
        model.id = (String) new_map.get(KEY_ID);
        model.MIMSChannelId = (String) new_map.get(KEY_MIMS_CHANNEL_ID);
        // The nested channel is built only when a value is present, so newsChannel stays null
        // otherwise; the value is cast to a HashMap before parsing.
        if (new_map.get(KEY_MIMS_CHANNEL) != null) {
            model.newsChannel = new NewsChannel().getInstance((HashMap<String, Object>) new_map.get(KEY_MIMS_CHANNEL));
        }
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> dictMap = new HashMap<>();
        String strId = "";
        if (map.containsKey(KEY_ID)) {
            strId = map.get(KEY_ID).toString();
        }
        dictMap.put(KEY_ID, strId);
        // A missing MIMSChannelId becomes an empty string, e.g. {Id: 7} gives Id "7" and
        // MIMSChannelId "".
        String strChannelId = "";
        if (map.containsKey(KEY_MIMS_CHANNEL_ID)) {
            strChannelId = map.get(KEY_MIMS_CHANNEL_ID).toString();
        }
        dictMap.put(KEY_MIMS_CHANNEL_ID, strChannelId);
        // The nested channel stays a raw map here and is parsed into a NewsChannel only in
        // getInstance.
        dictMap.put(KEY_MIMS_CHANNEL, map.get(KEY_MIMS_CHANNEL));
        return dictMap;
    }
}
