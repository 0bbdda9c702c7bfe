/*
 * Binds a radio list filter row to a single-choice dialog. ids and items are parallel arrays of
 * option ids and labels, and the filter's selectedValue holds one id. The row is rendered on
 * construction and again after each pick.
 */
package com.pelvalia.player.geo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the user pick one option of a radio list filter.
 */
class RadioListClickListener implements View.OnClickListener {
    final RadioListFilter filter;
    final FilterSettingsActivity activity;
    final String[] ids;
    final String label;
    final CharSequence[] items;

    RadioListClickListener(RadioListFilter filter, FilterSettingsActivity activity, int count, String[] ids, String label, CharSequence[] items) {
        this.filter = filter;
        this.activity = activity;
        this.ids = ids;
        this.label = label;
        this.items = items;
        show();
    }

    /** Shows the chosen option in the filter's row. */
    void show() {
        // indexOf gives -1 when selectedValue is not among the ids, so the row then shows empty.
        int chosen = java.util.Arrays.asList(ids).indexOf(filter.selectedValue);
        ((TextView) filter.getView().findViewById(com.pelvalia.player.R.id.filterValue)).setText(chosen < 0 ? "" : items[chosen]);
    }

    @Override
    public void onClick(View v) {
        // A -1 here opens the dialog with no option checked.
        int checked = java.util.Arrays.asList(ids).indexOf(filter.selectedValue);
        new AlertDialog.Builder(activity).setTitle(label).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filter.selectedValue = ids[which];
                show();
                // A pick commits at once and closes the dialog, so no confirm button is needed.
                dialog.dismiss();
            }
        }).show();
    }
}
