/*
 * Holds the checkbox, text and image views of one news row so recycled rows skip view lookups.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder2
{
	CheckBox checkBox;
	TextView headerView;
	TextView titleView;
	TextView bodyView;
	ImageView publicationImage;
	ImageView thumbView;

}
