/*
 * Runs the scan screen of the AR player: it turns visual search responses into a shown layer,
 * counts image and QR tracking events, and shows or hides the scan button, tip and detach controls
 * to match. Tracking callbacks keep imageCount and qrCount, and when both fall to zero with no
 * detachment active they post hideAllRunnable after a delay; any new track cancels those pending
 * runnables first. All posted work goes through one Handler made in onCreate, and setController
 * must supply the AR fragment before tracking callbacks arrive. Back presses undo one piece of
 * state at a time, while refresh clears them all.
 */
package com.pelvalia.player.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvalia.camera.CameraRenderManager;
import com.pelvalia.controller.LayerController;
import com.pelvalia.data.LayerDataListener;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.loader.LayerListResponse;
import com.pelvalia.loader.LoadTask;
import com.pelvalia.loader.ResultCallback;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.OverlayHiddenEvent;
import com.pelvalia.player.event.OverlayShownEvent;
import com.pelvalia.player.ui.TipView;
import com.pelvalia.player.vision.controller.ReferenceImageTracker;
import com.pelvalia.sdk.data.Layer;
import com.pelvalia.sdk.data.VisualSearchResult;
import com.pelvalia.sdk.location.LocationProvider;
import com.pelvalia.tracking.LayarTrackingController;
import com.pelvalia.ui.AudioPlayerView;
import com.pelvalia.ui.BackPressHandler;
import com.pelvalia.util.Logger;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanFragment extends AbstractPlayerFragment implements ResultCallback, LayerDataListener, ScanListener, BackPressHandler {
    /**
     * Log tag for the debug lines in search handling and the tracking callbacks.
     */
    static final String TAG3 = ScanFragment.class.getSimpleName();

    /**
     * AR fragment that owns tracking, scene and detachment state; set in setController, which also
     * registers this fragment as its listener.
     */
    ArPlayerFragment controller;
    Toast toast;

    View scanView;
    View detachLayout;
    TipView tipView;

    /**
     * Layers from the last successful search; clearLayers resets it to the shared immutable empty
     * list.
     */
    List results = Collections.emptyList();

    /**
     * Created in onCreate; runnables are posted through it so that removeCallbacks can cancel them
     * before they run.
     */
    Handler handler;
    LoadTask searchTask;
    /**
     * True while a visual search is outstanding; handleResponse ignores any response that arrives
     * while it is false.
     */
    boolean searching = false;

    /**
     * Count of reference images now tracked, raised on track, lowered on loss and clamped at zero;
     * volatile so writes are seen by other threads reading it.
     */
    volatile int imageCount = 0;
    /**
     * Count of QR codes now tracked, kept the same way; QrLostTask reads it to decide whether to
     * stop tracking.
     */
    volatile int qrCount = 0;
    /**
     * Keys of images now tracked, scanned by onTrackingUpdate for content that became available
     * after the track event.
     */
    private Set trackedKeys = new HashSet();

    /**
     * Tracked key to the layer it was reported under, so each key is reported tracked once and its
     * loss goes to the same layer.
     */
    private Map trackedLayers = new HashMap();

    /**
     * Set when an overlay is shown and cleared when it is hidden.
     */
    boolean sdkEventPending = false;

    /**
     * Whether the detach tip may appear; read from the detach_tip_dismissed preference in onCreate
     * and cleared for good on the first pop-out.
     */
    private boolean showDetachTip = true;

    AudioPlayerView audioPlayerView;

    private View rootView;
    boolean contentVisible = true;
    /**
     * When false, onCreateView and setScanEnabled keep the scan view hidden.
     */
    boolean scanEnabled = true;

    private View.OnClickListener scanClickListener = new ScanClickListener(this);
    Camera.PreviewCallback previewCallback = new ScanPreviewCallback(this);

    /**
     * Each runnable is created once per fragment, so the same instance that was posted can later
     * be passed to removeCallbacks.
     */
    Runnable pointBackRunnable = new PointBackTask(this);
    private Runnable clearTipRunnable = new ClearTipTask(this);
    Runnable qrLostRunnable = new QrLostTask(this);
    private Runnable hideScanRunnable = new HideScanTask(this);
    Runnable hideAllRunnable = new HideAllTask(this);
    Runnable imageLostRunnable = new ImageLostTask(this);
    private Runnable sdkEventRunnable = new SdkEventTask(this);
    private Runnable detachRunnable = new DetachTask(this);
    private Runnable popOutRunnable = new PopOutTask(this);

    // Removes a leading "<layer name>_" from a reference image key.
    String stripLayerPrefix(Layer lyr, String name) {
        // Only keys starting with the layer name plus an underscore are changed; for layer "shop"
        // and key "shop_front", 5 characters are deleted, giving "front". A null layer, empty name
        // or empty key returns the key unchanged.
        String prefix = lyr != null ? lyr.getName() : null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(prefix)) {
            if (name.startsWith(prefix + "_") && name.length() >= prefix.length() + 1) {
                StringBuilder sb = new StringBuilder(name);
                sb.delete(0, prefix.length() + 1);
                return sb.toString();
            }
        }

        return name;
    }

    final void updateDetachButton(boolean scanScreen) {
        // The close icon shows while a detachment is active, the detach icon otherwise.
        boolean active = controller != null && controller.isDetachActive();
        int imageRes;
        if (active) {
            imageRes = R.drawable.layar_detach_close;
        } else {
            imageRes = R.drawable.layar_detach;
        }

        ((ImageView) detachLayout.findViewById(R.id.detach_button)).setImageResource(imageRes);

        // On the scan screen the controls are bare and the tip hidden; elsewhere the bar gets
        // black at alpha 128 of 255, shows its text, and shows the tip with its own click listener
        // unless it was dismissed.
        if (scanScreen) {
            detachLayout.setBackgroundColor(Color.TRANSPARENT);
            detachLayout.findViewById(R.id.detach_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.detach_tip).setVisibility(View.GONE);
        } else {
            detachLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
            detachLayout.findViewById(R.id.detach_text).setVisibility(View.VISIBLE);

            if (showDetachTip) {
                View v = rootView.findViewById(R.id.detach_tip);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new DetachTipClickListener(this, v));
            }
        }
    }

    @Override
    protected AudioPlayerView getPlayerView() {
        return audioPlayerView;
    }

    /**
     * Counts as a back step only if the player was visible; it is released then.
     */
    private boolean closeAudioPlayer() {
        if (audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE) {
            audioPlayerView.release();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when a QR code is tracked: stops tracking, zeroes the QR count and hides the
     * overlay and detach controls.
     */
    private boolean resetQrState() {
        if (qrCount > 0) {
            controller.setTrackingEnabled(false);
            qrCount = 0;

            hideAllRunnable.run();
            detachLayout.setVisibility(View.GONE);
            updateWatermark(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts whenever a layer controller exists: clears the POI action, results and tracking
     * targets, stops tracking and zeroes both counts.
     */
    private boolean clearLayers() {
        if (getLayerController() != null) {
            onPoiAction(null);
            results = Collections.emptyList();
            getTrackingController().clearTargets();
            controller.setTrackingEnabled(false);

            imageCount = 0;
            qrCount = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when the tip is on screen, and hides the overlay along with it.
     */
    private boolean closeTip() {
        if (tipView != null && tipView.isShown()) {
            tipView.hideTip();

            hideAllRunnable.run();
            detachLayout.setVisibility(View.GONE);
            updateWatermark(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only during a search: cancels the task and stops scene and tracking, but hides the
     * overlay only when no layer is loaded, so a shown layer stays up.
     */
    private boolean cancelSearch() {
        if (searching) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }

            controller.setSceneEnabled(false);
            controller.setTrackingEnabled(false);

            if (getLayerController() == null) {
                hideAllRunnable.run();
                detachLayout.setVisibility(View.GONE);
                updateWatermark(false);
            }

            searching = false;
            return true;
        } else {
            return false;
        }
    }

    final String getColorScanPath() {
        Activity activity = getActivity();
        // The external cache dir is preferred and the internal cache dir is the fallback; the File
        // is joined to the file name as a string.
        File dir = activity != null ? activity.getExternalCacheDir() : null;
        dir = dir == null && activity != null ? activity.getCacheDir() : dir;
        return dir + "/scan_color.jpg";
    }

    final String getScanPath() {
        Activity activity = getActivity();
        File dir = activity != null ? activity.getExternalCacheDir() : null;
        dir = dir == null && activity != null ? activity.getCacheDir() : dir;
        return dir + "/scan.jpg";
    }

    @Override
    public void onTrackingUpdate() {
        Iterator i = trackedKeys.iterator();

        String key;
        Layer lyr;

        while (i.hasNext()) {
            key = (String) i.next();

            if (!trackedLayers.containsKey(key) && controller.hasPoiNodes(key)) {
                lyr = sdkClient.getSdkFragment().getCurrentLayer();
                if (lyr != null) {
                    sdkClient.onReferenceImageTracked(lyr, stripLayerPrefix(lyr, key));
                    trackedLayers.put(key, lyr);
                }
            }
        }

        // Whenever any image is tracked, the detach controls are shown and content is reported
        // visible.
        if (controller.hasTrackedImages()) {
            handler.post(detachRunnable);
            sdkClient.onContentVisible(true);
        }

        // With nothing tracked and no detachment, everything is hidden after 1000 ms unless a new
        // track cancels it.
        if (imageCount == 0 && qrCount == 0 && !controller.isDetachActive()) {
            handler.postDelayed(hideAllRunnable, 1000L);
        }
    }

    @Override
    public void setBounds(Rect newBounds) {
        super.setBounds(newBounds);
        if (rootView != null) {
            if (bounds.top > 0) {
                View i = rootView.findViewById(R.id.top_padding);
                ViewGroup.LayoutParams lp = i.getLayoutParams();
                lp.height = bounds.top;
                i.setLayoutParams(lp);
                i.setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.top_padding).setVisibility(View.GONE);
            }

            if (bounds.bottom > 0) {
                View i = rootView.findViewById(R.id.bottom_padding);
                ViewGroup.LayoutParams lp = i.getLayoutParams();
                lp.height = bounds.bottom;
                i.setLayoutParams(lp);
                i.setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.bottom_padding).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.overlay_layout).setPadding(0, bounds.top, 0, bounds.bottom);
        }

    }

    @Override
    public void onResult(ApiResponse response) {
        this.handleResponse((LayerListResponse) response);
    }

    public void handleResponse(LayerListResponse response) {
        Logger.debug(TAG3, "handleResponse()");
        // A response that arrives after the search was cancelled or already answered is dropped
        // here.
        if (searching) {
            this.searchTask = null;
            this.searching = false;

            // Each Layer20 becomes an SDK Layer paired with the keys of its reference images; a
            // layer with 3 reference images gives a result with 3 keys.
            VisualSearchResult[] sdkResults = new VisualSearchResult[response.layers.size()];

            int index;
            for (index = 0; index < sdkResults.length; ++index) {
                Layer20 sdkArray = (Layer20) response.layers.get(index);
                Layer item = new Layer(sdkArray.getName(), sdkArray.getTitle(), sdkArray.getDescription());
                String[] images = new String[sdkArray.referenceImages.length];

                for (int i = 0; i < images.length; ++i) {
                    images[i] = sdkArray.referenceImages[i].key;
                }

                sdkResults[index] = new VisualSearchResult(item, images);
            }

            sdkClient.onVisualSearchResult(response.getResponseCode(), response.getResponseMessage(), sdkResults);
            // On failure, code -1 is not tagged; codes -1 and -2 show the no-connection text, and
            // any other code shows the server message or a generic one when that is null.
            if (!response.isSuccess()) {
                if (response.getResponseCode() != -1) {
                    LocalyticsHelper.tagScanLayer(response.getResponseCode(), false, 0);
                }

                String message;
                switch (response.getResponseCode()) {
                    case -2:
                    case -1:
                        message = this.getString(R.string.no_connection_message);
                        break;
                    default:
                        message = response.getResponseMessage();
                        if (message == null) {
                            message = this.getString(R.string.status_something_went_wrong);
                        }
                }

                Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
                hideAllRunnable.run();
                detachLayout.setVisibility(View.GONE);
                updateWatermark(false);
            } else {
                this.results = response.layers;
                boolean empty = response.layers.isEmpty();
                LocalyticsHelper.tagScanLayer(response.getResponseCode(), !empty, response.layers.size());
                if (empty) {
                    // An empty result only matters when nothing is tracked: sdkClient judges the
                    // colour scan image to decide between the no-results tip and hiding
                    // everything.
                    if (qrCount == 0 && imageCount == 0) {
                        File workImage = new File(getColorScanPath());
                        if (sdkClient.shouldShowNoResultsFound(workImage)) {
                            controller.setTrackingEnabled(false);
                            tipView.showNextTip();
                        } else {
                            hideAllRunnable.run();
                            detachLayout.setVisibility(View.GONE);
                            updateWatermark(false);
                        }
                    }
                } else {
                    // With a result but nothing tracked yet, the point-back message is posted
                    // after 2000 ms if sdkClient wants it, and the first layer is shown.
                    if (qrCount == 0 && imageCount == 0 && sdkClient.shouldShowPointBackMessage()) {
                        handler.postDelayed(pointBackRunnable, 2000L);
                    }

                    this.showLayer((Layer20) this.results.get(0), null);
                }
            }

            // Reached after any response handled while searching, failed or not.
            this.controller.setSceneEnabled(false);
        }
    }

    @Override
    protected void setLayer(LayerController layerController, Uri uri, boolean isInteractive) {
        // Pending detach and image-lost runnables are removed so they do not act on the new layer.
        // A null layer hides everything, otherwise only the scan view; the detach controls reset
        // to their scan-screen look and are hidden.
        super.setLayer(layerController, uri, isInteractive);

        if (handler != null) {
            handler.removeCallbacks(detachRunnable);
            handler.removeCallbacks(imageLostRunnable);
        }

        if (scanView != null) {
            if (layerController == null) {
                hideAllRunnable.run();
            } else {
                scanView.setVisibility(View.GONE);
            }

            updateDetachButton(true);
            detachLayout.setVisibility(View.GONE);
            updateWatermark(layerController != null);
        }

        controller.setSceneEnabled(false);
    }

    public void showLayer(Layer20 l, Uri skinUri) {
        // Wraps the layer in a ReferenceImageTracker built on the shared tracking controller and
        // configured location provider, installs it through the two-argument setLayer, then gives
        // it the action handler, which must follow setLayer so getLayerController returns the new
        // tracker.
        if (!this.results.contains(l)) {
            this.results.clear();
        }

        LocationProvider locationProvider = PlayerConfig.getInstance().getLocationProvider();
        ReferenceImageTracker lc = new ReferenceImageTracker(l, getTrackingController(), locationProvider, sdkClient);
        setLayer(lc, skinUri);
        this.getLayerController().setActionHandler(this.actionHandler);
        LocalyticsHelper.tagLaunchLayer(l, "ar_view", null);
    }

    public void setController(ArPlayerFragment controller) {
        // Must run before tracking callbacks, since they use controller without a null check.
        this.controller = controller;
        controller.addListener(this);
    }

    @Override
    public void onImageTracked(String key) {
        ++imageCount;

        controller.setTrackingEnabled(false);
        trackedKeys.add(key);

        if (handler != null) {
            handler.removeCallbacks(pointBackRunnable);
            handler.removeCallbacks(hideAllRunnable);
            handler.removeCallbacks(qrLostRunnable);
            handler.removeCallbacks(imageLostRunnable);
            handler.post(hideScanRunnable);
            handler.post(clearTipRunnable);

            if (controller.hasPoiNodes(key)) {
                handler.post(detachRunnable);

                final Layer lyr = sdkClient.getSdkFragment().getCurrentLayer();
                if (lyr != null) {
                    handler.post(new ReferenceImageTrackedTask(this, lyr, key));
                    trackedLayers.put(key, lyr);
                    sdkClient.onContentVisible(true);
                }
            }
        }

        Logger.debug(TAG3, "imageTracked: key=" + key + ", count = " + imageCount);
    }

    @Override
    public void onQrTracked(String key, String value) {
        ++qrCount;

        handler.removeCallbacks(pointBackRunnable);
        handler.removeCallbacks(hideAllRunnable);
        handler.removeCallbacks(qrLostRunnable);
        handler.post(hideScanRunnable);
        handler.post(clearTipRunnable);

        if (searching) {
            controller.setSceneEnabled(false);
        }

        Logger.debug(TAG3, "qrTracked: count = " + qrCount);
    }

    public void setOverlayEnabled(boolean show) {
        // Hiding removes the detach controls; showing brings them back at once only when an image
        // is tracked.
        this.contentVisible = show;
        if (!show) {
            if (detachLayout != null) {
                detachLayout.setVisibility(View.GONE);
            }
        } else if (controller != null && controller.hasTrackedImages()) {
            detachRunnable.run();
        }
    }

    @Override
    public void onImageLost(String key) {
        --imageCount;
        trackedKeys.remove(key);

        if (trackedLayers.containsKey(key)) {
            Layer lyr = (Layer) trackedLayers.remove(key);
            if (lyr != null) {
                handler.post(new ReferenceImageLostTask(this, lyr, key));
            }
        }

        if (imageCount < 0) {
            imageCount = 0;
        }

        // Acts when the last target is gone, no detachment is active and the scan view is not
        // showing: POI content gets imageLostRunnable at 500 ms and a full hide at 4000 ms, other
        // content a hide at 1000 ms.
        if (imageCount == 0 && qrCount == 0 && !controller.isDetachActive() && scanView.getVisibility() != View.VISIBLE) {
            if (controller.hasPoiNodes(key)) {
                handler.postDelayed(imageLostRunnable, 500L);
                handler.postDelayed(hideAllRunnable, 4000L);
            } else {
                handler.postDelayed(hideAllRunnable, 1000L);
            }

            sdkClient.onContentVisible(false);
        }

        Logger.debug(TAG3, "imageLost: key=" + key + ", count = " + imageCount);
    }

    @Override
    public void onQrLost(String key, String value) {
        --qrCount;
        if (qrCount < 0) {
            qrCount = 0;
        }

        handler.removeCallbacks(qrLostRunnable);
        handler.postDelayed(qrLostRunnable, 4200L);

        if (imageCount == 0 && qrCount == 0) {
            handler.postDelayed(hideAllRunnable, 1000L);
        }

        Logger.debug(TAG3, "qrLost: count = " + qrCount);
    }

    /**
     * Disabling hides the scan view now; enabling shows nothing until the view is made visible
     * elsewhere.
     */
    public void setScanEnabled(boolean enabled) {
        this.scanEnabled = enabled;
        if (!enabled) {
            hideScanRunnable.run();
        }
    }

    public boolean detachLayer(String key) {
        // Any active detachment is closed first and pending runnables cancelled; the analytics tag
        // says "track" when images are loaded, "scan" otherwise. Returns true only if tracking of
        // the scoped key started.
        if (controller.isDetachActive()) {
            closePopOut();
        }

        handler.removeCallbacks(pointBackRunnable);
        handler.removeCallbacks(hideAllRunnable);
        handler.removeCallbacks(qrLostRunnable);
        handler.removeCallbacks(imageLostRunnable);
        String menuItem = controller.hasLoadedImages() ? "track" : "scan";
        if (controller.startTrackingImage(controller.scopedKey(key))) {
            LocalyticsHelper.tagMenuClickDetailed("detach", menuItem, "ar_view");
            updateDetachButton(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        closeAudioPlayer();
        clearLayers();
        resetQrState();
        closeTip();
    }

    public boolean popOut() {
        // Starts detachment, switches to the close icon and, the first time, hides the tip and
        // saves detach_tip_dismissed so it never shows again. Returns the result of
        // startDetachment.
        if (controller.isDetachActive()) {
            closePopOut();
        }

        handler.removeCallbacks(pointBackRunnable);
        handler.removeCallbacks(hideAllRunnable);
        handler.removeCallbacks(qrLostRunnable);
        handler.removeCallbacks(imageLostRunnable);

        if (controller != null) {
            String menuItem = controller.hasLoadedImages() ? "track" : "scan";
            LocalyticsHelper.tagMenuClickDetailed("detach", menuItem, "ar_view");
            boolean success = controller.startDetachment();
            ImageView iv = (ImageView) detachLayout.findViewById(R.id.detach_button);
            iv.setImageResource(R.drawable.layar_detach_close);
            if (showDetachTip) {
                rootView.findViewById(R.id.detach_tip).setVisibility(View.GONE);
                showDetachTip = false;
                PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putBoolean("detach_tip_dismissed", true).commit();
            }

            Iterator i = controller.getReferenceImages().iterator();

            ReferenceImage ri;
            String key = null;

            // First reference image that has POI nodes
            while (i.hasNext()) {
                ri = (ReferenceImage) i.next();

                if (controller.hasPoiNodes(controller.scopedKey(ri.key))) {
                    key = ri.key;
                    break;
                }
            }

            Layer lyr = sdkClient.getSdkFragment().getCurrentLayer();
            sdkClient.onPopOutTriggered(lyr, key);
            sdkClient.onContentVisible(true);

            updateDetachButton(true);
            // PopOutDelayedTask runs 800 ms later on the detach layout's own queue, not through
            // handler.
            detachLayout.postDelayed(new PopOutDelayedTask(this), 800L);
            return success;
        } else {
            return false;
        }
    }

    public boolean closePopOut() {
        // Acts only during a detachment: reports content hidden, hides everything after 500 ms,
        // resets detachment and the icon, reports the close with the first POI key and cancels any
        // toast.
        if (controller != null && controller.isDetachActive()) {
            sdkClient.onContentVisible(false);
            handler.postDelayed(this.hideAllRunnable, 500L);

            String key = null;
            Iterator lyr = controller.getReferenceImages().iterator();

            ReferenceImage ri;
            while (lyr.hasNext()) {
                ri = (ReferenceImage) lyr.next();

                if (controller.hasPoiNodes(controller.scopedKey(ri.key))) {
                    key = ri.key;
                    break;
                }
            }

            LocalyticsHelper.tagMenuClick("ar_view", "detached");
            controller.resetDetachment();
            ImageView iv = (ImageView) detachLayout.findViewById(R.id.detach_button);
            iv.setImageResource(R.drawable.layar_detach);

            Layer layer = sdkClient.getSdkFragment().getCurrentLayer();
            sdkClient.onPopOutClosed(layer, key);

            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean triggerScanClick() {
        if (scanView != null) {
            scanClickListener.onClick(scanView);
        }

        return false;
    }

    public CameraRenderManager getCameraRenderManager() {
        return controller.getCameraRenderManager();
    }

    public LayarTrackingController getTrackingController() {
        return controller.getTrackingController();
    }

    @Override
    public boolean onBackPressed() {
        // Each step runs only if the earlier ones did nothing, and the first that acts consumes
        // the press; with a tip shown and a search running, the first press closes the tip and the
        // second cancels the search.
        return this.closeTip() || this.cancelSearch() || this.closeAudioPlayer() || this.closePopOut() || this.clearLayers() || this.resetQrState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        SdkHolder.getSdk().register(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.showDetachTip = !prefs.getBoolean("detach_tip_dismissed", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layar_fragment_vision, container, false);

        this.setBounds(this.bounds);

        scanView = rootView.findViewById(R.id.scanView);
        scanView.setOnClickListener(scanClickListener);
        if (!scanEnabled) {
            scanView.setVisibility(View.GONE);
        }

        detachLayout = rootView.findViewById(R.id.detach_button_layout);
        tipView = (TipView) rootView.findViewById(R.id.nothing_found_widget);
        tipView.setOnClickListener(new TipClickListener(this));
        tipView.setCameraImagePath(getColorScanPath());
        if (controller != null && controller.getCameraRenderManager() != null) {
            tipView.setCameraRotation(controller.getCameraRenderManager().isPortrait());
        }

        audioPlayerView = (AudioPlayerView) rootView.findViewById(R.id.audio_view);
        audioPlayerView.setStateListenerListener(new AudioStateListener(this));

        DetachClickListener detachListener = new DetachClickListener(this);
        rootView.findViewById(R.id.detach_button).setOnClickListener(detachListener);
        rootView.findViewById(R.id.detach_text).setOnClickListener(detachListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        SdkHolder.getSdk().unregister(this);
        super.onDestroy();
    }

    public void onEvent(OverlayHiddenEvent event) {
        // Once the view exists, everything is hidden if nothing is tracked and no detachment is
        // active; otherwise the detach controls are shown again.
        sdkEventPending = false;
        boolean detached = controller != null && controller.isDetachActive();

        if (getView() != null) {
            if (!detached && qrCount == 0 && imageCount == 0) {
                handler.post(this.hideAllRunnable);
            } else {
                handler.post(detachRunnable);
            }
        }

    }

    public void onEvent(OverlayShownEvent event) {
        // The scan view hides and sdkEventRunnable runs on the handler while the overlay is up.
        this.sdkEventPending = true;
        this.handler.post(this.hideScanRunnable);
        this.handler.post(this.sdkEventRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }
}
