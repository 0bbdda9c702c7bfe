/*
 * Button listener for one action in a POI's info view menu; on click it passes the layer, POI and
 * action to the menu's action handler, read at click time.
 */
package com.pelvalia.player.geo.ui.biw;

import android.view.View;

import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;

/**
 * Runs one action of the info view's menu.
 */
class ActionClickListener implements View.OnClickListener {
    final BriefInfoViewActionsMenu menu;
    final Layer20 layer;
    final POI poi;
    final Action action;

    ActionClickListener(BriefInfoViewActionsMenu menu, Layer20 layer, POI poi, Action action) {
        this.menu = menu;
        this.layer = layer;
        this.poi = poi;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // With no handler set, the click does nothing.
        if (menu.actionHandler != null) {
            menu.actionHandler.executeAction(layer, poi, action);
        }
    }
}
