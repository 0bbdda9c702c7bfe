package com.pelvalia.data.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalia.player.R;
import com.pelvalia.ui.CustomDialog;
import com.pelvalia.ui.DialogBuilder;
import com.pelvalia.util.Logger;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows dialogs to display the content of messages.<br/><br/>
 *
 * To show a message from any thread, call {@link #postDialog(boolean, Message)}.<br/>
 * To display a message directly, call {@link #showDialog(Context, Message, android.content.DialogInterface.OnClickListener, android.content.DialogInterface.OnCancelListener, boolean, boolean, boolean)}
 *
 */
public class MessageManager {

	private static final String TAG = MessageManager.class.getSimpleName();

	private static long lastCheckTime = -1;
	private Handler handler;
	Context context;
	private static MessageManager instance;
	/**
	 * Built once from the application label plus "messages.show" and kept for every later attach,
	 * even with another context.
	 */
	private static String showAction;

	static Comparator COMPARATOR = new MessageComparator();


	/**
	 * Parses a message from JSON.<br/><br/>
	 * Can be used by services to turn a JSON message into a message object.
	 * @param msg a message in JSON form.
	 * @return Message the extracted information, or null if the JSON object is null.
	 * @throws JSONException
	 */
	public static Message parse(JSONObject msg) throws JSONException {

		Message result;
		if (msg == null) {
			result = null;
		} else {
			result = new Message();
			result.id = msg.optInt("id");
			// Title and text are required: getString throws JSONException when either is missing,
			// while id and created_at fall back to 0.
			result.title = msg.getString("title");
			result.text = msg.getString("text");
			result.createdAt = msg.optLong("created_at");
			// The button is optional, but when it is present both its title and its action must be
			// there or parsing throws.
			JSONObject button = msg.optJSONObject("button");
			if (button != null) {
				result.button = new MessageButton();
				result.button.title = button.getString("title");
				result.button.action = button.getString("action");
			}
			Logger.debug(TAG, "parsed message " + result.title);
		}

		return result;
	}

	/**
	 * Lazily creates one shared manager on the first call and returns it afterwards.
	 */
	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}


	/**
	 * Attaches this instance of the message manager to the given context.
	 * The message manager will post the message dialogs when running in that context.
	 * @param context
	 */
	public synchronized void attach(Context context) {
		// Kept until detach(); postDialog refuses to post while no context is attached.
		this.context = context;

		if (showAction == null) {
			showAction = context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo())
					+ "messages.show";
		}
	}


	/**
	 * Shows a Dialog containing a message.
	 * @param context the Context to show the dialog in. If the Context is finishing, no dialog will be shown.
	 * @param message the message to show title, text and button from.
	 * @param onClickListener custom listener to replace the default OK button handling. Set this to null to use the default handling.
	 * @param onCancelListener will be called if the Dialog is cancelled. Set this to null to set no cancel listener.
	 * @param uncancelable if true, the dialog can't be cancelled. If false, the dialog is cancelable and the message is recorded when the dialog is dismissed.
	 * @param finishOnClick passed into the button listeners. If finishOnClick is true, then the parent activity is closed when the user clicks a button.
	 */
	public synchronized void showDialog(Context context, final Message message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener, boolean uncancelable, boolean finishOnClick, boolean addButton) {
		Logger.debug(TAG, "finish " + finishOnClick);
		// The context is cast to Activity, so it must be one; a finishing activity or a null
		// message shows nothing.
		if ((context == null) || ((Activity)context).isFinishing() || (message == null)) {
			return;
		}

		DialogBuilder builder = new DialogBuilder(context, message.text, false);
		builder.setTitle(message.title);

		// A button is added only for a non-empty action. Web links go to OpenLinkListener; any
		// other action gets a button only if some activity resolves ACTION_VIEW for it at this
		// point.
		if ((message.button != null) && (!TextUtils.isEmpty(message.button.action))) {
			if (message.button.action.startsWith("http://") || message.button.action.startsWith("https://")) {
				builder.setPositiveButton(message.button.title, new OpenLinkListener(this, context, message, finishOnClick));
			} else {
				PackageManager pm = context.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.button.action));
				List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY|PackageManager.GET_RESOLVED_FILTER);
				if ((apps != null) && (!apps.isEmpty())) {
					builder.setPositiveButton(message.button.title, new ViewActionListener(this, message, context, finishOnClick));
				}
			}
		}
		// The OK button is always present; a caller listener replaces the default one that
		// dismisses and may finish the activity.
		if (onClickListener != null) {
			builder.setNegativeButton(R.string.ok, onClickListener);
		} else {
			builder.setNegativeButton(R.string.ok, new DismissListener(this, finishOnClick, context));
		}
		if (onCancelListener != null) {
			builder.setOnCancelListener(onCancelListener);
		}
		// addButton only affects the icon here, setting the icon resource to 0.
		if (addButton) {
			builder.setIcon(0);
		}

		CustomDialog dialog = builder.create();
		// Only cancelable dialogs record their message ID on dismiss, so uncancelable ones, such
		// as those from postDialog, are not recorded.
		dialog.setCancelable(!uncancelable);
		if (!uncancelable) {
			dialog.setOnDismissListener(new RecordDismissListener(this, context, message));
		}
		dialog.show();

	}


	/**
	 * Posts a task to the main thread that will show the dialog for <code>msg</code> in the attached context.
	 * @param msg the Message to show the dialog for.
	 * @return true if the dialog will be shown. false if the message is null or the message manager has not been attached to a context.
	 */
	public boolean postDialog(boolean finishOnClick, Message msg) {
		boolean result;

		// The dialog later uses whatever context is attached when the task runs, not the one
		// checked here; if detach() happens in between, showDialog returns early on the null
		// context.
		if ((msg == null) || (context == null)) {
			result = false;
			if (Logger.isLoggable(Log.DEBUG)) {
				Logger.debug(TAG, "can't show dialog context " + ((context == null)?"null":"not null") +
						" message  " + ((msg == null)?"null":"not null"));
			}
		} else {
			// Bound to the main looper so the dialog is built on the UI thread whichever thread
			// calls this.
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new ShowRunnable(this, msg, finishOnClick));
			result = true;
		}

		return result;
	}


	/**
	 * Removes the message manager from the current context.<p/>
	 * Call {@link #attach(Context)} to reattach the message manager using another context.
	 */
	public synchronized void detach() {
		// After this, postDialog returns false until attach() is called again.
		this.context = null;
	}

}
