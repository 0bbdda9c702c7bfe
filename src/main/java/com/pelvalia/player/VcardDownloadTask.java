/*
 * Downloads a vcard from an http(s) action URI into a temp file off the main thread. It then
 * passes a file URI for that file back to LayerActionHandler.handleVcardAction on the main thread.
 */
package com.pelvalia.player;

import android.os.AsyncTask;

import com.pelvalia.data.Action;
import com.pelvalia.data.ActionUtils;
import com.pelvalia.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class VcardDownloadTask extends AsyncTask<Action, Void, String> {
    final LayerActionHandler owner;
    private Action action;

    VcardDownloadTask(LayerActionHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Action... actionParams) {
        // Only the first action is used. It is kept in a field so onPostExecute can reuse its
        // content type.
        action = actionParams[0];
        String vcardPath = null;
        try {
            URL vcardUrl = new URL(action.getUri());
            InputStream in = vcardUrl.openStream();
            try {
                // The streams are closed in nested finally blocks, output before input, even when
                // the copy fails.
                File tempFile = File.createTempFile("action", "vcard", owner.fragment.getActivity().getExternalFilesDir(null));
                FileOutputStream out = new FileOutputStream(tempFile);
                try {
                    IoUtils.copy(in, out);
                }
                finally {
                    out.close();
                }
                vcardPath = "file://" + tempFile.getAbsolutePath();
            }
            finally {
                in.close();
            }
        }
        catch (IOException ex) {
            // download failed, nothing to open
        }

        // Null after any IOException, so onPostExecute does nothing.
        return vcardPath;
    }

    @Override
    protected void onPostExecute(String vcardPath) {
        if (vcardPath != null) {
            Action fileAction = ActionUtils.create(action.getContentType(), vcardPath);
            owner.handleVcardAction(fileAction);
        }
    }
}
