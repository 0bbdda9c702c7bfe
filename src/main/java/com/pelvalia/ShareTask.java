/*
 * Runs a share request off the UI thread and then shows its outcome in a dialog. onPreExecute
 * shows an indeterminate, cancelable progress dialog whose cancel listener is this task.
 * doInBackground hands off to share, which builds ShareParams from the ShareSocialActivity's
 * fields, calls LayerSharer.shareLayer and stores a user-facing text in message. onPostExecute
 * hands off to showResult, which dismisses the progress dialog and shows that text. The message
 * field is the only value carried from the background step to the UI step, and showResult relies
 * on progressDialog having been set in onPreExecute.
 */
package com.pelvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvalia.player.R;
import com.pelvalia.share.LayerSharer;
import com.pelvalia.share.ShareParams;
import com.pelvalia.share.ShareResult;
import com.pelvalia.util.Logger;

import java.util.ArrayList;

public class ShareTask extends AsyncTask<Void, Void, Void> implements OnCancelListener {
    final ShareSocialActivity activity;
    final Context context;
    ProgressDialog progressDialog;
    String message;

    public ShareTask(ShareSocialActivity sa, Context context) {

        this.activity = sa;
        this.context = context;
    }

    protected Void share(Void... unused) {
        // The recipients are joined with commas: the single entry "developer" first yields
        // "developer," and the trailing comma is then removed. The list must hold at least one
        // entry, because the removal indexes length minus one.
        ArrayList<String> shareTo = new ArrayList<String>();
        shareTo.add("developer");
        StringBuilder fang = new StringBuilder();
        
        
        for (int i=0;i<shareTo.size();i++) {
           fang.append(shareTo.get(i)+",");
        }
        fang.deleteCharAt(fang.length()-1);
        Logger.debug(ShareSocialActivity.TAG, "imagepath - "  + activity.imagePath);

        ShareParams params = new ShareParams();
        params.layerId = activity.layerName;
        params.authSource = activity.getIntent().getStringExtra("layer:authPath");
        String text = activity.messageText.getText().toString();
        // An empty message box leaves params.message at whatever ShareParams holds by default.
        if (!TextUtils.isEmpty(text)) {
            params.message = text; 
        }
        params.screenshotPath = activity.imagePath;
        params.title = activity.title;
        params.description = activity.description;
        params.icon = activity.imageUrl;
        params.link = activity.link;

    ShareResult result = LayerSharer.shareLayer(activity.shareType, fang.toString(), params);

        // The text is picked in order: the success string; otherwise the server's response message
        // if there is a result and that message is non-empty; otherwise the generic failure
        // string, which also covers a null result.
        if ((result != null) && result.isSuccess()) {
        	message = activity.getString(R.string.share_success_message);
        } else {
        	if (result != null && !TextUtils.isEmpty(result.getResponseMessage())) {
        		message=  result.getResponseMessage();
        	} else {
        		message = activity.getString(R.string.share_fail);
        	}
        }

        return null;
    }

    protected void showResult(Void arg) {
        super.onPostExecute(arg);
        progressDialog.dismiss();
        // The result dialog is skipped while the activity is finishing, so no dialog is attached
        // to an activity that is going away.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new ResultDialogListener(this))
                    .show();
        }
    }

    @Override
    protected Void doInBackground(Void... unused) {
        return share(unused);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the background share, and a cancelled AsyncTask gets onCancelled
        // rather than onPostExecute, so no result dialog follows. The share screen is then closed.
        cancel(true);
        activity.finish();
    }

    @Override
    protected void onPostExecute(Void arg) {
        showResult(arg);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built from the supplied context, not the activity, although its text comes
        // from the activity's resources.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(activity.getResources().getText(R.string.progress_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

}
