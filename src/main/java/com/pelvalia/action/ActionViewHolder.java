/*
 * Caches one action row's views and its bound Action in the row tag.
 */
package com.pelvalia.action;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.data.Action;

class ActionViewHolder {
    TextView title;
    ImageView icon;
    Action action;
}
