package com.pelvalia.player.geo;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the filter settings; applyChanges writes its value into the filter JSON and tells
 * whether it changed.
 */
interface FilterItem {
    View getView();

    boolean applyChanges(JSONObject filter) throws JSONException;
}
