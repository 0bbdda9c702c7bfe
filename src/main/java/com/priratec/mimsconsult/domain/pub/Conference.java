/*
 * Builds a Conference from a raw map, including its child cover images and channels.
 * standardizeMap returns the input untouched, so the string fields are cast straight from it, and
 * a non-string value throws ClassCastException. Each entry of the CoverImages and
 * ConferenceChannels lists goes through CoverImage.getInstance or ConferenceChannel.getInstance.
 * The result is appended to the matching items list in source order.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Conference extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String name;
    public String displayName;
    public String introHtml;

    // Cover Image
    public ArrayList<Object> coverImageList = null;
    /**
     * Parsed children filled by getInstance; the raw list above keeps the source entries in the
     * same order.
     */
    public ArrayList<CoverImage> coverImageItems = new ArrayList<>();

    // Conference Channels
    public ArrayList<Object> conferenceChannelList = null;
    public ArrayList<ConferenceChannel> conferenceChannelItems = new ArrayList<>();

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_INTRO_HTML = "IntroHtml";

    // Keys for children
    public static final String KEY_COVER_IMAGES = "CoverImages";
    public static final String KEY_CONFERENCE_CHANNEL = "ConferenceChannels";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }

    @Override
    public Conference getInstance(HashMap<String, Object> map) {
        Conference instance = new Conference();

        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.id = (String) new_map.get(KEY_ID);
        instance.name = (String) new_map.get(KEY_NAME);
        instance.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        instance.introHtml = (String) new_map.get(KEY_INTRO_HTML);

        // is there a Cover Image? if yes, parse it
        if (map.get(KEY_COVER_IMAGES) != null) {
            // Each element is cast to a HashMap, so the list must hold maps. A null element still
            // reaches CoverImage, which returns an object with a null id and empty strings.
            instance.coverImageList = (ArrayList<Object>) map.get(KEY_COVER_IMAGES);
            for (int i = 0 ; i < instance.coverImageList.size() ; i++) {
                CoverImage coverImage = new CoverImage();
                coverImage = coverImage.getInstance((HashMap<String,Object>) (instance.coverImageList.get(i)));
                instance.coverImageItems.add(coverImage);
            }
        }

        // Required conference Channels
        instance.conferenceChannelList = (ArrayList<Object>)map.get(KEY_CONFERENCE_CHANNEL);
        for (int i = 0 ; i < instance.conferenceChannelList.size() ; i++) {
            ConferenceChannel conferenceChannel = new ConferenceChannel();
            conferenceChannel = conferenceChannel.getInstance((HashMap<String,Object>) (instance.conferenceChannelList.get(i)));
            instance.conferenceChannelItems.add(conferenceChannel);
        }

        return instance;
    }
}
