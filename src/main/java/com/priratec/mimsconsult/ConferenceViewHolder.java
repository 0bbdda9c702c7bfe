/*
 * Holds a conference row's title and thumbnail views, kept in the row tag.
 */
package com.priratec.mimsconsult;

import android.widget.ImageView;
import android.widget.TextView;

final class ConferenceViewHolder {
	TextView titleText;
	ImageView thumbnailImage;
}
