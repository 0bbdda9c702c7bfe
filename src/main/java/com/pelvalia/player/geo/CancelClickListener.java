/*
 * Handles Cancel by hiding the soft keyboard and finishing with RESULT_CANCELED and no data, so no
 * applyChanges call runs and the filter JSON that the Apply path would edit is left as it was.
 */
package com.pelvalia.player.geo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * do not save filter values and cancel the activity
 */
class CancelClickListener implements View.OnClickListener {

    final FilterSettingsActivity activity;

    CancelClickListener( FilterSettingsActivity activity ) {
        this.activity = activity;
    }

    public void onClick( View v ) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( activity.filterContainer.getWindowToken(), 0 );
        activity.setResult( Activity.RESULT_CANCELED );
        activity.finish();
    }
}
