package com.pelvalia.player.geo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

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
    }

    @Override
    public void onClick(View v) {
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
            }
        }).setPositiveButton(com.pelvalia.player.R.string.ok, null).show();
    }
}
