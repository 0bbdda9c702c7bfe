/*
 * Groups filter rows into two sections, range settings at index 0 and layer settings at index 1,
 * and adds their views to a container section by section, skipping any section whose isHidden
 * returns true.
 */
package com.pelvalia.player.geo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelvalia.player.R;

public class FilterSectionList {

    final FilterSettingsActivity activity;
    public final FilterSection[] sections;

    
    public FilterSectionList( FilterSettingsActivity activity ) {
        this.activity = activity;
        
        sections = new FilterSection[] {
               new FilterSection( activity, activity.getString( R.string.custom_filter_range_settings ) ),
               new FilterSection( activity, activity.getString( R.string.custom_filter_layer_settings ) )
        };

    }

    public void populate(ViewGroup filterContainer, LayoutInflater inflater) {
        for( int i = 0, secSize = sections.length ; i < secSize ; i++ ) {
            FilterSection s = sections[i];
            if ( s.isHidden() ) {
                continue;
            }
            for ( FilterItem item : s.items ) {
                filterContainer.addView( item.getView() );
            }
        }
    
        
    }
    
    /**
     * section must be 0 or 1, or the array access throws; initFilters only ever passes 1.
     */
    public void addFilter( FilterItem filter, int section ) {
        sections[section].items.add( filter );
    }


    
}
