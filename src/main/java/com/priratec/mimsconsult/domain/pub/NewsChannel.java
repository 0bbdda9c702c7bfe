/*
 * Builds a NewsChannel from a raw key/value map. getInstance first passes the map through
 * standardizeMap, which copies the known keys into a fresh map, turns Id into a string and lifts
 * the thumbnail URL out of the nested LogoImage map. It then reads each field from that normalized
 * map. The raw map and the normalized map are stored on both the returned model and the receiver,
 * so the receiver's map and new_map reflect its most recent call.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

/**
 * NewsChannel Domain Model
 */
public class NewsChannel extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_ADS_KEY = "AdsKey";
    /**
     * This key is looked up inside the LogoImage sub-map of the raw input, but standardizeMap
     * stores it at the top level of the normalized map.
     */
    public static final String KEY_SQUARE_THUMBNAIL_IMAGE = "SquareThumbnailImageUrl";
    public static final String KEY_LOGO_IMAGE = "LogoImage";
    public static final String KEY_SAFE_URL = "SafeUrl";

    public String id;
    public String name;
    public String displayName;
    public String adsKey;
    public String squareThumbnailImageUrl;
    public String safeUrl;

    /**
     * map holds the raw input as passed in; new_map holds the standardized copy that getInstance
     * reads its fields from.
     */
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public NewsChannel getInstance(HashMap<String, Object> map){
        new_map = standardizeMap(map);
        NewsChannel model = new NewsChannel();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;
        // Id is already a string at this point, and it is empty when the raw map had no Id key.
        model.id = (String) new_map.get(KEY_ID);
        model.name = (String) new_map.get(KEY_NAME);
        model.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        model.adsKey = (String) new_map.get(KEY_ADS_KEY);
        model.squareThumbnailImageUrl = (String) new_map.get(KEY_SQUARE_THUMBNAIL_IMAGE);
        model.safeUrl = (String) new_map.get(KEY_SAFE_URL);
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map){
        HashMap<String, Object> dictMap = new HashMap<>();
        // Defaulting to an empty string means a missing Id yields "", e.g. a raw map holding only
        // Name gives Id = "".
        String strId = "";
        if (map.containsKey(KEY_ID)) {
            strId = map.get(KEY_ID).toString();
        }
        dictMap.put(KEY_ID, strId);
        // These values are copied as they are, so a missing key becomes a null entry, and
        // getInstance's String casts expect the raw values to be strings.
        dictMap.put(KEY_NAME, map.get(KEY_NAME));
        dictMap.put(KEY_DISPLAY_NAME, map.get(KEY_DISPLAY_NAME));
        dictMap.put(KEY_ADS_KEY, map.get(KEY_ADS_KEY));
        dictMap.put(KEY_SAFE_URL, map.get(KEY_SAFE_URL));
        // The thumbnail is set only when LogoImage is present and non-null, otherwise
        // squareThumbnailImageUrl ends up null; e.g. {LogoImage: {SquareThumbnailImageUrl: "u"}}
        // gives "u".
        if (map.containsKey(KEY_LOGO_IMAGE)&&map.get(KEY_LOGO_IMAGE)!=null) {
            HashMap<String,Object> objMap = (HashMap<String,Object>)map.get(KEY_LOGO_IMAGE);
            dictMap.put(KEY_SQUARE_THUMBNAIL_IMAGE, objMap.get(KEY_SQUARE_THUMBNAIL_IMAGE));
        }
        return dictMap;
    }
}
