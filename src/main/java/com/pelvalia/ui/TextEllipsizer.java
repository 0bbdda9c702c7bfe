package com.pelvalia.ui;

/**
 * Tells whether the text must be ellipsized again: only when the text or the width changed
 * since the last run.
 */
class TextEllipsizer {
	private final EllipsizingTextView view;
	private String text;
	private int width = -1;

	TextEllipsizer(EllipsizingTextView view) {
		this.view = view;
	}

	boolean isDue() {
		return view.getWidth() != width || (view.fullText == null ? text != null : !view.fullText.equals(text));
	}

	void restart() {
		width = view.getWidth();
		text = view.fullText;
	}
}
