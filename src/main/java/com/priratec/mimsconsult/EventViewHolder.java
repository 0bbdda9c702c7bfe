/*
 * Caches the six views of an event list row, so getView skips repeated view lookups on recycled
 * rows.
 */
package com.priratec.mimsconsult;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class EventViewHolder
{
  ImageView accessory;
  TextView date;
  TextView description;
  TextView header;
  CheckBox checkBox;
  TextView title;
}
