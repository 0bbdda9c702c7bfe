/*
 * Hosts the AR player in one container and a content fragment, either scan or geo details, in
 * another. Opening a layer switches to scan mode, loads the layer details, and in onResult either
 * gives the layer to the scan fragment or shows a geo details screen. POI actions from the content
 * run only when the SDK client allows them. Menu items, back presses and activity results are
 * routed to the current content fragment. The event handler stays registered with the SDK from
 * onCreate until onDestroy.
 */
package com.pelvalia.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvalia.ErrorDialogs;
import com.pelvalia.LayerDetailsActivity;
import com.pelvalia.ScreenshotActivity;
import com.pelvalia.controller.LayerController;
import com.pelvalia.data.AnchorReferenceImage;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.loader.LayerDetailLoader;
import com.pelvalia.loader.LayerDetailResponse;
import com.pelvalia.loader.ResultCallback;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.LayerActionHandler;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.fragment.AbstractPlayerFragment;
import com.pelvalia.player.fragment.ArPlayerFragment;
import com.pelvalia.player.fragment.LayerDetailFragment;
import com.pelvalia.player.fragment.ScanFragment;
import com.pelvalia.ui.BackPressHandler;
import com.pelvalia.util.DataConverter;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK screen: the AR player with the scan overlay on top. It runs POI actions through the SDK
 * client's hooks and relays player events to the client.
 */
public class LayarSDKFragment extends Fragment implements ActionExecutor, ResultCallback {
    private static final String TAG = LayarSDKFragment.class.getSimpleName();

    /**
     * A default client is used until setSdkClient replaces it.
     */
    LayarSDKClient sdkClient = new LayarSDKClient();
    /**
     * The fragment now in the content container. Most methods test its type, because it can be the
     * scan fragment, the geo details fragment or null before anything is opened.
     */
    Fragment contentFragment;
    private ArPlayerFragment arFragment;
    LayerActionHandler actionHandler;
    /**
     * Kept from openLayer until onResult, which passes it on with the loaded layer.
     */
    private Uri pendingLayerUri;
    private final FragmentEventHandler eventHandler = new FragmentEventHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built here because setContent calls into it, so content can only be set after onCreate.
        actionHandler = new LayerActionHandler(this);
        SdkHolder.getSdk().register(eventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layar_sdk_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume while the camera permission is missing. The tag lookup keeps a
        // second dialog from stacking on one that is already shown.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && getFragmentManager().findFragmentByTag(PermissionDialogFragment.TAG) == null) {
            new PermissionDialogFragment().show(getFragmentManager(), PermissionDialogFragment.TAG);
        }
    }

    @Override
    public void onDestroy() {
        SdkHolder.getSdk().unregister(eventHandler);
        super.onDestroy();
    }

    public void setSdkClient(LayarSDKClient client) {
        sdkClient = client;
        // The client learns about this fragment, and current content gets the client. Content set
        // later receives it through setContent.
        client.setSdkFragment(this);
        if (contentFragment instanceof AbstractPlayerFragment) {
            ((AbstractPlayerFragment) contentFragment).setSdkClient(client);
        }
    }

    /**
     * Shows the camera with the scan button; a scan searches layers by the camera image.
     */
    public void openScanMode() {
        // Each call builds a new AR fragment and scan overlay. commitNow replaces both containers
        // at once, so both fragments are attached when the method returns.
        arFragment = new ArPlayerFragment();
        ScanFragment scan = new ScanFragment();
        scan.setController(arFragment);
        setContent(scan);
        arFragment.setOverlayListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layar_controller_fragment, arFragment)
                .replace(R.id.layar_content_fragment, scan)
                .commitNow();
    }

    public void openLayer(String layerId) {
        openLayer(new Uri.Builder().scheme("layar").authority(layerId).build());
    }

    /**
     * Opens a layer by layar://name/?params or an http(s) link ending in the layer name. The layer
     * details are loaded first; the query parameters go to the layer's first POI request.
     */
    public void openLayer(Uri uri) {
        // Scan mode comes first, so that onResult finds a ScanFragment to hand a visual layer to.
        if (!(contentFragment instanceof ScanFragment)) {
            openScanMode();
        }
        pendingLayerUri = uri;
        String name = "layar".equals(uri.getScheme()) ? uri.getHost() : uri.getLastPathSegment();
        new LayerDetailLoader(name).load(this);
    }

    @Override
    public void onResult(ApiResponse response) {
        Layer20 layer = ((LayerDetailResponse) response).getLayer();
        if (layer == null) {
            // A missing layer first goes to the shared error dialogs. A toast with the response
            // message appears only if they did not handle it and the fragment is still attached.
            if (getActivity() != null && !ErrorDialogs.handleApiResponse(getActivity(), response, false, -1, false)) {
                Toast.makeText(getActivity(), response.getResponseMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (layer.getReferenceImages().length == 0) {
            openGeoLayer(layer);
        } else if (contentFragment instanceof ScanFragment) {
            ((ScanFragment) contentFragment).showLayer(layer, pendingLayerUri);
        }
    }

    /** A layer without reference images is a geo layer: its POIs are listed around the user's location. */
    private void openGeoLayer(Layer20 layer) {
        Bundle args = new Bundle();
        args.putParcelable("layer", layer);
        args.putParcelable("uri", pendingLayerUri);
        LayerDetailFragment geo = new LayerDetailFragment();
        geo.setArguments(args);
        setContent(geo);
        getChildFragmentManager().beginTransaction().replace(R.id.layar_content_fragment, geo).commitNow();
    }

    /** The content fragment runs POI actions through this fragment and plays audio in its own player. */
    private void setContent(AbstractPlayerFragment content) {
        // Content gets the current client, sends POI actions back to executeAction, and becomes
        // the launcher for audio started by the action handler.
        content.setSdkClient(sdkClient);
        content.setActionHandler(this);
        actionHandler.setAudioLauncher(content);
        contentFragment = content;
    }

    /**
     * Saves what the screen shows and opens it in the screenshot screen.
     */
    public void openScreenshotMode() {
        View view = getView();
        // The capture is skipped before layout, because Bitmap.createBitmap rejects a zero width
        // or height.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        // The client is told the mode opened before capture. A failed write tells it the mode
        // closed again, so each open is matched by a close.
        sdkClient.onScreenshotModeOpened();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // A fixed file in the cache directory, overwritten by each screenshot.
        File file = new File(getActivity().getCacheDir(), "screenshot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(TAG, "Failed to write screenshot", e);
            sdkClient.onScreenshotModeClosed();
            return;
        }
        Intent intent = new Intent(getActivity(), ScreenshotActivity.class);
        intent.putExtra("path", file.getPath());
        intent.putExtra("layer", getCurrentLayerData());
        // Request code 104 marks the screenshot screen. onActivityResult treats it as the end of
        // screenshot mode.
        startActivityForResult(intent, 104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All other results go to the content fragment, if any.
        if (requestCode == 104) {
            sdkClient.onScreenshotModeClosed();
        } else if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The client decides whether the action runs, and is told when it did.
     */
    @Override
    public void executeAction(Layer20 layer, POI poi, com.pelvalia.data.Action action) {
        // The player action is copied into the SDK's own action type for the client hooks.
        com.pelvalia.sdk.data.Action sdkAction = new com.pelvalia.sdk.data.Action(action.getUri(), action.getLabel(), action.getContentType());
        if (sdkClient.shouldTriggerAction(DataConverter.toSdkLayer(layer), DataConverter.toSdkPoi(poi), sdkAction)) {
            // onActionTriggered is reported only after the action ran, and only when the client
            // allowed it.
            actionHandler.executeAction(layer, poi, action);
            sdkClient.onActionTriggered(DataConverter.toSdkLayer(layer), DataConverter.toSdkPoi(poi), sdkAction);
        }
    }

    public boolean onBackPressed() {
        // The client decides first. The content fragment is asked only if it handles back presses,
        // and false leaves the press to the host.
        return sdkClient.onBackPressed()
                || (contentFragment instanceof BackPressHandler && ((BackPressHandler) contentFragment).onBackPressed());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The actions item needs content with actions. Refresh, details and screenshot need a
        // layer controller, and screenshot also needs sharing enabled in the player config.
        AbstractPlayerFragment content = contentFragment instanceof AbstractPlayerFragment ? (AbstractPlayerFragment) contentFragment : null;
        if (content != null && content.hasActions()) {
            menu.add(0, R.id.menu_layer_actions, 0, R.string.layer_actions);
        }
        if (getLayerController() != null) {
            menu.add(0, R.id.menu_refresh_progress, 0, R.string.menu_refresh);
            menu.add(0, R.id.menu_layer_details, 0, R.string.menu_layer_info);
            if (PlayerConfig.getInstance().isShareEnabled()) {
                menu.add(0, R.id.menu_screenshot, 0, R.string.menu_screenshot);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AbstractPlayerFragment content = contentFragment instanceof AbstractPlayerFragment ? (AbstractPlayerFragment) contentFragment : null;
        // Without player content no item is handled, including the screenshot item.
        if (content == null) {
            return false;
        }
        if (item.getItemId() == R.id.menu_layer_actions) {
            content.showActions();
        } else if (item.getItemId() == R.id.menu_refresh_progress) {
            content.refresh();
        } else if (item.getItemId() == R.id.menu_layer_details) {
            startActivity(new Intent(getActivity(), LayerDetailsActivity.class).putExtra("layer", getCurrentLayerData()));
        } else if (item.getItemId() == R.id.menu_screenshot) {
            openScreenshotMode();
        } else {
            return false;
        }
        return true;
    }

    public LayerController getLayerController() {
        // Null when the content is missing or is not a player fragment.
        return contentFragment instanceof AbstractPlayerFragment ? ((AbstractPlayerFragment) contentFragment).getLayerController() : null;
    }

    public Layer20 getCurrentLayerData() {
        LayerController controller = getLayerController();
        return controller != null ? controller.getLayer() : null;
    }

    public com.pelvalia.sdk.data.Layer getCurrentLayer() {
        return DataConverter.toSdkLayer(getCurrentLayerData());
    }

    /**
     * The reference image key a POI is anchored to, or null for other anchors.
     */
    public String getPoiId(POI poi) {
        // For example, a POI anchored to a reference image with key "k" gives "k". A null POI, a
        // null anchor or any other anchor type gives null.
        return poi != null && poi.anchor != null && poi.anchor.getType() == AnchorType.REFERENCE_IMAGE
                ? ((AnchorReferenceImage) poi.anchor).getImageKey() : null;
    }

    /**
     * Explains that the camera permission is needed and links to the app's settings.
     */
    public static class PermissionDialogFragment extends DialogFragment {
        /**
         * The tag onResume looks up to avoid showing the dialog twice.
         */
        static final String TAG = "PermissionDialogFragment";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button goes to the app's settings through its listener. Cancel has no
            // listener and only dismisses the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.layar_permission_camera)
                    .setPositiveButton(R.string.layar_open_settings, new PermissionSettingsClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
