/*
 * Builds an Author from a raw map holding an id, short and full names with their display forms,
 * and an image id. standardizeMap writes all six keys into a new map, each as a string or "".
 * getInstance then copies these into the fields of a fresh Author. getInstance also stores the
 * input and its standardized copy on the receiver, so a reused receiver holds the last parsed map.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class Author extends DomainModel {

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String shortName;
    public String shortDisplayName;
    public String fullName;
    public String fullDisplayName;
    public String authorImageId;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_SHORT_NAME = "ShortName";
    public static final String KEY_SHORT_DISPLAY_NAME = "ShortDisplayName";
    public static final String KEY_FULL_NAME = "FullName";
    public static final String KEY_FULL_DISPLAY_NAME = "FullDisplayName";
    public static final String KEY_AUTHOR_IMAGE_ID = "AuthorImageId";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> stdMap = new HashMap<>();

        // Unlike the five keys below, Id is read outside a try. A present key with a null value
        // makes toString() throw NullPointerException out of the method, where the other keys
        // would fall back to "".
        stdMap.put(KEY_ID, (map.containsKey(KEY_ID)) ? map.get(KEY_ID).toString() : "");

        // containsKey is true for a key mapped to null, so it is the catch that turns
        // {"ShortName": null} into "".
        try { stdMap.put(KEY_SHORT_NAME, (map.containsKey(KEY_SHORT_NAME)) ? map.get(KEY_SHORT_NAME).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_SHORT_NAME , ""); }

        try { stdMap.put(KEY_SHORT_DISPLAY_NAME, (map.containsKey(KEY_SHORT_DISPLAY_NAME)) ? map.get(KEY_SHORT_DISPLAY_NAME).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_SHORT_DISPLAY_NAME , ""); }

        try { stdMap.put(KEY_FULL_NAME, (map.containsKey(KEY_FULL_NAME)) ? map.get(KEY_FULL_NAME).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_FULL_NAME , ""); }

        try { stdMap.put(KEY_FULL_DISPLAY_NAME, (map.containsKey(KEY_FULL_DISPLAY_NAME)) ? map.get(KEY_FULL_DISPLAY_NAME).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_FULL_DISPLAY_NAME , ""); }

        try { stdMap.put(KEY_AUTHOR_IMAGE_ID, (map.containsKey(KEY_AUTHOR_IMAGE_ID)) ? map.get(KEY_AUTHOR_IMAGE_ID).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_AUTHOR_IMAGE_ID , ""); }

        return stdMap;
    }

    @Override
    public Author getInstance(HashMap<String, Object> map) {
        Author instance = new Author();

        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        // These casts cannot fail because standardizeMap stores only strings.
        instance.id = (String) new_map.get(KEY_ID);
        instance.shortName = (String) new_map.get(KEY_SHORT_NAME);
        instance.shortDisplayName = (String) new_map.get(KEY_SHORT_DISPLAY_NAME);
        instance.fullName = (String) new_map.get(KEY_FULL_NAME);
        instance.fullDisplayName = (String) new_map.get(KEY_FULL_DISPLAY_NAME);
        instance.authorImageId = (String) new_map.get(KEY_AUTHOR_IMAGE_ID);

        return instance;
    }
}
