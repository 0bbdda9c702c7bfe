/*
 * Grid view that always measures itself tall enough to show every row at once, so a scrolling
 * parent can hold the full grid.
 */
package com.priratec.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullyExpandGridView extends GridView {
	public FullyExpandGridView(Context context) {
		super(context);
	}

	public FullyExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullyExpandGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Measure with the largest possible height so that all rows are shown
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the remaining bits; AT_MOST lets the grid take the height its rows need, up to that
        // limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
