/*
 * Turns a POI's action into the matching Android behaviour for the hosting fragment. executeAction
 * checks the action's range, resolves its type and dispatches: audio and video start their
 * activities, links open the web activity, layer URIs restart or open a layer, and share URIs
 * share a message or enter screenshot mode. Async actions run an AsyncActionTask, vcards are
 * opened as files, and custom types go through a chooser. The two background tasks call back into
 * handleLayarUri, openWebPage and handleVcardAction. The optional layer controller and audio
 * launcher change how layer URIs and audio are handled.
 */
package com.pelvalia.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvalia.AudioActivity;
import com.pelvalia.VideoActivity;
import com.pelvalia.WebActivity;
import com.pelvalia.controller.LayerController;
import com.pelvalia.data.Action;
import com.pelvalia.data.ActionType;
import com.pelvalia.data.ActionUtils;
import com.pelvalia.data.HttpMethod;
import com.pelvalia.data.LayerDataListener;
import com.pelvalia.data.POI;
import com.pelvalia.data.cache.DataUris;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.sdk.LayarSDKFragment;
import com.pelvalia.share.ShareIntents;
import com.pelvalia.util.IntentUtils;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class LayerActionHandler implements ActionExecutor {
    
    /**
     * Log tag that AsyncActionTask also uses.
     */
    static final String TAG = LayerActionHandler.class.getSimpleName();

    private LayerController layerController;
    private LayerDataListener audioLauncher;
    /**
     * The last async action started. Starting a new one cancels this one, so only the most recent
     * request is meant to finish.
     */
    private AsyncActionTask asyncTask;
    /**
     * Package-private so VcardDownloadTask can reach the activity for its temp directory.
     */
    Fragment fragment;

    public LayerActionHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    private CharSequence getStringResource(int stringId) {
        Context context = fragment.getActivity().getBaseContext();
        return context == null ? null : context.getText(stringId);
    }

    void handleLayarUri(Uri actionUri) {
        if (actionUri != null) {
            if (layerController == null) {
                openLayerUri(actionUri);
            }
            else {
                String scheme = actionUri.getScheme();
                if (scheme.equals("layarshare")) {
                    // share links are not handled here
                }
                else if (scheme.equals("layar")) {
                    String layerName = actionUri.getAuthority();
                    if (TextUtils.isEmpty(layerName)) {
                        logActionError("layer name not found.");
                    }
                    else {
                        Map<String, String> parsedParams = IntentUtils.parseQueryParams(actionUri);
                        if (layerName.equals(layerController.getLayer().getName())) {
                            layerController.restart(parsedParams);
                        }
                        else {
                            openLayerUri(actionUri);
                        }
                    }
                }
                else {
                    openLayerUri(actionUri);
                }
            }
        }
    }

    /**
     * File URIs are opened directly. Data URIs are decoded, written to a temp file and handled
     * again as a file URI. Http(s) URIs are downloaded in the background, which calls back here with
     * a file URI. Other schemes do nothing.
     */
    void handleVcardAction(Action action) {
        // Without a fragment there is no activity to start or to store files in, so the call does
        // nothing.
        if (fragment != null) {
            Uri vcardUri = Uri.parse(action.getUri());
            if ("file".equals(vcardUri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(vcardUri, action.getContentType());
                    fragment.getActivity().startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    Logger.error(TAG, "Could not launch vcard action");
                }
            }
            else {
                if ("data".equals(vcardUri.getScheme())) {
                    byte[] vcard = null;
                    try {
                        vcard = DataUris.decodeDataUri(action.getUri());
                    }
                    catch (IllegalArgumentException ex) {
                        Logger.error(TAG, "Could not decode vcard data URI", ex);
                    }
                    if (vcard != null) {
                        try {
                            // The decoded bytes are written under the app's external files
                            // directory so the viewer gets a file URI; the recursive call then
                            // takes the file branch above.
                            File tempFile = File.createTempFile("action", "vcard", fragment.getActivity().getExternalFilesDir(null));
                            FileOutputStream out = new FileOutputStream(tempFile);
                            try {
                                out.write(vcard);
                            }
                            finally {
                                out.close();
                            }

                            Action fileAction = ActionUtils.create(action.getContentType(), "file://" + tempFile.getAbsolutePath());
                            handleVcardAction(fileAction);
                        }
                        catch (IOException ex) {
                            Logger.error(TAG, "Could not write vcard to temp file", ex);
                        }
                    }
                }

                // Http(s) downloads run off the main thread, and VcardDownloadTask calls this
                // method again with the downloaded file's URI.
                if ("http".equals(vcardUri.getScheme()) || "https".equals(vcardUri.getScheme())) {
                    new VcardDownloadTask(this).execute(new Action[] { action });
                }
            }
        }
    }

    private void launchCustomAction(Action action, Uri actionUri) {
        Activity activity = fragment.getActivity();
        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        // The internal content type is left off the intent, so matching relies on the URI alone;
        // any other type is set together with the URI.
        if ("application/vnd.layar.internal".equals(action.getContentType())) {
            actionIntent.setData(actionUri);
        }
        else {
            actionIntent.setDataAndType(actionUri, action.getContentType());
        }
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A chooser is shown even when only one app can handle the intent.
        activity.startActivity(Intent.createChooser(actionIntent, getStringResource(R.string.action_chooser_title)));
    }

    private void handleShareAction(Layer20 layer, Uri actionUri) {
        FragmentActivity activity = fragment.getActivity();
        // The share kind comes from the type query parameter, compared without case. Screenshot
        // mode needs the SDK fragment and is skipped for any other fragment.
        String shareType = actionUri.getQueryParameter("type");
        if ("message".equalsIgnoreCase(shareType)) {
            ShareIntents.share(activity, actionUri);
        }
        else if ("screenshot".equalsIgnoreCase(shareType)) {
            if (fragment instanceof LayarSDKFragment) {
                ((LayarSDKFragment) fragment).openScreenshotMode();
            }
        }
        else {
            Logger.debug(TAG, "Unknown type to share: " + shareType);
        }
    }

    private void executeAsyncAction(Layer20 layer, POI poi, Action action) {
        FragmentActivity activity = fragment.getActivity();
        // Without an activity there is nothing to show the progress dialog on, so the action is
        // only logged.
        if (activity == null) {
            logActionError("no activity");
        }
        else {
            // Cancelling the previous task keeps one tracked request per handler.
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }

            asyncTask = new AsyncActionTask(this, layer, action, activity);
            asyncTask.execute();
        }
    }

    /**
     * For POST, the parameters go as a Bundle under "PostData" and the url argument is used as
     * given. Otherwise the action's parameters are appended to the url argument.
     */
    void openWebPage(Layer20 layer, String url, Action action) {
        Activity activity = fragment.getActivity();
        Intent webActivity = new Intent(activity, WebActivity.class);
        webActivity.putExtra("Title", layer.getTitle());
        webActivity.putExtra("Referer", "http://m.pelvalia.com/open/" + layer.getName());

        // POST parameters travel as a Bundle so the web activity can post them, and the URL is
        // passed unchanged.
        if (action.getMethod() == HttpMethod.POST) {
            Map<String, String> params = LocaleInfoProvider.getInstance().parseActionParams(action.getParams());
            Bundle postData = new Bundle(params.size());
            for (Map.Entry<String, String> param : params.entrySet()) {
                postData.putString(param.getKey(), param.getValue());
            }

            webActivity.putExtra("Post", true);
            webActivity.putExtra("PostData", postData);
        }
        else {
            url = LocaleInfoProvider.getInstance().buildUrl(url, action.getParams());
        }

        webActivity.putExtra("UrlToOpen", url);
        webActivity.putExtra("SendTitleUpdate", true);
        webActivity.putExtra("LayerName", layer.getName());
        webActivity.putExtra("ActionAsJson", action.getUri());

        // The result comes back to the fragment's onActivityResult with request code 2340.
        fragment.startActivityForResult(webActivity, 2340);
    }

    private void logActionError(String message) {
        Logger.debug(TAG, "Cannot execute action: " + message);
    }

    private void promptDownloadLayar() {
        FragmentActivity activity = fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.download_layar_title);
        builder.setMessage(R.string.download_layar_description);
        // The positive button's listener receives the activity to act on; the cancel button just
        // closes the dialog.
        builder.setPositiveButton(R.string.download_layar_button, new DownloadLayarListener(this, activity));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The layer opens inside the SDK fragment only when the platform is LAYAR. Otherwise the URI
     * is handed to whichever app handles it, or the user is offered a download when
     * isLayarInstalled is false. A null activity makes this a no-op.
     */
    private void openLayerUri(Uri layerUri) {
        PlayerConfig config = PlayerConfig.getInstance();
        if (config.getPlatform() == BuildFlavor.LAYAR && fragment instanceof LayarSDKFragment) {
            LayarSDKFragment sdkFragment = (LayarSDKFragment) fragment;
            sdkFragment.openLayer(layerUri);
        }
        else {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                if (BasePlayerApplication.isLayarInstalled(activity)) {
                    Intent layerIntent = new Intent(Intent.ACTION_VIEW);
                    layerIntent.setData(layerUri);
                    activity.startActivity(layerIntent);
                }
                else {
                    promptDownloadLayar();
                }
            }
        }
    }

    private void playAudio(Layer20 layer, POI poi, Action action) {
        Activity activity = fragment.getActivity();
        Uri actionUri = Uri.parse(action.getUri());
        Intent audioIntent = new Intent(activity, AudioActivity.class);
        audioIntent.setData(actionUri);
        // When an audio launcher is set, it receives the intent instead of the activity starting
        // it.
        if (audioLauncher == null) {
            activity.startActivity(audioIntent);
        }
        else {
            audioLauncher.handleIntent(audioIntent);
        }
    }

    private void playVideo(Layer20 layer, POI poi, Action action) {
        Activity activity = fragment.getActivity();
        Uri actionUri = Uri.parse(action.getUri());
        Intent videoIntent = new Intent(activity, VideoActivity.class);
        videoIntent.setData(actionUri);
        activity.startActivity(videoIntent);
    }


    // -------------------------------------
    // PUBLIC API
    // -------------------------------------

    public void setLayerController(LayerController controller) {
        layerController = controller;
    }

    public void setAudioLauncher(LayerDataListener audioLauncher) {
        this.audioLauncher = audioLauncher;
    }

    @Override
    public void executeAction(Layer20 layer, POI poi, Action action) {
        // actions with a range only run when the POI is within it
        if (!action.hasRange() || poi.distance <= action.getRange()) {
            ActionType actionType = ActionUtils.resolveType(action);
            switch (actionType) {
            case AUDIO:
                playAudio(layer, poi, action);
                break;
            case VIDEO:
                playVideo(layer, poi, action);
                break;
            case LINK:
                openWebPage(layer, action.getUri(), action);
                break;
            case LAYAR:
            case AR:
                // LAYAR and AR types both go through handleLayarUri.
                Uri actionUri = Uri.parse(action.getUri());
                handleLayarUri(actionUri);
                break;
            case SHARE:
                handleShareAction(layer, Uri.parse(action.getUri()));
                break;
            case ASYNC:
                executeAsyncAction(layer, poi, action);
                break;
            case VCARD:
                handleVcardAction(action);
                break;
            case CUSTOM:
                launchCustomAction(action, Uri.parse(action.getUri()));
                break;
            default:
                break;
            }
        }
    }
}
