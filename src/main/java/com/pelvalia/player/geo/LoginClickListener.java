/*
 * Opens the layer's authentication page; initFilters puts it on the footer Cancel button when the
 * layer wants its login button there.
 */
package com.pelvalia.player.geo;

import android.view.View;

import com.pelvalia.util.Logger;

class LoginClickListener implements View.OnClickListener {

    final FilterSettingsActivity activity;

    LoginClickListener( FilterSettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        Logger.debug( FilterSettingsActivity.TAG, "before loading login page" );
        activity.openAuthPage();
    }
}
