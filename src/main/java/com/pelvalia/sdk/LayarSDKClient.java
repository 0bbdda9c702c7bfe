package com.pelvalia.sdk;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvalia.sdk.data.Action;
import com.pelvalia.sdk.data.Layer;
import com.pelvalia.sdk.data.Poi;
import com.pelvalia.sdk.data.VisualSearchResult;

import java.io.File;
import java.util.Map;

/**
 * Base class whose hooks default to no-ops. Override only what is needed. The boolean "should"
 * hooks default to true (allow), while onBackPressed and onOptionsItemSelected default to false
 * (not handled). An instance reaches the SDK through LayarSDK.startLayarActivity or
 * LayarSDKActivity.setSdkClient.
 */
public class LayarSDKClient {

    /**
     * Null until setSdkFragment is called.
     */
    private LayarSDKFragment sdkFragment;

    /**
     * Package-private, so only classes in com.pelvalia.sdk can attach a fragment.
     */
    void setSdkFragment(LayarSDKFragment sdkFragment) {
        this.sdkFragment = sdkFragment;
    }

    /**
     * Gets the fragment associated with this LayarSDKClient
     */
    public LayarSDKFragment getSdkFragment() {
        // Returns null while no fragment has been attached.
        return sdkFragment;
    }

    /**
     * Event fired when the layer is launched.
     *
     * @param layer The layer being launched.
     * @param layerUrl The url that kicked off the launch.
     */
    public void onLayerLaunched(final Layer layer, final String layerUrl) {}

    /**
     * Event fired when the layer action is about to be triggered. Return <code>false</code> to disable triggering the default action.
     * @param layer The layer being used.
     * @param poi The POI tapped.
     * @param action The action to be triggered.
     * @return If true, the action will be triggered. Otherwise, the action will not be triggered.
     */
    public boolean shouldTriggerAction(final Layer layer, final Poi poi, final Action action) {
        // The default lets every action run.
        return true;
    }

    /**
     * Event fired when the layer action has been triggered.
     * @param layer The layer being used.
     * @param poi The POI tapped.
     * @param action The action triggered.
     */
    public void onActionTriggered(final Layer layer, final Poi poi, final Action action) {}

    /**
     * Event fired when the augmented reality scene starts being shown.
     *
     * @param layer The layer used.
     * @param poi The POI that is shown.
     */
    public void onAugmentShown(final Layer layer, final Poi poi) {}

    /**
     * Event fired when the augmented reality scene starts focusing on an object.
     *
     * @param layer The layer used.
     * @param poi The POI that is highlighted.
     */
    public void onAugmentFocused(final Layer layer, final Poi poi) {}

    /**
     * Event fired when the augmented reality scene "POI" is first clicked.
     *
     * @param layer The layer used.
     * @param poi The POI that is highlighted.
     */
    public void onAugmentClicked(final Layer layer, final Poi poi) {}

    /**
     * Event fired when a Reference Image object is tracked by camera.
     *
     * @param layer The layer used.
     * @param referenceImageId The image that is being tracked.
     */
    public void onReferenceImageTracked(final Layer layer, final String referenceImageId) {}

    /**
     * Event fired when a the Reference Object track from Reference Image is lost by camera.
     *
     * @param layer The layer used.
     * @param referenceImageId The image that is being tracked.
     */
    public void onReferenceImageLost(final Layer layer, final String referenceImageId) {}

    /**
     * Event fired when a Video is about to start playback.
     *
     * @param layer The layer used.
     * @param poi The POI that the video is playing for.
     */
    public void onVideoPlaybackStarted(final Layer layer, final Poi poi) {}

    /**
     * Event fired when the pop-out window is triggered optionally displaying a message to the user.
     * @param layer The layer used.
     * @param message A message to display to the user. May be null.
     */
    public void onPopOutTriggered(final Layer layer, final String message) {}

    /**
     * Event fired when the pop-out window is closed optionally displaying a message to the user.
     * @param layer The layer used.
     * @param message A message to display to the user. May be null.
     */
    public void onPopOutClosed(final Layer layer, final String message) {}

    /**
     * Called when the back button is pressed.
     * @return If true, will not invoke the default back button behavior. Otherwise, will invoke the back button behavior of the SDK.
     */
    public boolean onBackPressed() {
        // Returning false lets the SDK's own back handling run.
        return false;
    }

    /**
     * Called from the activity's onCreateOptionsMenu and onPrepareOptionsMenu, after the fragment
     * has added its items. onPrepareOptionsMenu clears the menu first, so this can run many times
     * and must add its items on every call.
     */
    public void onCreateOptionsMenu(final Menu menu) {}

    /**
     * Reached only when the fragment did not consume the item. The activity returns this value
     * directly.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }

    /**
     * Event fired when a 2D QR code is was recognized in the camera.
     * @param data The QR code data.
     */
    public void onQRCodeRecognized(String data) {
    }

    /**
     * Event fired when the visual search result is displayed.
     * @param requestId The visual search request id.
     * @param visualSearchResultMode The visual search result mode that was used.
     * @param visualSearchResult The result of the recognition.
     */
    public void onVisualSearchResult(int requestId, String visualSearchResultMode, final VisualSearchResult[] visualSearchResult) {
    }

    /**
     * Event fired when the user has selected 'back' and leaves the screenshot mode of visual search.
     */
    public void onScreenshotModeClosed() {
    }

    /**
     * Event fired when screenshot mode of visual search is activated
     */
    public void onScreenshotModeOpened() {
    }

    /**
     * This event is triggered when the visual search content in the world view is visible again
     * @param visualSearchWasShown true if visual search content was shown (section / map / ar content), false othwise
     */
    public void onContentVisible(boolean visualSearchWasShown) {
    }

    /**
     * This event is triggered every time the camera Player is about to start the QR code or the visual search recognition.
     * Return <code>false</code> to disable the behavior.
     * This event is only triggered for QR codes / visual search in the default Layar 'scan' mode, for Layers that have their own special visual search (image recognition),
     * this event will not be called
     * @param screenshot The captured frame from the video preview camera
     * @return If <code>true</code>, the QR code or visual search will be performed for the captured frame. Otherwise, no QR scanning or visual search will be performed.
     */
    public boolean shouldPerformVisualSearch(File screenshot) {
        // The default lets every captured frame go to QR scanning and visual search.
        return true;
    }

    /**
     * This event is triggered the visual search was  performed on a captured frame, and no visual search result was found.
     * Return <code>false</code> to disable the message to be shown to the user.
     * @param screenshot The captured frame from the video preview camera (or the user-acquired picture in case of screenshot mode)
     * @return  If <code>true</code>, a message inviting the user to try again will be show. Otherwise, no 'no result' message will be displayed.
     */
    public boolean shouldShowNoResultsFound(File screenshot) {
        // The default shows the try-again message.
        return true;
    }

    /**
     * This event is triggered first time when the camera switches to 'not scanning' mode, usualy when a POI has been detected
     * @return  If <code>true</code>, a message saying that to get back to scan mode, user should point their device back to normal/previous position. Otherwise, message will not be shown.
     */
    public boolean shouldShowPointBackMessage() {
        // The default shows the point-back message.
        return true;
    }

    /**
     * This event is fired every time the Layar API is called
     * @param parameters Map of the Layar API call parameters. The parameters are string pairs
     */
    public void customizeLayerApiParameters(Map parameters) {
    }
}
