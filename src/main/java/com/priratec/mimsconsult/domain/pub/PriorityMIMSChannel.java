/*
 * Builds a PriorityMIMSChannel by reading Id, Name, DisplayName and SafeUrl straight from the raw
 * map, since standardizeMap here returns its input unchanged.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class PriorityMIMSChannel extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_SAFE_URL = "SafeUrl";

    public String id;
    public String name;
    public String displayName;
    public String safeUrl;

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public PriorityMIMSChannel getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        PriorityMIMSChannel model = new PriorityMIMSChannel();
        this.map = map;
        // new_map and map end up as the same object, because standardizeMap does no copying.
        model.new_map = standardizeMap(map);
        model.map = map;
        // Without normalization, each value must already be a String or null: a missing key leaves
        // the field null, and a non-string value makes the cast throw.
        model.name = (String) new_map.get(KEY_NAME);
        model.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        model.safeUrl = (String) new_map.get(KEY_SAFE_URL);
        model.id = (String) new_map.get(KEY_ID);
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }
}
