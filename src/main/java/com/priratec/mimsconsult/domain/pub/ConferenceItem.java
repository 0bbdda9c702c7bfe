/*
 * Builds a ConferenceItem from a raw map with an id, names, a list of topics and an optional list
 * of channels. standardizeMap returns the input unchanged, so the fields are cast straight from
 * it. Each topic entry goes through ConferenceTopic.getInstance, which parses its nested Topic as
 * a News. Each channel entry goes through ConferenceChannel.getInstance.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ConferenceItem extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String name;
    public String displayName;

    public ArrayList<Object> conferenceTopicList = null;
    public ArrayList<ConferenceTopic> conferenceTopicItems = new ArrayList<>();

    public ArrayList<Object> conferenceTopicChannelList = null;
    public ArrayList<ConferenceChannel> conferenceTopicChannels = new ArrayList<>();

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_CONFERENCE_TOPIC = "ConferenceTopics";
    public static final String KEY_CONFERENCE_CHANNELS= "ConferenceChannels";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }

    @Override
    public ConferenceItem getInstance(HashMap<String, Object> map) {
        ConferenceItem instance = new ConferenceItem();
        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.id = (String) new_map.get(KEY_ID);
        instance.name = (String) new_map.get(KEY_NAME);
        instance.displayName = (String) new_map.get(KEY_DISPLAY_NAME);

        // ConferenceTopics must be present. It is read without a null check and outside the try,
        // so a missing list throws NullPointerException and no instance is returned.
        instance.conferenceTopicList = (ArrayList<Object>)map.get(KEY_CONFERENCE_TOPIC);
        for (int i = 0 ; i < instance.conferenceTopicList.size() ; i++) {
            ConferenceTopic conferenceTopic = new ConferenceTopic();
            conferenceTopic = conferenceTopic.getInstance((HashMap<String,Object>)(instance.conferenceTopicList.get(i)));
            instance.conferenceTopicItems.add(conferenceTopic);
        }

        // Channels are optional. If parsing one throws, the stack trace is printed, channels
        // already added are kept, the rest are skipped, and the item is still returned. For
        // example, a bad third entry leaves two channels.
        try {
            if (map.get(KEY_CONFERENCE_CHANNELS) != null) {
                instance.conferenceTopicChannelList = (ArrayList<Object>)map.get(KEY_CONFERENCE_CHANNELS);
                for (int i = 0 ; i < instance.conferenceTopicChannelList.size() ; i++) {
                    ConferenceChannel conferenceChannel = new ConferenceChannel();
                    conferenceChannel = conferenceChannel.getInstance((HashMap<String,Object>)(instance.conferenceTopicChannelList.get(i)));
                    instance.conferenceTopicChannels.add(conferenceChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }
}
