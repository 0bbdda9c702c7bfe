/*
 * Holds a reference row's title and link views so recycled rows skip repeated lookups.
 */
package com.priratec.mimsconsult.cn_old;

import android.widget.TextView;

final class ReferenceViewHolder {
	TextView title;
	TextView link;
}
