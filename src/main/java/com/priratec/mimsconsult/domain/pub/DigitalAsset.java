/*
 * Builds a DigitalAsset with an id, a display name and a caption. standardizeMap writes each key
 * into a new map as its toString() value, or as "" when the key is missing or null. getInstance
 * copies these into a fresh instance and keeps the input and standardized maps on the receiver.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class DigitalAsset extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    public String Id;
    public String displayName;
    public String caption;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_CAPTION = "Caption";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> stdMap = new HashMap<String, Object>();

        // A numeric id such as 7 is stored as "7", which keeps the String cast in getInstance from
        // failing. A null input map throws NullPointerException here.
        stdMap.put(KEY_ID, (map.get(KEY_ID) != null) ? map.get(KEY_ID).toString() : "");
        stdMap.put(KEY_DISPLAY_NAME, (map.get(KEY_DISPLAY_NAME) != null) ? map.get(KEY_DISPLAY_NAME).toString() : "");
        stdMap.put(KEY_CAPTION, (map.get(KEY_CAPTION) != null) ? map.get(KEY_CAPTION).toString() : "");

        return stdMap;
    }

    @Override
    public DigitalAsset getInstance(HashMap<String, Object> map) {
        DigitalAsset instance = new DigitalAsset();

        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.Id = (String) new_map.get(KEY_ID);
        instance.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        instance.caption = (String) new_map.get(KEY_CAPTION);

        return instance;
    }
}
