/*
 * Wraps one CustomDialog made in the constructor. Each setter changes that dialog at once and
 * returns the builder for chaining, and create hands back the same instance. The int overloads
 * turn resource ids into text through the stored context, then call the CharSequence forms.
 */
package com.pelvalia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Builds a CustomDialog with a message, optionally with a progress spinner.
 */
public class DialogBuilder {
    private final Context context;
    /**
     * Created once per builder, so calling create twice returns the same dialog, and a setter
     * called after create still changes it.
     */
    private final CustomDialog dialog;

    public DialogBuilder(Context context, CharSequence message, boolean progress) {
        this.context = context;
        dialog = new CustomDialog(context);
        dialog.setMessage(message);
        // With progress true, a ProgressBar becomes the dialog's content view below the message;
        // with false, no view is set.
        if (progress) {
            dialog.setView(new ProgressBar(context));
        }
    }

    public DialogBuilder(Context context, int messageId, boolean progress) {
        this(context, context.getText(messageId), progress);
    }

    public DialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    /**
     * The negative button has only a resource-id form, which resolves the text itself instead of
     * calling a CharSequence overload.
     */
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(textId), listener);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public DialogBuilder setIcon(int iconId) {
        dialog.setIcon(iconId);
        return this;
    }

    public CustomDialog create() {
        return dialog;
    }
}
