/*
 * A horizontal bar with an optional home button at the far left, a title that takes the spare
 * width, and a nested row of action buttons. Each button carries its BaseListItem as its view tag,
 * which is how removeAction finds it, and a tap calls the item's execute(). Image buttons take
 * their picture from getType() and reload it after each tap, so an item whose type changes when it
 * runs shows its new icon.
 */
package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a home action, a title and a row of action buttons, each running its
 * BaseListItem's execute() when tapped (the item's type is its icon).
 */
public class ActionBar extends LinearLayout {
    private final TextView title;
    private final LinearLayout actions;
    private ImageButton home;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        // Zero width with weight 1 makes the title absorb whatever space the action row leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actions = new LinearLayout(context);
        addView(actions);
    }

    public void setTitle(CharSequence text) { title.setText(text); }

    public void setTitle(int resId) { title.setText(resId); }

    public CharSequence getTitle() { return title.getText(); }

    public void setHomeAction(BaseListItem action) {
        // The old home button is removed first, so at most one home button sits at index 0.
        if (home != null) removeView(home);
        home = button(action);
        addView(home, 0);
    }

    public void addAction(BaseListItem action) { actions.addView(button(action)); }

    public void addActionWithLabel(final BaseListItem action, String label) {
        android.widget.Button b = new android.widget.Button(getContext());
        b.setText(label);
        b.setTag(action);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { action.execute(); }
        });
        actions.addView(b);
    }

    public void removeAction(BaseListItem action) {
        // Walks from the end so that removals don't shift indexes still to be visited. The
        // identity test removes every button tagged with this exact item, duplicates included.
        for (int i = actions.getChildCount() - 1; i >= 0; i--)
            if (actions.getChildAt(i).getTag() == action) actions.removeViewAt(i);
    }

    private ImageButton button(final BaseListItem action) {
        ImageButton b = new ImageButton(getContext());
        b.setImageResource(action.getType());
        b.setTag(action);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is reset from getType() after execute() has run, so it reflects any
                // state the action changed.
                action.execute();
                ((ImageButton) v).setImageResource(action.getType());
            }
        });
        return b;
    }
}
