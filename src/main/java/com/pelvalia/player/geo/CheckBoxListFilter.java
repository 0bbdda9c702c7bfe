/*
 * Builds a multi-choice filter row from a JSON description with parallel options and optionids
 * arrays, plus a set of selected values seeded from selectedvalues. Clicks on the row go to a
 * CheckBoxListClickListener, which receives this filter, the option labels and the ids. On apply,
 * the set is written back as the selectedvalues array and compared, ignoring order, with the array
 * that was there before.
 */
package com.pelvalia.player.geo;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckBoxListFilter implements FilterItem {

    final FilterSettingsActivity activity;
    private ViewGroup root;
    private TextView label;
    /**
     * Raw set of selected value strings; applyChanges iterates it as a HashSet of String, so only
     * strings may be put into it.
     */
    HashSet selectedValues;
    private String type;

    public CheckBoxListFilter( FilterSettingsActivity activity, LayoutInflater inflater, ViewGroup filtersRoot, JSONObject obj ) throws JSONException {
        this.activity = activity;
        selectedValues = null;

        type = obj.getString( "type" );
        if ( !type.startsWith( "CHECKBOXLIST" ) ) {
            Logger.debug( FilterSettingsActivity.TAG, "WARNING!! It is not a checkbox!" );
        }

        this.root = (ViewGroup) inflater.inflate( R.layout.layar_dialog_filter, filtersRoot, false );

        this.label = (TextView) root.findViewById( R.id.filterLabel );
        final String fieldLabel = obj.getString( "label" );
        label.setText( fieldLabel );

        final JSONArray options = obj.getJSONArray( "options" );
        // optionids must have at least as many entries as options; otherwise getString in the loop
        // below throws JSONException and construction fails.
        final JSONArray optionIds = obj.getJSONArray( "optionids" );
        final int numberOfOptions = options.length();

        final CharSequence[] items = new CharSequence[numberOfOptions];
        final String[] ids = new String[numberOfOptions];

        if ( selectedValues == null ) {
            selectedValues = new HashSet();
        }

        // Without selectedvalues the set starts empty.
        if ( obj.has( "selectedvalues" ) ) {
            final JSONArray valueArray = obj.getJSONArray( "selectedvalues" );
            final int number = valueArray.length();
            for ( int i = 0; i < number; i++ ) {
                selectedValues.add( valueArray.getString( i ) );
            }
        }
        for ( int i = 0; i < items.length; i++ ) {
            items[i] = options.getString( i );
            ids[i] = optionIds.getString( i );
        }

        root.setOnClickListener( new CheckBoxListClickListener( this, activity, numberOfOptions, ids, fieldLabel, items ) );

    }

    public View getView() {
        return getRoot();
    }

    @Override
    public boolean applyChanges( JSONObject o ) throws JSONException {
        boolean hasChange = false;
        if ( Logger.isLoggable( Log.DEBUG ) ) {
            Logger.debug( FilterSettingsActivity.TAG, type + "-old=" + o.optJSONArray( "selectedvalues" ) );
        }
        // A missing selectedvalues key counts as an empty old selection, so any non-empty new
        // selection reports a change.
        String[] oldValues = new String[0];
        if ( o.has( "selectedvalues" ) ) {
            final JSONArray oldValuesJson = o.getJSONArray( "selectedvalues" );
            oldValues = new String[oldValuesJson.length()];
            for ( int i = 0; i < oldValues.length; i++ ) {
                oldValues[i] = oldValuesJson.getString( i );
            }
        }
        JSONArray newValues = new JSONArray();
        // The array follows the HashSet's iteration order, which need not match the order in which
        // the values were stored.
        for ( String value : (HashSet<String>) selectedValues ) {
            newValues.put( value );
        }
        o.put( "selectedvalues", newValues );
        if ( Logger.isLoggable( Log.DEBUG ) ) {
            Logger.debug( FilterSettingsActivity.TAG, type + "-new=" + o.getJSONArray( "selectedvalues" ).toString() );
        }
        // Different sizes mean a change; with equal sizes, any old value missing from the set
        // means a change. Example: old [a, b] and set {a, c} both have size 2, b is missing, so
        // the result is true. Duplicates in the old array count toward its length.
        if ( selectedValues.size() == oldValues.length ) {
            for ( int i = 0, size = oldValues.length; i < size; i++ ) {
                if ( !selectedValues.contains( oldValues[i] ) ) {
                    hasChange = true;
                    break;
                }
            }
        } else {
            hasChange = true;
        }
        return hasChange;
    }

    public ViewGroup getRoot() {
        return this.root;
    }
}
