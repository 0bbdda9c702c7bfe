/*
 * Holds the name and id text views of one specialty row.
 */
package com.priratec.mimsconsult;

import android.widget.TextView;

final class SpecialtyViewHolder {
    TextView nameView;
    TextView idView;

    SpecialtyViewHolder(SpecialtyListAdapter specialtyListAdapter) {
    }
}
