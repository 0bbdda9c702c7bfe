/*
 * Builds a free-text filter row in which the JSON label becomes the input hint and any stored
 * value becomes the initial text; applyChanges writes the current text back as value and reports
 * whether it differs from the old one.
 */
package com.pelvalia.player.geo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SearchBoxFilter implements FilterItem {

    final FilterSettingsActivity activity;
    private ViewGroup root;
    private EditText input;


    public SearchBoxFilter( FilterSettingsActivity activity, LayoutInflater inflater, ViewGroup filtersRoot, JSONObject obj ) throws JSONException {
        this.activity = activity;
        final String type = obj.getString( "type" );
        if ( !type.startsWith( "SEARCHBOX" ) ) {
            Logger.debug( FilterSettingsActivity.TAG, "WARNING!! It is not a searchbox!" );
        }

        this.root = (ViewGroup) inflater.inflate( R.layout.layar_view_filter_searchbox, filtersRoot, false );

        this.input = (EditText) root.findViewById( R.id.filterValue );
        input.setHint( obj.getString( "label" ) );
        if ( obj.has( "value" ) ) {
            input.setText( obj.getString( "value" ) );
        }

    }

    public View getView() {
        return this.root;
    }

    public boolean applyChanges( JSONObject o ) throws JSONException {
    	String oldValue = "";
        // isNull is true both for a missing key and for JSON null, so either one counts as an
        // empty old value. An empty input over a missing value therefore reports no change, while
        // typing abc over a missing value reports true.
        if ( !o.isNull( "value" ) ) {
        	oldValue = o.getString( "value" );
        }
        final String newValue = input.getText().toString();
        Logger.debug( FilterSettingsActivity.TAG, "SEARCHBOX-old,new=" + oldValue + ", " + newValue );
        o.put( "value" , newValue);
        return ! newValue.equals( oldValue );
    }
}
