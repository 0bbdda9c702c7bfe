/*
 * Handles the Apply button. It walks the layer's filters by index, and the widget built at the
 * same index in the activity's filters array writes its current value into that filter's JSON.
 * Text, radio, custom-slider and checkbox results are ORed into the activity's changed flag; the
 * range slider instead sets rangeChanged and copies its value into the layer's radius. The soft
 * keyboard is then hidden, and the layer is returned as the OK result before the activity
 * finishes.
 */
package com.pelvalia.player.geo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvalia.data.Filter;
import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * save filter selection and apply a new filter
 */
class ApplyClickListener implements View.OnClickListener {

    final FilterSettingsActivity activity;

    ApplyClickListener( FilterSettingsActivity activity ) {
        this.activity = activity;
    }

    public void onClick( View v ) {
        final Filter[] currentFilters = activity.layer.getFilters();
        final int filterCount = currentFilters.length;
        Logger.debug( FilterSettingsActivity.TAG, "filters length=" + filterCount );
        for ( int i = 0; i < filterCount; i++ ) {
            Logger.debug( FilterSettingsActivity.TAG, "filters = " + currentFilters[i].json.toString() );
            // Reserved filters get no widget in initFilters, so they are skipped here and the
            // index pairing with activity.filters stays intact.
            if ( ( currentFilters[i] == Filter.RESERVED_FIRST ) || ( currentFilters[i] == Filter.RESERVED_SECOND ) || ( currentFilters[i] == Filter.RESERVED_THIRD ) ) {
                continue;
            }
            try {
            	// Edits the filter's own json object rather than a reparsed copy as
            	// onSaveInstanceState does, so the new values are carried by the filters of the
            	// layer put into the result.
            	JSONObject filterObject = currentFilters[i].json;
                String type = filterObject.getString( "type" );
                if ( type.startsWith( "SEARCHBOX" ) ) {
                    // applyChanges is the left operand, so it always runs and writes its value
                    // even once the flag is already true; the OR keeps the flag true after any
                    // earlier filter reported a change.
                    activity.changed = activity.filters[i].applyChanges( filterObject ) || activity.changed;
                } else if ( type.startsWith( "RADIOLIST" ) ) {
                    activity.changed = activity.filters[i].applyChanges( filterObject ) || activity.changed;
                } else if ( type.startsWith( "CUSTOM_SLIDER" ) ) {
                    activity.changed = activity.filters[i].applyChanges( filterObject ) || activity.changed;
                } else if ( type.startsWith( "CHECKBOXLIST" ) ) {
                    activity.changed = activity.filters[i].applyChanges( filterObject ) || activity.changed;
                } else if ( type.equals( "RANGE_SLIDER" ) ) {
                    // Plain assignment, so only the range slider decides rangeChanged. The value
                    // read below is the one applyChanges has just written: for example, minimum
                    // 100 plus progress 400 gives a radius of 500.
                    activity.rangeChanged = activity.filters[i].applyChanges( filterObject );
                    activity.layer.flexibleRadius = false;
                    final int value = filterObject.getInt( "value" );
                    activity.layer.radius = value;
                }
                else {
                    Logger.debug( FilterSettingsActivity.TAG, "Filter type unknown - " + type );
                    continue;
                }


            }
            catch ( JSONException e ) {
                Logger.error( FilterSettingsActivity.TAG, "Exception parsing filters", e );
            }
        }

        if ( activity.changed ) {
        }
        if ( activity.rangeChanged ) {
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( activity.filterContainer.getWindowToken(), 0 );
        Intent result = new Intent();
        // Same extra key the activity reads its layer from in onStart.
        result.putExtra( "extra:layer", activity.layer );
        activity.setResult( Activity.RESULT_OK, result );
        activity.finish();
    }
}
