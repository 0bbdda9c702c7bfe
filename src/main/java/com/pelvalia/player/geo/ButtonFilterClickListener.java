/*
 * Opens the layer's authentication page when the button row of a ButtonFilter is clicked, going
 * through that filter's activity reference.
 */
package com.pelvalia.player.geo;

import android.view.View;

import com.pelvalia.util.Logger;

class ButtonFilterClickListener implements View.OnClickListener {

    final ButtonFilter bf;
    final FilterSettingsActivity activity;

    ButtonFilterClickListener( ButtonFilter bf, FilterSettingsActivity activity ) {
        this.bf = bf;
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        Logger.debug( FilterSettingsActivity.TAG, "before loading login page" );
        bf.activity.openAuthPage();
    }
}
