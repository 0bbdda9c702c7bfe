package com.pelvalia.data.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Records a dismissed message, so the same message is not shown again.<br>
 * Note that message IDs are currently recorded in a colon-delimited list,
 * therefore we get <code>:id:id:...:id:</code>
 *
 */
class RecordDismissListener implements DialogInterface.OnDismissListener {

	final MessageManager manager;
	final Context context;
	final Message message;

	RecordDismissListener(MessageManager manager, Context context, Message message) {
		this.manager = manager;
		this.context = context;
		this.message = message;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Each dismissal appends ":id:" with both colons, so IDs 1 and 12 give ":1::12:" and a
		// lookup for ":1:" cannot match inside ":12:". The same ID is appended again on every
		// dismissal.
		String messageList = prefs.getString("messages:list", new String());
		StringBuilder result = new StringBuilder(messageList);
		result.append(":" + message.id + ":");
		editor.putString("messages:list", result.toString());
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

}
