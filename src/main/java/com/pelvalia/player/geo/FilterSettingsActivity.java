/*
 * Screen for editing the filters of a layer passed in the launching intent under extra:layer.
 * initFilters builds one widget per non-reserved filter in an array indexed like
 * layer.getFilters(), so each widget shares an index with its Filter; the Apply listener and
 * onSaveInstanceState both rely on that pairing. Apply writes the widget values into the filters
 * and returns the layer, while Cancel returns no data. Across recreation the edited JSON is saved
 * per index along with the layer name, and it is reused only when the layer has the same name. A
 * layer with an auth URL also gets a login button, either as an extra row or in the footer.
 */
package com.pelvalia.player.geo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.WebActivity;
import com.pelvalia.data.Filter;
import com.pelvalia.data.cache.ImageModifier;
import com.pelvalia.data.cache.ResourceManager;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.R;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity for filter settings
 */
public class FilterSettingsActivity extends SessionActivity {

    final static String TAG = FilterSettingsActivity.class.getSimpleName();
    /**
     * Set from the intent in onStart; the listeners and the other lifecycle methods read it after
     * that.
     */
    public Layer20 layer = null;
    ViewGroup filterContainer;
    /**
     * Indexed like layer.getFilters(); slots for reserved or unrecognised filter types stay null.
     */
    FilterItem[] filters;

    /**
     * Both flags are reset in onStart and set by ApplyClickListener.
     */
    boolean changed;
    boolean rangeChanged;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Logger.debug( TAG, "Creating FilterSettingsActivity onCreate" );
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        Logger.debug( TAG, "onRestoreInstanceState" );
        super.onRestoreInstanceState( savedInstanceState );
        // Android calls this after onStart, so layer has already been read from the intent. The
        // saved filters are reused only when they belong to a layer of the same name, and
        // initFilters then rebuilds the whole screen from them.
        if ( (savedInstanceState != null) && savedInstanceState.containsKey( "KEY_BUNDLE_LAYERNAME" ) && savedInstanceState.getString( "KEY_BUNDLE_LAYERNAME" ).equals( layer.getName() ) ) {
            initFilters( savedInstanceState );
            Logger.debug( TAG, "initWithJson - savedInstanceState" );
        }
    }

    protected void onSaveInstanceState( Bundle outStateBundle ) {
        Logger.debug( TAG, "onSaveInstanceState" );
        super.onSaveInstanceState( outStateBundle );
        if ( layer != null ) {
            outStateBundle.putString( "KEY_BUNDLE_LAYERNAME", layer.getName() );
            final Filter[] currentFilters = layer.getFilters();
            final int filterCount = currentFilters.length;
            final String[] savedFilters = new String[filterCount];
            Logger.debug( TAG, "filters length=" + filterCount );
            for ( int i = 0; i < currentFilters.length; i++ ) {
                Logger.debug( TAG, "filters = " + currentFilters[i].json.toString() );
                // A null widget means a reserved or unrecognised filter, and its slot in the saved
                // array stays null.
                if ( Filter.isReserved( currentFilters[i] ) || filters[i] == null ) {
                    continue;
                }
                try {

                    // Works on a reparsed copy, so saving state does not alter the filter's own
                    // JSON; only the Apply path does that.
                    JSONObject filterObject = new JSONObject( currentFilters[i].json.toString() );
                    String type = filterObject.getString( "type" );
                    if ( type.startsWith( "SEARCHBOX" ) ) {
                        // The change flags returned here are ignored; only the values written into
                        // the copy are saved.
                        filters[i].applyChanges( filterObject );
                    } else if ( type.startsWith( "RADIOLIST" ) ) {
                        filters[i].applyChanges( filterObject );
                    } else if ( type.startsWith( "CUSTOM_SLIDER" ) ) {
                        filters[i].applyChanges( filterObject );
                    } else if ( type.startsWith( "CHECKBOXLIST" ) ) {
                        filters[i].applyChanges( filterObject );
                    } else if ( type.equals( "RANGE_SLIDER" ) ) {
                        filters[i].applyChanges( filterObject );
                    }
                    else {
                        Logger.debug( TAG, "Filter type unknown - " + type );
                        continue;
                    }
                    
                    // Skipped or failed entries stay null, and initFilters then falls back to the
                    // layer's own JSON for that index.
                    savedFilters[i] = filterObject.toString();
                }
                catch ( JSONException e ) {
                    Logger.error( TAG, "Exception parsing filters", e );
                }
            }
            outStateBundle.putStringArray( "KEY_BUNDLE_FILTERS", savedFilters );
        }
    }

    protected void onStart() {
        super.onStart();
        // Runs on every start, so the widgets are rebuilt from the intent's layer and values not
        // yet applied are replaced; without a layer there is nothing to show, so the activity
        // finishes.
        this.layer = ( Layer20 ) this.getIntent().getParcelableExtra( "extra:layer" );
        if ( this.layer == null ) {
            this.finish();
        } else {
            this.changed = false;
            this.rangeChanged = false;
            initFilters( null );
        }
    }

    protected void onStop() {
        super.onStop();
        Logger.debug( TAG, "onStop" );
    }

    public void initFilters( Bundle savedInstanceState ) {
        // Replacing the content view discards the previous widgets, so the title, logo, buttons,
        // container and listeners are set up again on every call.
        setContentView( R.layout.layar_activity_filter_settings );

        ( (TextView) this.findViewById( R.id.layerTitle ) ).setText( R.string.custom_filter_layer_settings );
        loadLayerLogo();

        Button buttonSave = (Button) this.findViewById( R.id.buttonSave );
        buttonSave.setOnClickListener( saveListener );
        buttonSave.setText( R.string.apply );
        Button buttonCancel = (Button) this.findViewById( R.id.buttonCancel );
        buttonCancel.setOnClickListener( cancelListener );
        filterContainer = (ViewGroup) this.findViewById( R.id.filtersRoot );
        String[] savedFilters = null;
        if ( savedInstanceState != null ) {
            if ( savedInstanceState.containsKey( "KEY_BUNDLE_FILTERS" ) ) {
                savedFilters = savedInstanceState.getStringArray( "KEY_BUNDLE_FILTERS" );
                // Saved entries are paired by index, so an array of a different length cannot be
                // matched and is dropped.
                if ( savedFilters.length != layer.getFilters().length ) {
                    savedFilters = null;
                }
            }
        }
        clearFilterViews();

        final Filter[] layerFilters = this.layer.getFilters();
        final int filterCount  = layerFilters.length;
        // Slots stay null for reserved and unknown filters.
        this.filters = new FilterItem[filterCount];
        FilterSectionList filterList = new FilterSectionList( this );
        

        LayoutInflater inflater = this.getLayoutInflater();

        for ( int i = 0; i < filterCount; i++ ) {
            if ( Filter.isReserved( layerFilters[i] ) ) {
                continue;
            }

            try {
            	JSONObject filterObject = layerFilters[i].json;
                // A saved entry replaces the layer's JSON for this index, so restored edits are
                // shown instead of the layer's values.
                if ( savedFilters != null && savedFilters[i] != null ) {
                    Logger.debug( TAG, "init with " + savedFilters[i] );
                    filterObject = new JSONObject( savedFilters[i] );
                }
                String type = filterObject.getString( "type" );
                if ( type.startsWith( "SEARCHBOX" ) ) {
                    filters[i] = new SearchBoxFilter( this, inflater, filterContainer, filterObject );
                    filterList.addFilter( filters[i], 1 );
                } else if ( type.startsWith( "RADIOLIST" ) ) {
                    filters[i] = new RadioListFilter( this, inflater, filterContainer, filterObject );
                    filterList.addFilter( filters[i], 1 );
                } else if ( type.startsWith( "CUSTOM_SLIDER" ) ) {
                    filters[i] = new SliderFilter( this, inflater, filterContainer, filterObject );
                    filterList.addFilter( filters[i], 1 );
                } else if ( type.equals( "RANGE_SLIDER" ) ) {
                	// With no saved state, the slider starts at the layer's current radius, which
                	// is written into the filter's own JSON. This step is skipped whenever a saved
                	// array exists, even if this entry in it is null.
                	if ( savedFilters == null ) {
                		filterObject.put( "value", layer.radius );
                	}
                    filters[i] = new SliderFilter( this, inflater, filterContainer, filterObject );
                    filterList.addFilter( filters[i], 1 );
                } else if ( type.startsWith( "CHECKBOXLIST" ) ) {
                    filters[i] = new CheckBoxListFilter( this, inflater, filterContainer, filterObject );
                    filterList.addFilter( filters[i], 1 );
                } else {
                    Logger.debug( TAG, "Filter type unknown - " + type );
                }
            }
            catch ( JSONException e ) {
                Logger.error( TAG, "Exception parsing filters", e );
            }
        }

        // add an additional button filter to the list if necessary
        if ( this.layer.getAuthUrl() == null ) {
            // Without an auth URL, the footer shows only the Apply button.
            buttonCancel.setVisibility( View.GONE );
        }
        else if ( !layer.isAuthButtonInFooter() ) {
            // Added after every filter row, so the login row is last in section 1.
            filterList.addFilter( new ButtonFilter( this, inflater, filterContainer, this.layer ), 1 );
        }
        else {
            // The footer Cancel button becomes the login button, and LoginClickListener replaces
            // the cancel listener on it.
            buttonCancel.setText( this.layer.getAuthLabel() );
            buttonCancel.setVisibility( View.VISIBLE );
            buttonCancel.setOnClickListener( new LoginClickListener( this ) );
        }
        

        
        // Views are added only after every item, including any login row, has been collected into
        // its section.
        filterList.populate( filterContainer, inflater );
    }

    private void loadLayerLogo() {
        ImageView layerLogoView = (ImageView) this.findViewById( R.id.layerLogo );
        // The bitmap for the layer's logo URL is handed to LayerLogoCallback along with the
        // ImageView to fill.
        new ResourceManager( this.getBaseContext() ).requestBitmap( layer.getLogoUrl(), new LayerLogoCallback( this, layerLogoView ), ImageModifier.NONE );
    }

    private void clearFilterViews() {
        // filterContainer must already have been looked up from the current content view.
        this.filterContainer.removeAllViews();
        this.filters = null;
    }

    /**
     * Created with the instance, so initFilters attaches the same listener objects every time it
     * rebuilds the layout.
     */
    public View.OnClickListener saveListener = new ApplyClickListener( this );
    public View.OnClickListener cancelListener = new CancelClickListener( this );

    /**
     * open web site
     */
    final void openAuthPage() {
        // Does nothing for a layer without an auth URL.
        String url = layer.getAuthUrl();
        if ( url == null ) {
            return;
        }
        final Intent intent = new Intent( this, WebActivity.class );
        // LocaleInfoProvider combines the auth URL with the layer's auth parameters; the result
        // goes to WebActivity with the auth label as its title.
        url = LocaleInfoProvider.getInstance().buildUrl( url, layer.getAuthParams() );
        Logger.debug( TAG , "showAuthPage: " + url + " = " + layer.getAuthUrl() + " + " + layer.getAuthParams() );
        intent.putExtra( "UrlToOpen", url );
        intent.putExtra( "Title", this.layer.getAuthLabel() );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
    }

}
