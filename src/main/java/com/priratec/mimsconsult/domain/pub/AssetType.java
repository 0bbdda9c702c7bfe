/*
 * Turns a raw key-value map into an AssetType whose only field, the asset type name, is always a
 * string. getInstance calls standardizeMap and copies the name out of the result into a fresh
 * instance. It also leaves the input map and the standardized map on the object it was called on.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class AssetType extends DomainModel {

    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    public String assetTypeName;

    public static final String KEY_EMBEDDED_VIDEO_TYPE = "Embedded Video";
    public static final String KEY_ASSET_TYPE_NAME = "AssetTypeName";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> stdMap = new HashMap<String, Object>();

        // A missing or null name becomes "", and any other value becomes its toString(), so the
        // String cast in getInstance cannot fail.
        stdMap.put(KEY_ASSET_TYPE_NAME, map.get(KEY_ASSET_TYPE_NAME) != null ? map.get(KEY_ASSET_TYPE_NAME).toString() : "");

        return stdMap;
    }

    @Override
    public AssetType getInstance(HashMap<String, Object> map) {
        AssetType instance = new AssetType();

        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.assetTypeName = (String) new_map.get(KEY_ASSET_TYPE_NAME);

        return instance;
    }
}
