package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one news row: header, title, checkbox, body, publication image and thumbnail.
 */
final class NewsViewHolder3 {
	TextView headerView;
	TextView titleView;
	CheckBox checkBox;
	TextView bodyView;
	ImageView publicationImage;
	ImageView thumbnail;
}
