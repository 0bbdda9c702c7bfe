/*
 * Holds version-check data read from a raw map. standardizeMap stringifies the five known keys,
 * using an empty string for missing or null entries. getInstance copies those strings into a new
 * instance and keeps the raw and normalized maps on both the new model and the receiver.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class PubVersioning extends DomainModel{
    public static final String KEY_PLAYER_IDS = "playerIds";
    public static final String KEY_SUPPORTED_VERSION = "supportedVersion";
    public static final String KEY_LATEST_VERSION = "latestVersion";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_MESSAGE = "message";

    /**
     * playerIds is held as a single string whatever form the raw value had, since standardizeMap
     * stores the result of its toString.
     */
    public String playerIds;
    public String supportedVersion;
    public String latestVersion;
    /**
     * The field is spelled downloadurl but is filled from the downloadUrl key.
     */
    public String downloadurl;
    public String message;

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public PubVersioning getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        PubVersioning model = new PubVersioning();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;
        // All five casts succeed because standardizeMap stores only strings.
        model.playerIds = (String) new_map.get(KEY_PLAYER_IDS);
        model.supportedVersion = (String) new_map.get(KEY_SUPPORTED_VERSION);
        model.latestVersion = (String) new_map.get(KEY_LATEST_VERSION);
        model.downloadurl = (String) new_map.get(KEY_DOWNLOAD_URL);
        model.message = (String) new_map.get(KEY_MESSAGE);
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> dictMap = new HashMap<>();
        // Example: {supportedVersion: 2, latestVersion: "2.1"} yields supportedVersion "2" and
        // latestVersion "2.1", with empty strings for playerIds, downloadUrl and message.
        dictMap.put(KEY_PLAYER_IDS, (map.containsKey(KEY_PLAYER_IDS) && map.get(KEY_PLAYER_IDS) != null) ? map.get(KEY_PLAYER_IDS).toString() : "");
        dictMap.put(KEY_SUPPORTED_VERSION, (map.containsKey(KEY_SUPPORTED_VERSION) && map.get(KEY_SUPPORTED_VERSION) != null) ? map.get(KEY_SUPPORTED_VERSION).toString() : "");
        dictMap.put(KEY_LATEST_VERSION, (map.containsKey(KEY_LATEST_VERSION) && map.get(KEY_LATEST_VERSION) != null) ? map.get(KEY_LATEST_VERSION).toString() : "");
        dictMap.put(KEY_DOWNLOAD_URL, (map.containsKey(KEY_DOWNLOAD_URL) && map.get(KEY_DOWNLOAD_URL) != null) ? map.get(KEY_DOWNLOAD_URL).toString() : "");
        dictMap.put(KEY_MESSAGE, (map.containsKey(KEY_MESSAGE) && map.get(KEY_MESSAGE) != null) ? map.get(KEY_MESSAGE).toString() : "");
        return dictMap;
    }
}
