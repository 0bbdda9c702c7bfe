/*
 * Holds a row's name TextView so recycled rows skip lookups.
 */
package com.priratec.mimsconsult;

import android.widget.TextView;

final class DiseaseResourceViewHolder
{
    TextView nameView;
    
    DiseaseResourceViewHolder(DiseaseResourceAdapter adapter)
    {
    }
}
