package com.pelvalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for rendering layouts into a Bitmap.
 *
 */
public class ViewBitmapRenderer {

    /**
     * Renders given Layar layout to a Bitmap. Does not automatically replace
     * any text.
     */
    public static Bitmap renderLayout(Context context, int layoutId, int width, int height) {
        // An empty map, so no text view is looked up or changed.
        return renderLayoutWithText(context, layoutId, width, height, Collections.<Integer, String>emptyMap());
    }
    
    /**
     * Render Android view layout to a Bitmap. All text elements will use default application font.
     * @param context Android context
     * @param layoutId Layout resource id
     * @param width Width of the output bitmap
     * @param height Height of the output bitmap
     * @param replacementsText Replacements for the text of text elements, id of the text view to change the text value
     * @return Rendered bitmap
     */
    public static Bitmap renderLayoutWithText(Context context, int layoutId, int width, int height,
            Map replacementsText) {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        // Inflated with attachToRoot false. The container only supplies LayoutParams of the right
        // type, and the view is never added to it.
        View textContainer = LayoutInflater.from(context).inflate(layoutId, container, false);
        applyFontToTextViews(textContainer);

        // Each key must be the id of a TextView inside the inflated layout.
        for (Integer id : (Set<Integer>) replacementsText.keySet()) {
            TextView textView = (TextView) textContainer.findViewById(id);
            textView.setText((CharSequence) replacementsText.get(id));
        }

        // The layout has to be measured then layouted, then Bitmap is required
        // on which we draw the layout.
        textContainer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Without measure and layout the view has zero size and draws nothing.
        textContainer.layout(0, 0, width, height);

        // The bitmap matches the forced measure size, so the whole view fits in it.
        Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        textContainer.draw(new Canvas(rendered));

        return rendered;
    }

    /**
     * Recurses through the view tree so that every TextView, including subclasses such as Button,
     * gets the default font.
     */
    public static void applyFontToTextViews(View view) {
        if (view instanceof TextView) {
            FontHelper.applyDefaultFont((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontToTextViews(group.getChildAt(i));
            }
        }
    }
}
