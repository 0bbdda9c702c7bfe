/*
 * Builds a TopicDigitalAssetMapping from a raw map. standardizeMap stringifies Id, DigitalAssetId
 * and DisplayOrder, using an empty string for missing or null values, and passes the AssetType and
 * DigitalAsset sub-maps through unchanged. getInstance then reads the strings and hands each
 * sub-map to the matching model's getInstance, building the DigitalAsset before the AssetType.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class TopicDigitalAssetMapping extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_DIGITAL_ASSET_ID = "DigitalAssetId";
    public static final String KEY_DISPLAY_ORDER = "DisplayOrder";
    public static final String KEY_ASSET_TYPE = "AssetType";
    public static final String KEY_DIGITAL_ASSET = "DigitalAsset";

    public String Id;
    public String digitalAssetId;
    public String displayOrder;
    public AssetType assetType;
    public DigitalAsset digitalAsset;

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public TopicDigitalAssetMapping getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        TopicDigitalAssetMapping model = new TopicDigitalAssetMapping();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;
        model.Id = (String) new_map.get(KEY_ID);
        model.digitalAssetId = (String) new_map.get(KEY_DIGITAL_ASSET_ID);
        model.displayOrder = (String) new_map.get(KEY_DISPLAY_ORDER);
        // Neither sub-map is checked for presence: each value is cast to a HashMap and handed to
        // the nested model's getInstance.
        model.digitalAsset = new DigitalAsset().getInstance((HashMap<String, Object>) new_map.get(KEY_DIGITAL_ASSET));
        model.assetType = new AssetType().getInstance((HashMap<String, Object>) new_map.get(KEY_ASSET_TYPE));
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> dictMap = new HashMap<>();
        // A single get covers both the missing-key and the null-value case, since HashMap.get
        // returns null for an absent key; e.g. {DigitalAssetId: 12} gives Id "", DigitalAssetId
        // "12" and DisplayOrder "".
        String strId = (map.get(KEY_ID) != null) ? map.get(KEY_ID).toString() : "";
        dictMap.put(KEY_ID, strId);
        String strDigitalAssetId = (map.get(KEY_DIGITAL_ASSET_ID) != null) ? map.get(KEY_DIGITAL_ASSET_ID).toString() : "";
        dictMap.put(KEY_DIGITAL_ASSET_ID, strDigitalAssetId);
        String strDisplayOrder = (map.get(KEY_DISPLAY_ORDER) != null) ? map.get(KEY_DISPLAY_ORDER).toString() : "";
        dictMap.put(KEY_DISPLAY_ORDER, strDisplayOrder);
        // The sub-maps stay raw here and are turned into AssetType and DigitalAsset objects only
        // in getInstance.
        dictMap.put(KEY_ASSET_TYPE, map.get(KEY_ASSET_TYPE));
        dictMap.put(KEY_DIGITAL_ASSET, map.get(KEY_DIGITAL_ASSET));
        return dictMap;
    }
}
