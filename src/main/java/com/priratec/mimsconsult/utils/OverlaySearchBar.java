/*
 * Compound search bar that inflates the overlay_search layout into itself and exposes its back
 * button, search button and input field as public views for the host to wire up.
 */
package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.mimsconsult.mims.com.R;

public class OverlaySearchBar extends RelativeLayout {

    public ImageView backButton;
    public ImageView searchButton;
    public EditText searchInput;

    public OverlaySearchBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With attachToRoot set to true, this layout becomes the parent, so the lookups below
        // search its children.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.overlay_search, this, true);
        this.backButton = ((ImageView) view.findViewById(R.id.btnBackOverlay));
        this.searchButton = ((ImageView) view.findViewById(R.id.btnSearchOverlay));
        this.searchInput = ((EditText) view.findViewById(R.id.inputSearchOverlay));
    }
}
