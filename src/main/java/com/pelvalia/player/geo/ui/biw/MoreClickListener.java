/*
 * Listener for the info view's More button: it opens a dialog listing every action of the POI, not
 * only the visible ones, with the menu's action handler, and shows it through the menu's fragment
 * manager.
 */
package com.pelvalia.player.geo.ui.biw;

import android.view.View;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.dialog.ActionListDialog;

/**
 * "More" lists all actions of the POI in a dialog.
 */
class MoreClickListener implements View.OnClickListener {
    final BriefInfoViewActionsMenu menu;
    final Layer20 layer;
    final POI poi;

    MoreClickListener(BriefInfoViewActionsMenu menu, Layer20 layer, POI poi) {
        this.menu = menu;
        this.layer = layer;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        new ActionListDialog(layer, poi, poi.actions, menu.actionHandler).show(menu.fragmentManager);
    }
}
