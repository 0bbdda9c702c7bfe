// Stand-in for the unserved android-viewbadger BadgeView (as BadgeView_Bookmark): only the members
// this app calls. A small text badge placed beside its target view, hidden until show().
package com.readystatesoftware;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView_Bookmark extends TextView {
    public BadgeView_Bookmark(Context context, View target) {
        super(context);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) parent.addView(this, parent.indexOfChild(target) + 1);
    }

    public void setBadgeBackgroundColor(int color) { setBackground(new ColorDrawable(color)); }

    public void show() { setVisibility(VISIBLE); }
}
