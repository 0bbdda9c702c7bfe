package com.pelvalia.player.geo;

import android.content.Context;

import java.util.ArrayList;

/**
 * A titled group of filter rows; without rows it is hidden.
 */
class FilterSection {
    final String title;
    final ArrayList<FilterItem> items = new ArrayList<FilterItem>();

    FilterSection(Context context, String title) {
        this.title = title;
    }

    boolean isHidden() {
        return items.isEmpty();
    }
}
