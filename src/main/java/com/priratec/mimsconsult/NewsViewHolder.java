/*
 * Holds a news row's looked-up views, kept in the row tag for reuse by NewsListAdapter.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder {
	CheckBox checkBox;
	ImageView publicationImage;
	TextView headerText;
	TextView titleText;
	TextView bodyText;
	ImageView thumbnailImage;
}
