/*
 * Builds a PortalType from a raw map by normalizing it first. standardizeMap turns each of the
 * four known keys into a string, using an empty string when the key is missing or null.
 * getInstance copies those strings into the fields of a new instance and stores the raw and
 * normalized maps on both the new model and the receiver.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class PortalType extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_DATE_UPDATE = "DateUpdate";

    public String id;
    public String name;
    public String displayName;
    public String dateUpdate;

    public HashMap<String, Object> map;
    public HashMap<String, Object> new_map;

    @Override
    public PortalType getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        PortalType model = new PortalType();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;

        // These casts cannot fail, because standardizeMap puts only strings under these keys.
        model.id = (String) new_map.get(KEY_ID);
        model.name = (String) new_map.get(KEY_NAME);
        model.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        model.dateUpdate = (String) new_map.get(KEY_DATE_UPDATE);
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> dictMap = new HashMap<>();
        // Each value goes through toString, so non-string inputs such as numbers are accepted;
        // e.g. {Id: 3, Name: null} gives Id "3", Name "", DisplayName "" and DateUpdate "".
        dictMap.put(KEY_ID, (map.containsKey(KEY_ID) && map.get(KEY_ID) != null) ? map.get(KEY_ID).toString() : "");
        dictMap.put(KEY_NAME, (map.containsKey(KEY_NAME) && map.get(KEY_NAME) != null) ? map.get(KEY_NAME).toString() : "");
        dictMap.put(KEY_DISPLAY_NAME, (map.containsKey(KEY_DISPLAY_NAME) && map.get(KEY_DISPLAY_NAME) != null) ? map.get(KEY_DISPLAY_NAME).toString() : "");
        dictMap.put(KEY_DATE_UPDATE, (map.containsKey(KEY_DATE_UPDATE) && map.get(KEY_DATE_UPDATE) != null) ? map.get(KEY_DATE_UPDATE).toString() : "");
        return dictMap;
    }
}
