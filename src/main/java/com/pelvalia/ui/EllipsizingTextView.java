/*
 * A TextView that cuts its text to a maximum line count, ending in "..." at a word boundary.
 * onTextChanged keeps the full text and marks it dirty. A layout pass or a max-lines change also
 * marks it dirty. onDraw then recomputes the cut text using StaticLayout at the current width and
 * line spacing. settingText guards the view's own setText so the shortened text never replaces
 * fullText.
 */
package com.pelvalia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvalia.util.Logger;

public class EllipsizingTextView extends TextView {
	private TextEllipsizer ellipsizer;

	String fullText;

	// No initializers: the superclass constructor may already have set these through the setters.
	int maxLines;

	private boolean maxLinesSet;

	float lineSpacingMultiplier;

	float lineSpacingExtra;

	private boolean lineSpacingSet;

	private boolean textDirty = true;

	private boolean settingText;

	public EllipsizingTextView(Context context) {
		super(context);
		initDefaults();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	private void initDefaults() {
		if (!maxLinesSet) {
			maxLines = 3;
		}
		if (!lineSpacingSet) {
			lineSpacingMultiplier = 1.0f;
			lineSpacingExtra = 0.0f;
		}
	}

	private void ellipsize() {
		// Recomputes on the first call and afterwards only when ellipsizer.isDue() is true;
		// textDirty is cleared either way.
		if (ellipsizer == null || ellipsizer.isDue()) {
			if (ellipsizer == null) {
				ellipsizer = new TextEllipsizer(this);
			}
			ellipsizer.restart();

			String text = fullText;
			int maxLines = this.maxLines;

			// A maxLines of -1 leaves the text uncut.
			if (maxLines != -1) {
				Layout layout = buildLayout(text);
				if (layout.getLineCount() > maxLines) {
					text = fullText.substring(0,
							layout.getLineEnd(maxLines - 1)).trim();
					while (buildLayout(text + "...").getLineCount() > maxLines) {
						int lastSpace = text.lastIndexOf(' ');
						if (lastSpace == -1) {
							break;
						}
						text = text.substring(0, lastSpace);
					}
					text = text + "...";
				}
			}
			if (!text.equals(getText())) {
				settingText = true;
				try {
					setText(text);
				} finally {
					settingText = false;
				}
			}
		}
		textDirty = false;
	}

	private Layout buildLayout(String text) {
		// Width for text is the view width minus horizontal padding, so the result depends on the
		// current layout.
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				lineSpacingMultiplier, lineSpacingExtra, false);
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textDirty) {
			if (super.getEllipsize() != null) {
				super.setEllipsize(null);
			}
			ellipsize();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new layout may change the width, so the cut is redone on the next draw.
		textDirty = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);

		if (!settingText) {
			fullText = text.toString();
			textDirty = true;
		}
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// ignored
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		lineSpacingExtra = add;
		lineSpacingMultiplier = mult;
		lineSpacingSet = true;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		maxLinesSet = true;
		Logger.debug("EllipsizingTextView", "max lines " + this.maxLines + " "
				+ this);
		textDirty = true;
		super.setMaxLines(maxLines);
	}
}
