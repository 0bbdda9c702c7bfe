package com.pelvalia.clipboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Helper for accessing the clipboard on both new and older API  
 */
public class ClipboardHelper {
	@SuppressWarnings("deprecation") // we're using deprecated methods on purpose
	public static void copyText(Context context, String text) {

		// Honeycomb and newer use android.content.ClipboardManager; older releases only have
		// android.text.ClipboardManager. Both calls store plain text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		}
	}
}
