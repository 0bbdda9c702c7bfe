/*
 * Builds a TopicAuthorMapping by normalizing the raw map, which turns DisplayOrder into a string
 * and passes the Author sub-map through, and then parsing that sub-map with Author.getInstance.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

/**
 * TopicAuthorMapping Domain Model
 */
public class TopicAuthorMapping extends DomainModel {
    public static final String KEY_DISPLAY_ORDER = "DisplayOrder";
    public static final String KEY_AUTHOR = "Author";

    /**
     * displayOrder is kept as a string, e.g. a numeric 2 becomes "2", and it is empty when the key
     * is missing.
     */
    public String displayOrder;
    public Author author;

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public TopicAuthorMapping getInstance(HashMap<String, Object> map){
        new_map = standardizeMap(map);
        TopicAuthorMapping model = new TopicAuthorMapping();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;
        model.displayOrder = (String) new_map.get(KEY_DISPLAY_ORDER);
        // The Author value is cast to a HashMap and handed to Author.getInstance, with no presence
        // check.
        model.author = new Author().getInstance((HashMap<String, Object>) new_map.get(KEY_AUTHOR));
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map){
        HashMap<String, Object> dictMap = new HashMap<>();
        String strDisplayOrder = "";
        if (map.containsKey(KEY_DISPLAY_ORDER)) {
            strDisplayOrder = map.get(KEY_DISPLAY_ORDER).toString();
        }
        dictMap.put(KEY_DISPLAY_ORDER, strDisplayOrder);
        dictMap.put(KEY_AUTHOR, map.get(KEY_AUTHOR));
        return dictMap;
    }
}
