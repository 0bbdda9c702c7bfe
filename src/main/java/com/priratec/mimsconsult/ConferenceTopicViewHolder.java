/*
 * Holds a row's looked-up views, stored as the row tag so ConferenceTopicListAdapter finds them
 * once.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ConferenceTopicViewHolder {
	CheckBox checkBox;
	ImageView bookmarkIcon;
	TextView headerText;
	ImageView publicationImage;
	TextView titleText;
	ImageView thumbnailImage;
	TextView bodyText;
}
