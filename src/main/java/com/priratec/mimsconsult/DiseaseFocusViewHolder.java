package com.priratec.mimsconsult;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the title and thumbnail views of one disease focus row.
 */
final class DiseaseFocusViewHolder{
	TextView title;
	ImageView thumbnail;
}
