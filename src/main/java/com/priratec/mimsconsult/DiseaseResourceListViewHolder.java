/*
 * Caches a disease resource row's name and image views for reuse by the adapter.
 */
package com.priratec.mimsconsult;

import android.widget.ImageView;
import android.widget.TextView;

final class DiseaseResourceListViewHolder
{
    ImageView imageView;
    TextView nameView;
}
