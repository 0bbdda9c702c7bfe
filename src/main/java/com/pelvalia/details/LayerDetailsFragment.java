/*
 * Builds a plain TextView from the Layer20 parcelled under the "layer" argument: its title, then a
 * blank line and the description when there is one. With no arguments or no layer, the view stays
 * empty.
 */
package com.pelvalia.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalia.data.layer.Layer20;

/**
 * Shows the title and description of the layer passed in the "layer" argument.
 */
public class LayerDetailsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        Layer20 layer = getArguments() != null ? (Layer20) getArguments().getParcelable("layer") : null;
        if (layer != null) {
            view.setText(layer.getTitle() + (layer.getDescription() != null ? "\n\n" + layer.getDescription() : ""));
        }
        return view;
    }
}
