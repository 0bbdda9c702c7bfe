/*
 * Builds a ConferenceChannel from a raw map of six string values. standardizeMap works on the
 * input map itself, filling AdsKey with "" when it is missing or null. As a result the caller's
 * map is changed, and new_map is the same object as map.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class ConferenceChannel extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String name;
    public String displayName;
    public String portalTypeId;
    public String adsKey;
    public String safeUrl;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_PORTAL_TYPE_ID = "PortrayTypeId";
    public static final String KEY_ADS_KEY = "AdsKey";
    public static final String KEY_SAFE_URL = "SafeUrl";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {

        if (map.get(KEY_ADS_KEY) == null) {
            map.put(KEY_ADS_KEY, "");
        }
        return map;
    }

    @Override
    public ConferenceChannel getInstance(HashMap<String, Object> map) {
        ConferenceChannel instance = new ConferenceChannel();
        new_map = standardizeMap(map);
        this.map = map;

        // Calling standardizeMap a second time changes nothing, because the first call already set
        // AdsKey.
        instance.new_map = standardizeMap(map);
        instance.map = map;

        // Only adsKey is sure to be non-null. The other fields are null when their keys are
        // absent, and a non-string value throws ClassCastException.
        instance.id = (String) new_map.get(KEY_ID);
        instance.name = (String) new_map.get(KEY_NAME);
        instance.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        instance.portalTypeId = (String) new_map.get(KEY_PORTAL_TYPE_ID);
        instance.adsKey = (String) new_map.get(KEY_ADS_KEY);
        instance.safeUrl = (String) new_map.get(KEY_SAFE_URL);

        return instance;
    }
}
