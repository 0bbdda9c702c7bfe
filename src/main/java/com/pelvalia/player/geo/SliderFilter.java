/*
 * Builds a slider filter row from JSON holding minvalue, maxvalue and an optional value. The seek
 * bar runs from 0 to max minus min, so its progress is an offset from minValue;
 * SliderChangeListener and applyChanges both turn progress back into a value by adding minValue.
 * The range slider formats values as distances, while other sliders show integers with an optional
 * unit.
 */
package com.pelvalia.player.geo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvalia.player.R;
import com.pelvalia.util.DistanceUtils;
import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SliderFilter implements FilterItem {

    final FilterSettingsActivity activity;
    int minValue;

    private int maxValue;

    private TextView labelView;
    protected ViewGroup root;
    TextView valueView;
    String valueFormat;
    protected SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener seekListener;
    String type;

    public SliderFilter( FilterSettingsActivity activity, LayoutInflater inflater, ViewGroup filtersRoot, JSONObject obj ) throws JSONException {
        this.activity = activity;
        this.valueFormat = "%value%";
        seekListener = new SliderChangeListener( this );

        type = obj.getString( "type" );
        root = (ViewGroup) inflater.inflate( R.layout.layar_view_filter_range, filtersRoot, false );

        labelView = (TextView) root.findViewById( R.id.filterLabel );
        if ( labelView != null )
            labelView.setText( obj.getString( "label" ) );

        valueView = (TextView) root.findViewById( R.id.filterValue );

        // Uses equals rather than the prefix test in initFilters, so a type that only starts with
        // CUSTOM_SLIDER gets the format without a unit.
        if ( type.equals( "CUSTOM_SLIDER" ) ) {
            if ( obj.has( "labelUnit" ) ) {
                valueFormat = "%value% " + obj.getString( "labelUnit" );
            } else {
                valueFormat = "%value% ";
            }
        } else {
            valueFormat = "%value% ";
        }

        seekBar = (SeekBar) root.findViewById( R.id.filterControl );
        seekBar.setOnSeekBarChangeListener( seekListener );

        maxValue = obj.getInt( "maxvalue" );
        minValue = obj.getInt( "minvalue" );
        final int val = obj.optInt( "value" ,0);
        // Reversed bounds are swapped: min 50 and max 10 become 10 and 50, giving a bar maximum of
        // 40.
        if ( maxValue < minValue ) {
            final int x = minValue;
            minValue = maxValue;
            maxValue = x;
        }
        seekBar.setMax( maxValue - minValue );
        // A value below the minimum puts the thumb at 0; a value above the range is left for
        // SeekBar to clamp to its maximum.
        int progress = val >= minValue ? val - minValue : 0;
        seekBar.setProgress( progress );
        // Runs after setProgress, so the initial text shows the stored value even when the thumb
        // position was clamped.
        valueView.setText( valueFormat.replace( "%value%", type.equals( "RANGE_SLIDER" ) ? DistanceUtils.formatDistance( val ) : Integer.toString( val ) ) );

    }

    public View getView() {
        return getRoot();
    }

    public boolean applyChanges( JSONObject o ) throws JSONException {
        int val = this.minValue + this.seekBar.getProgress();
        // Unlike the optInt in the constructor, getInt requires a value key, and without one it
        // throws JSONException to the caller.
        Logger.debug( FilterSettingsActivity.TAG, type + "-old=" + o.getInt( "value" ) );
        final boolean changed = o.getInt( "value" ) != val;
        o.put( "value", val );
        Logger.debug( FilterSettingsActivity.TAG, type + "-new=" + val );
        return changed;
    }


    public ViewGroup getRoot() {
        return root;
    }

}
