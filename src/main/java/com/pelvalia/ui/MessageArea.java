/*
 * A RelativeLayout whose background follows the drawable state of its messageText child: after
 * each draw of the children, the child's state is copied onto the background. The child is looked
 * up when the view attaches to a window, and if it is missing, attaching fails with
 * MissingResourceException.
 */
package com.pelvalia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvalia.player.R;

import java.util.MissingResourceException;

public class MessageArea extends RelativeLayout {

	private View messageView;

	public MessageArea(Context context) {
		super(context);
	}

	public MessageArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (messageView != null) {
			final Drawable background = getBackground();
			if (background != null) {
				background.setState(messageView.getDrawableState());
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		messageView = findViewById(R.id.messageText);
		if (messageView == null) {
			throw new MissingResourceException("messageText widget missed",
					"EditText", "R.id.messageText");
		}
		super.onAttachedToWindow();
	}

}
