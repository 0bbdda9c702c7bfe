/*
 * Builds a single-choice filter row from a JSON description with parallel options and optionids
 * arrays and an optional selectedvalue. Clicks on the row go to a RadioListClickListener, which
 * receives this filter, the labels and the ids. applyChanges writes selectedValue back into the
 * JSON and reports whether it differs from the value stored there.
 */
package com.pelvalia.player.geo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RadioListFilter implements FilterItem {

    final FilterSettingsActivity activity;
    private TextView label;
    /**
     * Stays null unless the JSON supplies selectedvalue; applyChanges writes back whatever it
     * holds.
     */
    String selectedValue;
    private ViewGroup root;
    private String type;
    public RadioListFilter( FilterSettingsActivity activity, LayoutInflater inflater, ViewGroup filtersRoot, JSONObject obj ) throws JSONException {
        this.activity = activity;
        selectedValue = null;


        type = obj.getString( "type" );
        if ( !type.startsWith( "RADIOLIST" ) ) {
            Logger.debug( FilterSettingsActivity.TAG, "WARNING!! It is not a radiobox!" );
        }

        this.root = (ViewGroup) inflater.inflate( R.layout.layar_dialog_filter, filtersRoot, false );

        this.label = (TextView) root.findViewById( R.id.filterLabel );
        final String fieldLabel = obj.getString( "label" );
        label.setText( fieldLabel );

        final JSONArray options = obj.getJSONArray( "options" );
        // optionids must be at least as long as options; otherwise getString in the loop below
        // throws JSONException.
        final JSONArray optionIds = obj.getJSONArray( "optionids" );
        final int numberOfOptions = options.length();
        
        final CharSequence[] items = new CharSequence[numberOfOptions];
        final String[] ids = new String[numberOfOptions];

        if ( selectedValue == null && obj.has( "selectedvalue" )) {
            selectedValue = obj.getString( "selectedvalue" );
        }

        for ( int i = 0 ; i < items.length ; i++ ) {
            items[i] = options.getString( i );
            ids[i] = optionIds.getString( i );
        }

        root.setOnClickListener( new RadioListClickListener( this, activity, numberOfOptions, ids, fieldLabel, items ) );

        
    }

    @Override
    public View getView() {
        return getRoot();
    }

    @Override
    public boolean applyChanges( JSONObject o ) throws JSONException {
        // getString throws JSONException when selectedvalue is missing; the caller then logs the
        // error, and this filter adds no change.
        final String oldValue = o.getString( "selectedvalue" );
        Logger.debug( FilterSettingsActivity.TAG, type + "-old="+oldValue );
        // A null selectedValue never equals the old string, so it counts as a change, and put with
        // a null value removes the key from the JSON.
        final boolean changed = ! oldValue.equals( selectedValue );
        o.put( "selectedvalue" , selectedValue);
        Logger.debug( FilterSettingsActivity.TAG, type + "-new="+selectedValue );
        return changed;
    }


    public ViewGroup getRoot() {
        return root;
    }
}
