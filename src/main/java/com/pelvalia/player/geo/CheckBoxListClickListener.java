/*
 * Binds a check-box list filter row to a multi-choice dialog. ids and items are parallel arrays of
 * option ids and labels, and the filter's selectedValues holds the ticked ids. The constructor
 * renders the row at once. Each click rebuilds the dialog's ticks from that set, and each tick
 * change updates the set and renders the row again.
 */
package com.pelvalia.player.geo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the user tick options of a check box list filter.
 */
class CheckBoxListClickListener implements View.OnClickListener {
    final CheckBoxListFilter filter;
    final FilterSettingsActivity activity;
    final String[] ids;
    final String label;
    final CharSequence[] items;

    CheckBoxListClickListener(CheckBoxListFilter filter, FilterSettingsActivity activity, int count, String[] ids, String label, CharSequence[] items) {
        this.filter = filter;
        this.activity = activity;
        this.ids = ids;
        this.label = label;
        this.items = items;
        show();
    }

    /** Shows the ticked options in the filter's row. */
    void show() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // Joins the ticked labels in option order with commas; for example, ids a, b, c
            // labelled A, B, C with b and c ticked give "B, C", and nothing ticked gives an empty
            // row.
            if (filter.selectedValues.contains(ids[i])) shown.append(shown.length() == 0 ? "" : ", ").append(items[i]);
        }
        ((TextView) filter.getView().findViewById(com.pelvalia.player.R.id.filterValue)).setText(shown);
    }

    @Override
    public void onClick(View v) {
        // The ticks are rebuilt from the set on every click, so the dialog opens with the current
        // selection.
        boolean[] checked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            checked[i] = filter.selectedValues.contains(ids[i]);
        }
        new AlertDialog.Builder(activity).setTitle(label).setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    filter.selectedValues.add(ids[which]);
                } else {
                    filter.selectedValues.remove(ids[which]);
                }
                show();
            }
        }).setPositiveButton(com.pelvalia.player.R.string.ok, null).show();
    }
}
