/*
 * Builds a filter row holding one button that opens the layer's authentication page through the
 * activity; the row carries no filter value, so applyChanges always reports no change and
 * initFilters keeps it out of the activity's filters array.
 */
package com.pelvalia.player.geo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.R;

import org.json.JSONObject;

class ButtonFilter implements FilterItem {

    final FilterSettingsActivity activity;
	private ViewGroup filterView;

	public ButtonFilter( FilterSettingsActivity activity, LayoutInflater layoutInflater, ViewGroup filterContainer, Layer20 layer ) {
	    this.activity = activity;
		
		filterView = (ViewGroup) layoutInflater.inflate( R.layout.layar_view_filter_button, filterContainer, false );
		
		Button authButton = (Button) filterView.findViewById( R.id.filterControl );
		TextView label = (TextView) filterView.findViewById( R.id.filterLabel );
		// When the layer gives an empty description, the label keeps the text from the layout.
		if ( ! "".equals( layer.getAuthDescription() ) ) {
			label.setText( layer.getAuthDescription() );
		}
		authButton.setText( layer.getAuthLabel() );
		authButton.setOnClickListener( new ButtonFilterClickListener( this, activity ) );
	}
	
	@Override
	public View getView() {
		return filterView;
	}

	@Override
	public boolean applyChanges( JSONObject o ) {
		return false;
	}

}
