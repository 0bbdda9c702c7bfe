/*
 * Holds the header, title, checkbox, body and thumbnail views of one compact news row.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CompactNewsViewHolder {
	TextView headerView;
	TextView titleView;
	CheckBox checkBox;
	TextView bodyView;
	ImageView thumbnail;
}
