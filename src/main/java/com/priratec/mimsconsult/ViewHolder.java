package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
  * <p>
  * Maintains reference to views in the list item.
  * </p>
  */
final class ViewHolder
{
	/**
	 * Stored on each row view through setTag so getView looks up its child views only when
	 * inflating.
	 */
	CheckBox checkBox;
	TextView title,subtitle,header;
	ImageView icon;
}
