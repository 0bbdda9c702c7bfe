/*
 * Caches a disease portal row's views so getView skips repeated findViewById lookups.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class DiseasePortalListViewHolder
{
    ImageView accessory;
    CheckBox checkBox;
    TextView headerView;
    TextView titleView;
}
