/*
 * Translates player events into callbacks on the fragment's sdkClient, analytics tags through
 * LocalyticsHelper, and trigger handling on the current LayerController. Each onEvent overload
 * handles one event type. Augment events convert the event's own layer and POI with DataConverter
 * before forwarding them, while click and video events read the layer from the fragment's current
 * layer data instead. Playback and load events only take effect once a layer controller is set,
 * and the LayerChangedEvent handler keeps that controller in step on the fragment's action
 * handler.
 */
package com.pelvalia.sdk;

import com.pelvalia.controller.LayerController;
import com.pelvalia.data.TriggerEvent;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.player.event.AugmentClickedEvent;
import com.pelvalia.player.event.AugmentFocusedEvent;
import com.pelvalia.player.event.AugmentShownEvent;
import com.pelvalia.player.event.ClickTrackedEvent;
import com.pelvalia.player.event.FullscreenEvent;
import com.pelvalia.player.event.InlineEvent;
import com.pelvalia.player.event.LayerChangedEvent;
import com.pelvalia.player.event.LayerLoadedEvent;
import com.pelvalia.player.event.PlaybackEndedEvent;
import com.pelvalia.player.event.PlaybackStartedEvent;
import com.pelvalia.player.event.PoiSelectedEvent;
import com.pelvalia.player.event.QRCodeRecognizedEvent;
import com.pelvalia.player.fragment.ArPlayerFragment;
import com.pelvalia.player.vision.qrcode.QRCodeController;
import com.pelvalia.sdk.data.Poi;
import com.pelvalia.util.DataConverter;

public class FragmentEventHandler {

  final LayarSDKFragment fragment;

  FragmentEventHandler(LayarSDKFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns "DET" only when the content fragment is an ArPlayerFragment with detach active; any
   * other fragment, or detach inactive, yields "AR". The result labels the analytics tags.
   */
  private String getModeName() {
    return fragment.contentFragment instanceof ArPlayerFragment
        && ((ArPlayerFragment) fragment.contentFragment).isDetachActive() ? "DET" : "AR";
  }

  public void onEvent(AugmentClickedEvent event) {
    fragment.sdkClient.onAugmentClicked(DataConverter.toSdkLayer(event.getLayer()),
        DataConverter.toSdkPoi(event.getPoi()));
  }

  public void onEvent(AugmentFocusedEvent event) {
    fragment.sdkClient.onAugmentFocused(DataConverter.toSdkLayer(event.getLayer()),
        DataConverter.toSdkPoi(event.getPoi()));
  }

  public void onEvent(AugmentShownEvent event) {
    fragment.sdkClient.onAugmentShown(DataConverter.toSdkLayer(event.getLayer()),
        DataConverter.toSdkPoi(event.getPoi()));
  }

  /**
   * The event carries only a POI, so the layer for both the analytics tag and the click callback
   * comes from the fragment's current layer data.
   */
  public void onEvent(ClickTrackedEvent event) {
    LocalyticsHelper.tagHtmlInteraction(fragment.getCurrentLayerData(), event.poi,
        fragment.getPoiId(event.poi), getModeName());

    fragment.sdkClient.onAugmentClicked(DataConverter.toSdkLayer(fragment.getCurrentLayerData()),
        DataConverter.toSdkPoi(event.poi));
  }

  public void onEvent(LayerChangedEvent event) {
    // Set before the null check so that a null controller also clears the action handler's
    // controller; the launch callback fires only for a non-null one.
    fragment.actionHandler.setLayerController(event.getController());
    if (event.getController() != null) {
      Layer20 layerData = event.getController().getLayer();
      String tokenId = null;
      // The launch callback gets the first token's id, or null when the layer has no tokens.
      if (layerData.tokens.length > 0) {
        tokenId = layerData.tokens[0].id;
      }
      fragment.sdkClient.onLayerLaunched(DataConverter.toSdkLayer(layerData), tokenId);
    }
  }

  public void onEvent(PlaybackEndedEvent event) {
    // Skipped when no layer controller is set, so playback events that arrive before a layer
    // change are dropped.
    LayerController controller = fragment.getLayerController();
    if (controller != null) {
      controller.handleEvents(event.poi, TriggerEvent.onPlaybackFinish);
    }
  }

  public void onEvent(PlaybackStartedEvent event) {
    LayerController controller = fragment.getLayerController();
    if (controller != null) {
      controller.handleEvents(event.poi, TriggerEvent.onPlaybackStart);
    }
  }

  public void onEvent(LayerLoadedEvent event) {
    LayerController controller = fragment.getLayerController();
    if (controller != null) {
      controller.handleEvents(event.poi, TriggerEvent.onLoad);
    }
  }

  public void onEvent(PoiSelectedEvent event) {
    Poi pvsPoi = new Poi(event.getPoiId(), null, null, null, null, null);
    // no layer is passed for a PVS id
    fragment.sdkClient.onAugmentClicked(null, pvsPoi);
  }

  public void onEvent(QRCodeRecognizedEvent event) {
    fragment.sdkClient.onQRCodeRecognized(event.getText());
  }

  public void onEvent(FullscreenEvent event) {
    // Video mode switches without a POI are not tagged.
    if (event.poi != null) {
      LocalyticsHelper.tagVideoModeSwitch(fragment.getCurrentLayerData(), event.poi,
          fragment.getPoiId(event.poi), event.videoMode, getModeName());
    }
  }

  public void onEvent(InlineEvent event) {
    Layer20 layerData = fragment.getCurrentLayerData();
    fragment.getPoiId(event.poi);

    // A null POI marks video played from a recognized QR code, which is tagged by an id generated
    // from the video URL.
    if (event.poi != null) {
      LocalyticsHelper.tagVideoPlay(layerData, event.poi, fragment.getPoiId(event.poi),
          event.videoMode, getModeName());

    } else {
      LocalyticsHelper.tagQrInteraction(QRCodeController.generateQRCodeId(event.videoUrl),
          event.videoUrl);
    }

    Poi sdkPoi = DataConverter.toSdkPoi(event.poi);
    // When the POI converts to null, a POI with id "qr", type "video/mp4" and the event's video
    // URL is built instead, so the callback never receives a null POI.
    if (sdkPoi == null) {
      Poi qrCodePoi = new Poi("qr", "video/mp4", event.videoUrl, null, null, null);
      sdkPoi = qrCodePoi;
    }
    fragment.sdkClient.onVideoPlaybackStarted(DataConverter.toSdkLayer(layerData), sdkPoi);
  }
}
