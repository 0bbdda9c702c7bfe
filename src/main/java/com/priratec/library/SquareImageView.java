/*
 * Image view whose measured height is forced to equal its measured width, giving a square.
 */
package com.priratec.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent measures first, then the width is used for both sides; a width of 120 gives
		// 120 by 120.
		int diameter = getMeasuredWidth();
		setMeasuredDimension(diameter, diameter);
	}
}
