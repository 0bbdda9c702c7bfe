/*
 * Holds one list row's child views, found once at inflation and kept as the row's tag.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class GuidelineViewHolder {
   CheckBox checkBox;
   ImageView accessoryIcon;
   TextView headerText;
   TextView titleText;
   TextView subTitleText;
}
