package com.priratec.mimsconsult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel whose first child is the handle and second child the content; a click on the handle
 * animates the content between its collapsed height and its measured full height.
 */
public class ExpandablePanel extends LinearLayout {
    View content;
    boolean expanded;
    int collapsedHeight;
    int expandedHeight;
    int animationDuration = 300;
    PanelCallback callback = new PanelHandle(this);

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(1);
        getChildAt(0).setOnClickListener(new PanelToggleListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        expandedHeight = content.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
