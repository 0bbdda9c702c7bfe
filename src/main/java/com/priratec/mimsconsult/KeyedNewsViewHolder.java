package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one keyed news row: header, title, checkbox, body, publication image and
 * thumbnail.
 */
final class KeyedNewsViewHolder {
	TextView headerView;
	TextView titleView;
	CheckBox checkBox;
	TextView bodyView;
	ImageView publicationImage;
	ImageView thumbnail;
}
