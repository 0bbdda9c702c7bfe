package com.pelvalia.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts of text drawn into bitmaps.
 */
public class FontHelper {
    public static void applyDefaultFont(TextView view) {
        view.setTypeface(Typeface.DEFAULT);
    }
}
