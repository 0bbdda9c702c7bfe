/*
 * Keeps an AR scene graph in step with the POIs of the current layer and with the images the
 * camera is tracking. onEvent(LayerChangedEvent) builds a LayerNode, an optional radar and a
 * no-content overlay, and registers this fragment as listener; onPoisChanged then adds, rebuilds
 * or removes POI nodes under reference-image, parent-POI or geo-anchor nodes. onTrackedImages runs
 * on each tracking callback: it stamps keys in loadedTimes, creates image and QR nodes, applies
 * model-view transforms, fades out and drops images that were not reported lately, and notifies
 * ScanListeners. Detachment moves the POIs of tracked images into a camera-facing group held in
 * detachResult, where gesture detectors act, and resetDetachment returns them. Most methods share
 * poiGroupNode, loadedTimes, detachResult and detachedPoiNodes.
 */
package com.pelvalia.player.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.multitouch.android.gestures.detectors.DragDetector;
import com.multitouch.android.gestures.detectors.DragListener;
import com.multitouch.android.gestures.detectors.RotateDetector;
import com.multitouch.android.gestures.detectors.RotateListener;
import com.multitouch.android.gestures.detectors.TapDetector;
import com.multitouch.android.gestures.detectors.TapListener;
import com.pelvalia.RendererListener;
import com.pelvalia.controller.LayerController;
import com.pelvalia.controller.LayerListener;
import com.pelvalia.controller.PoiCallback;
import com.pelvalia.controller.PoiListener;
import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.scenegraph.DetachmentResult;
import com.pelvalia.core.scenegraph.SceneGraph;
import com.pelvalia.core.scenegraph.SceneGraphUtils;
import com.pelvalia.data.AnchorGeolocation;
import com.pelvalia.data.AnchorPoi;
import com.pelvalia.data.AnchorReferenceImage;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.GeoPOI;
import com.pelvalia.data.POI;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.cache.ResourceManager;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.AugmentTracker;
import com.pelvalia.localytics.EventAnalytics;
import com.pelvalia.localytics.ImageAnalytics;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.AugmentClickedEvent;
import com.pelvalia.player.event.AugmentFocusedEvent;
import com.pelvalia.player.event.LayerChangedEvent;
import com.pelvalia.player.event.PoiSelectedEvent;
import com.pelvalia.player.event.QRCodeRecognizedEvent;
import com.pelvalia.player.geo.layers.GeoLayerController;
import com.pelvalia.player.rendering.ImageTexture;
import com.pelvalia.player.rendering.RenderStateListener;
import com.pelvalia.player.rendering.RenderableEvent;
import com.pelvalia.player.rendering.RenderableManager;
import com.pelvalia.player.rendering.RenderingListener;
import com.pelvalia.player.scenegraph.DetachGroupNode;
import com.pelvalia.player.scenegraph.GeoAnchorNode;
import com.pelvalia.player.scenegraph.JNINode;
import com.pelvalia.player.scenegraph.LayerNode;
import com.pelvalia.player.scenegraph.NoContentNode;
import com.pelvalia.player.scenegraph.POINode;
import com.pelvalia.player.scenegraph.QrCodeNode;
import com.pelvalia.player.scenegraph.RadarNode;
import com.pelvalia.player.scenegraph.RefImageNode;
import com.pelvalia.player.vision.qrcode.QRCodeController;
import com.pelvalia.player.vision.controller.ReferenceImageTracker;
import com.pelvalia.sdk.PopOutGestureMode;
import com.pelvalia.sdk.location.LocationListener;
import com.pelvalia.tracking.LayarTrackingController;
import com.pelvalia.tracking.TrackingBackend;
import com.pelvalia.util.Logger;
import com.pelvalia.util.OrientationProvider;
import com.pelvalia.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArPlayerFragment extends BaseFragment implements PoiCallback,
		LayerListener, RenderingListener, RenderStateListener, LocationListener, RendererListener {

	private static final String TAG = ArPlayerFragment.class.getSimpleName();
	
	/**
	 * Receivers of the notify* callbacks; a HashSet, so adding the same listener twice registers
	 * it only once.
	 */
	private Set<ScanListener> listeners = new HashSet<ScanListener>();

	/**
	 * Filled by setScreenRect; its top offsets the radar's vertical position when onEvent builds a
	 * radar.
	 */
	private Rect screenRect = new Rect(0, 0, 0, 0);
	private LayarTrackingController trackingController;

	private RenderableManager renderableManager;
	private OrientationProvider settings;

	/**
	 * Remembered so that a radar created later in onEvent starts with this setting.
	 */
	private boolean radarEnabled = true;

	/**
	 * Id of the POI pressed on ACTION_DOWN and dimmed to 0.5 brightness; handleTouch fires a click
	 * on ACTION_UP only when the released POI matches it.
	 */
	private String highlightedKey;
	/**
	 * POIs removed by the layer whose state was not yet ready; onTrackedImages retries removing
	 * each of them on every callback.
	 */
	private Set<POI> pendingPois = new HashSet<POI>();
	/**
	 * POI nodes currently parented under detach helper nodes; resetDetachment reattaches each of
	 * them to its RefImageNode.
	 */
	private Set<POINode> detachedPoiNodes = new HashSet<POINode>();

	/**
	 * Applied as the AABB-fit flag on every POI node, both on creation and through setPoiVisible.
	 */
	private boolean poiVisible = true;
	/**
	 * Passed to detachWithBestFacingCamera and, when an override is set, to the fit driver's
	 * scale.
	 */
	private float pickScale = 0.70f;
	private boolean showBackdrop = true;
	/**
	 * Decides whether tracking stays enabled during detachment and whether loadedTimes survives
	 * resetDetachment.
	 */
	private boolean keepCache = false;
	/**
	 * detachVisible only reaches a new detachment's fit driver after setDetachVisible has set
	 * detachOverrideSet.
	 */
	private boolean detachVisible = true;
	private boolean detachOverrideSet = false;
	PopOutGestureMode popOutGestureMode = PopOutGestureMode.ONE_FINGER_PANNING;
	/**
	 * Image name of the QR node pressed on ACTION_DOWN, dimmed to 0.5 until released.
	 */
	private String pressedLayerKey;
	/**
	 * Image key to the millisecond time of the last tracking callback that reported it; an entry
	 * is dropped when its model-view matrix is null or after 800 ms without a report.
	 * onTrackedImages and resetDetachment lock on this map.
	 */
	private Map<String, Long> loadedTimes = new HashMap<String, Long>();
	/**
	 * Last non-empty key array from tracking, or the single key given to startTrackingImage;
	 * startDetachment falls back to it when loadedTimes is empty.
	 */
	private String[] lastKeys = null;
	/**
	 * POI while a single-finger gesture is being routed to a touch-supporting renderable, null
	 * otherwise.
	 */
	TouchState touchState = null;
	/**
	 * The focused POI; onPoi ignores a call that passes this same object again.
	 */
	private POI selectedPoi;
	private EventAnalytics eventAnalytics;
	private ImageAnalytics imageAnalytics;
	private AugmentTracker sessionAnalytics;
	
	private LayerController layerController;
	private SceneGraph sceneGraph;
	private LayerNode poiGroupNode;
	private DetachGroupNode detachGroupNode;
	private RadarNode radarNode;
	private NoContentNode overlayNode;
	private ActionExecutor overlayListener;

	private ScaleGestureDetector scaleDetector;
	private DragDetector dragDetector;
	private RotateDetector rotateDetector;
	private TapDetector tapDetector;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
	private DragListener dragListener = new PanListener(this);
	private RotateListener rotateListener = new com.pelvalia.player.fragment.RotateListener(this);
	private TapListener tapListener = new TapHandler(this);

	/**
	 * Non-null exactly while a detachment is active; isDetachActive and many branches below test
	 * it.
	 */
	DetachmentResult detachResult;

	/**
	 * Construct a new named poi node in the scenegraph.
     */
    private void addPoiNode(POI poi) {
        // The node's fit follows poiVisible; where it is attached depends on the anchor type
        // below.
        POINode poiNode = new POINode(poi, renderableManager);
        poiNode.setAabbFitEnabled(poiVisible);
        AnchorType anchorType = poi.anchor.getType();
        switch (anchorType) {
        case REFERENCE_IMAGE:
            AnchorReferenceImage anchorReferenceImage = (AnchorReferenceImage) poi.anchor;
            // Image keys are prefixed with the layer id, and the image node is created and
            // attached under the layer node the first time a POI for that image arrives.
            String key = scopedKey(anchorReferenceImage.getImageKey());
            RefImageNode refImageNode = poiGroupNode.getNode(key);
            JNINode parent = refImageNode;
            if (refImageNode == null) {
                refImageNode = new RefImageNode(key, ((ReferenceImageTracker) layerController).getImageLabel(key));
                poiGroupNode.addNode(key, refImageNode);
                sceneGraph.attachNode(poiGroupNode, refImageNode);
                parent = refImageNode;
            }

            // A cleared loaded flag makes onTrackedImages move this image node itself instead of
            // the no-content overlay.
            refImageNode.setLoaded(false);
            // While detached, new POIs go under the detach helper node of their image
            boolean detachedNew = false;
            // When the image is detached, its helper node becomes the parent, and the POI is
            // tracked in detachedPoiNodes so resetDetachment can move it back.
            if (detachResult != null) {
                JNINode node = detachResult.getHelperNode(key);
                if (node != null) {
                    parent = node;
                    detachedNew = true;
                }
            }
            poiGroupNode.addPoi(poi.id, poiNode);
            sceneGraph.attachNode(parent, poiNode);
            if (detachedNew) {
                detachedPoiNodes.add(poiNode);
            }
            // The renderable is loaded here only for a detached image or one present in
            // loadedTimes; other POIs are attached without loading.
            if (detachedNew || loadedTimes.containsKey(key)) {
                poiNode.loadRenderable();
            }
            break;

        case POI:
            AnchorPoi anchorPoi = (AnchorPoi) poi.anchor;
            // The POI is registered even when its parent POI is missing; it is attached and loaded
            // only if the parent already exists.
            poiGroupNode.addPoi(poi.id, poiNode);

            POINode parentPoiNode = poiGroupNode.getPoi(anchorPoi.getPoiId());
            if (parentPoiNode != null) {
                sceneGraph.attachNode(parentPoiNode, poiNode);
                poiNode.loadRenderable();
            }
            break;

        case GEOLOCATION:
            // The anchor starts at the device's current location when one is known;
            // onLocationChanged moves it afterwards.
            Location current = layerController.getLocationProvider().getCurrentLocation();

            AnchorGeolocation anchorGeo = (AnchorGeolocation) poi.anchor;
            GeoAnchorNode geoNode = new GeoAnchorNode(anchorGeo);
            if (current != null) {
                geoNode.setPosition(current.getLatitude(), current.getLongitude(), (float) current.getAltitude());
            }
            poiGroupNode.putGeoAnchor(poi.id, geoNode);
            sceneGraph.attachNode(poiGroupNode.getGeoNode(), geoNode);
            poiGroupNode.addPoi(poi.id, poiNode);
            sceneGraph.attachNode(geoNode, poiNode);
            poiNode.loadRenderable();
            // Only non-dynamic geo anchors get a fixed point on the radar.
            if (radarNode != null && !anchorGeo.isDynamic()) {
                Location loc = new Location("poi");
                loc.setLatitude(anchorGeo.getLatitude());
                loc.setLongitude(anchorGeo.getLongitude());
                radarNode.getRadarRenderable().addLocation(poi.id, loc);
            }
            break;

        default:
            break;
        }

        // Children already registered for this id are attached and loaded under the new node, so a
        // child that arrived before its parent still ends up in the tree.
        Set<POINode> children = poiGroupNode.getPoiGroup(poi.id);
        if (children != null) {
            for (POINode child : children) {
                sceneGraph.attachNode(poiNode, child);
                child.loadRenderable();
            }
        }
    }

	/**
	 * Reverses addPoiNode: children are only detached, not destroyed, so addPoiNode can reattach
	 * them if the parent returns; the node itself leaves the map, detachedPoiNodes and the graph
	 * before being destroyed.
	 */
	private void removePoiNode(POI poi) {
        Set<POINode> children = poiGroupNode.getPoiGroup(poi.id);
        if (children != null) {
            for (POINode child : children) {
                sceneGraph.detach(child);
            }
        }
		POINode poiNode = poiGroupNode.removePoi(poi.id);
		if (poiNode != null) {
		    detachedPoiNodes.remove(poiNode);
			sceneGraph.detach(poiNode);
			poiNode.destroy();
		}

		// type 3: geolocation POI
		if (poi.type == 3) {
			GeoAnchorNode geoNode = poiGroupNode.removeGeoAnchor(poi.id);
			if (geoNode != null) {
				sceneGraph.detach(geoNode);
				geoNode.destroy();
			}
			if (radarNode != null) {
				radarNode.getRadarRenderable().removeLocation(poi.id);
			}
		}
	}

	/**
	 * Example: layer id "L1" and key "img" give "L1_img"; with no layer node the key comes back
	 * unchanged.
	 */
	public String scopedKey(String key) {
		String groupKey;
		if (poiGroupNode != null) {
			groupKey = poiGroupNode.getLayerId() + "_" + key;
		} else {
			groupKey = key;
		}
		return groupKey;
	}

	public void setPickScale(float scale) {
		this.pickScale = scale;
	}

	public void setScreenRect(Rect screenRect) {
		this.screenRect.set(screenRect);
	}

	@Override
	public void onPickResult(PickResult pickResult) {
		// A pick on a POINode selects its POI through the layer's PoiListener; any other pick, or
		// none, clears the selection.
		if (pickResult != null && pickResult.node instanceof POINode) {
			POINode pickedNode = (POINode) pickResult.node;
			PoiListener listener = layerController.getPoiListener();
			if (listener != null) {
				listener.selectPoi(pickedNode.getPoi(), false);
			}
		} else {
			PoiListener listener = layerController.getPoiListener();
			if (listener != null) {
				listener.selectPoi(null, false);
			}
		}
	}

	@Override
	public void onPoi(POI poi, boolean isConfirmed) {
		// The early return for the same POI keeps repeated callbacks from posting duplicate
		// AugmentFocusedEvents.
		if (poiGroupNode == null || poi == selectedPoi) {
			return;
		}
		// Focus moves from the previous selection's node to the new one, and the radar highlight
		// is shown only for type 3 POIs.
		if (selectedPoi != null) {
			POINode poiNode = poiGroupNode.getPoi(selectedPoi.id);
			if(poiNode != null) {
				poiNode.unfocus();
			}
		}
		if (poi != null) {
			POINode poiNode = poiGroupNode.getPoi(poi.id);
			if (poiNode != null) {
				poiNode.focus();
			}
		}
		if (radarNode != null) {
			if (poi != null && poi.type == 3) {
				radarNode.getRadarRenderable().highlight(poi.id);
				radarNode.getRadarRenderable().setHighlightVisible(true);
			} else {
				radarNode.getRadarRenderable().setHighlightVisible(false);
			}
		}
		selectedPoi = poi;
		if (layerController != null) {
			SdkHolder.getSdk().post(new AugmentFocusedEvent(layerController.getLayer(), poi));
		}
	}

	@Override
	public void onLayerProgress(Layer20 layer, int poisDropped) {
	}

	@Override
	public void onPoisChanged(Layer20 layer, List<POI> adds, List<POI> updates, List<POI> removes) {
		// Adds go straight to addPoiNode; an update for an unknown id is treated as an add.
		for (POI poi : adds) {
			addPoiNode(poi);
		}
		for (POI poi : updates) {
			POINode poiNode = poiGroupNode.getPoi(poi.id);
			if (poiNode == null) {
				addPoiNode(poi);
			} else if (!poiNode.updatePoi(poi, false)) {
                Set<POINode> children = poiGroupNode.getPoiGroup(poi.id);
                if (children != null) {
                    for (POINode child : children) {
                        sceneGraph.detach(child);
                    }
                }
                poiGroupNode.removePoi(poi.id);
                detachedPoiNodes.remove(poiNode);
                sceneGraph.detach(poiNode);
                poiNode.destroy();

                if (poi.type == 3) {
                    GeoAnchorNode geoNode = poiGroupNode.removeGeoAnchor(poi.id);
                    if (geoNode != null) {
                        sceneGraph.detach(geoNode);
                        geoNode.destroy();
                    }
                }
				addPoiNode(poi);
			} else if (poi.anchor.getType() == AnchorType.GEOLOCATION) {
				GeoAnchorNode geoNode = poiGroupNode.getGeoAnchor(poi.id);
				if (poiNode != null) {
					geoNode.setAnchorGeolocation((AnchorGeolocation) poi.anchor);
				}
			}
			// Static geo POIs have their radar point set again on every update, which also covers
			// moved coordinates.
			if (poi.type == 3 && radarNode != null) {
				if (!((AnchorGeolocation)poi.anchor).isDynamic()) {
					GeoPOI gpoi = (GeoPOI) poi;
					Location loc = new Location("poi");
					loc.setLatitude(gpoi.latitude);
					loc.setLongitude(gpoi.longitude);
					radarNode.getRadarRenderable().addLocation(poi.id, loc);
				}
			}
		}

		for (POI poi : removes) {
			// Removal is staged; POIs whose state is not ready wait in pendingPois until
			// onTrackedImages finds them ready.
			poi.state.setStage(2);
			if (poi.state.isReady()) {
				removePoiNode(poi);
			} else {
				pendingPois.add(poi);
			}
		}

		// After any batch the overlay shows the no-content renderable.
		overlayNode.setRenderable(renderableManager.getNoContentRenderable());

		// refresh the POIs of the visible images for reference image trackers
		if (layerController != null && layerController instanceof ReferenceImageTracker) {
			ReferenceImageTracker refImageTracker = (ReferenceImageTracker) layerController;
			// While detached only images with helper nodes are refreshed; otherwise every image in
			// loadedTimes is.
			if (detachResult != null) {
				Set<String> helperKeys = detachResult.getHelperNodeKeys();
				for (String key : helperKeys) {
					refImageTracker.refreshPoisForImage(key);
				}
				
			} else {
				Set<String> loadedKeys = loadedTimes.keySet();
				for (String key : loadedKeys) {
					refImageTracker.refreshPoisForImage(key);
				}
			}
		}
		
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "Scenegraph state: \n" + sceneGraph.toString());
		}
		// Listeners hear one onTrackingUpdate per batch, not one per POI.
		notifyListenersUpdated();
	}

	
	/**
	 * Register an event listener to be notified of scanning events.
	 */
	public void addListener(ScanListener listener) {
		this.listeners.add(listener);
	}

	public void setOverlayListener(ActionExecutor overlayListener) {
		this.overlayListener = overlayListener;
	}

	@Override
	public void onRenderableEvent(RenderableEvent renderableEvent) {
		renderer.dispatchRenderableEvent(renderableEvent);
	}

	public void setPopOutGestureMode(PopOutGestureMode mode) {
		popOutGestureMode = mode;
	}
	
	@Override
	public void onTrackedImages(TrackingBackend cameraController, String[] keys) {
		// One timestamp per callback, so every key reported in this call gets the same last-seen
		// time.
		long timeStamp = System.currentTimeMillis();
		// An empty report leaves lastKeys alone, so startDetachment can still use the images seen
		// last.
		if (keys.length > 0) {
			lastKeys = keys;
		}
		
		// The overlay is hidden on each callback and enabled again below only if an image falls
		// back to it.
		if (overlayNode != null) {
			overlayNode.setEnabled(false);
		}

		synchronized (loadedTimes) {
			for (String key : keys) {
				// First sighting of a key: listeners hear about a QR code or a tracked image, and
				// for reference-image layers the image's POIs are refreshed and its node created
				// if missing.
				if (!loadedTimes.containsKey(key)) {
					loadedTimes.put(key, timeStamp);
					if (trackingController.isQrCodeTarget(key)) {
						notifyImageFound(key,
								trackingController.getQrCodeDataFor(key));
					} else {
						notifyImageTracked(key);
						ReferenceImageTracker refImageTracker = null;
						if (layerController instanceof ReferenceImageTracker) {
							refImageTracker = (ReferenceImageTracker) layerController;							
						}
						if (refImageTracker != null) {	
							refImageTracker.refreshPoisForImage(key);
							if (poiGroupNode != null) {
								if (poiGroupNode.getNode(key) == null) { 
									RefImageNode refImageNode = new RefImageNode(key, refImageTracker.getImageLabel(key));
									boolean isTracked = refImageTracker.isTracked(key);
									Set<POINode> pois = poiGroupNode.getRefImagePois(key);
									// The loaded flag is set only for an image with no POIs that
									// the tracker does not report as tracked, which routes its
									// transform to the no-content overlay.
									boolean loaded = pois != null && pois.size() > 0;
									refImageNode.setLoaded(!loaded && !isTracked);
									sceneGraph.attachNode(poiGroupNode, refImageNode);
									poiGroupNode.addNode(key, refImageNode);
								}
							}
						}
					}
				}
				// Every reported key, new or not, has its timestamp refreshed.
				loadedTimes.put(key, timeStamp);
			}

			// This pass walks all known keys, including ones missing from this report, so unseen
			// images fade and expire.
			Iterator<String> missingKeys = loadedTimes.keySet().iterator();
			while (missingKeys.hasNext()) {
				String missingKey = missingKeys.next();
				JNINode refImageNode;
				// QR nodes exist only while a detach group is present (QR tracking on); each is
				// created once, when QR data is available, then registered, attached, tagged and
				// announced.
				if (detachGroupNode != null && trackingController.isQrCodeTarget(missingKey)) {
					QrCodeNode qrCodeNode = detachGroupNode.findQrNode(missingKey);
					if (qrCodeNode == null) {
						String qrCode = trackingController.getQrCodeDataFor(missingKey);
						if (qrCode != null) {
							qrCodeNode = new QrCodeNode(missingKey, trackingController.getQrCodeDataFor(missingKey));
							renderableManager.registerQrNode(qrCodeNode);
							sceneGraph.attachNode(detachGroupNode, qrCodeNode);
							detachGroupNode.add(qrCodeNode);
							LocalyticsHelper.tagQrMatch(missingKey, qrCode);
							SdkHolder.getSdk().post(new QRCodeRecognizedEvent(qrCode));
							if (Logger.isLoggable(Log.DEBUG)) {
								Logger.debug(TAG, "Scenegraph state: \n" + sceneGraph.toString());
							}
						}
					}
					imageAnalytics.trackQrNode(missingKey, qrCodeNode);
					refImageNode = qrCodeNode;
				} else if (poiGroupNode != null) {
					refImageNode = poiGroupNode.getNode(missingKey);
					// Images without a node or with the loaded flag set are drawn through the
					// overlay node.
					if (refImageNode == null || ((RefImageNode) refImageNode).isLoaded()) {
						refImageNode = overlayNode;
					}
					sessionAnalytics.matchScene(missingKey, poiGroupNode.getRefImagePois(missingKey));
				} else {
					refImageNode = null;
				}
				
				// it's no longer tracked if modelview null
				float[] transform = cameraController
						.getModelViewMatrixFor(missingKey);
				// The key leaves loadedTimes at once and listeners are told; continue skips the
				// fade, so the node is left as is.
				if (transform == null) {
					missingKeys.remove();
					if (trackingController.isQrCodeTarget(missingKey)) {
						notifyImageLost(missingKey, trackingController.getQrCodeDataFor(missingKey));
						imageAnalytics.clearImage(missingKey);
					} else {
						notifyImageRemoved(missingKey);
						sessionAnalytics.deactivate(missingKey);
					}
					continue;
				}

				// Example: elapsed 300 gives opacity 1, 600 gives 1 - 200/400 = 0.5, 800 gives 0,
				// and over 800 the key expires and its node is disabled. Keys reported in this
				// call always have elapsed 0.
				float remainingTime = 1.0f;
				long elapsed = (timeStamp - loadedTimes.get(missingKey));
				if (elapsed > 800.0f) {
					missingKeys.remove();
					Logger.debug(TAG, "refImageNode = " + refImageNode);
					Logger.debug(TAG, "elapsed = " + elapsed);
					if (refImageNode != null) {
						refImageNode.setEnabled(false);
					}
					if (trackingController.isQrCodeTarget(missingKey)) {
						notifyImageLost(missingKey, trackingController.getQrCodeDataFor(missingKey));
						imageAnalytics.clearImage(missingKey);
					} else {
						notifyImageRemoved(missingKey);
						sessionAnalytics.deactivate(missingKey);
					}
				} else {
					// fade out during the last 400 ms
					if (elapsed > 400.0f) {
						remainingTime = 1.0f - ((elapsed - 400.0f) / 400.0f);
					}

					if (refImageNode != null) {
						refImageNode.setEnabled(true);
						// The target size from the camera controller is passed as the anchor
						// transform before the model-view matrix is applied.
						refImageNode.setAnchorTransform(cameraController.getTargetSizeFor(missingKey));
						refImageNode.setTransform(transform);
						refImageNode.setOpacity(remainingTime);
					}
				}
			}

			// Deferred removals are retried while the lock is still held.
			Iterator<POI> pendingIterator = pendingPois.iterator();
			while (pendingIterator.hasNext()) {
				POI poi = pendingIterator.next();
				if (poi.state.isReady()) {
					removePoiNode(poi);
					pendingIterator.remove();
				}
			}
		}
	}

	public void notifyImageFound(String imageId, String recognitionResult) {
		Iterator<ScanListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ScanListener listener = iterator.next();
			listener.onQrTracked(imageId, recognitionResult);
		}
	}
	
	/**
	 * Enable or disable rendering of the scene.
     */
	public void setSceneEnabled(boolean sceneEnabled) {
		if(renderer != null) {
			renderer.setSceneEnabled(sceneEnabled);
		}
	}
	
	@Override
	protected boolean handleTouch(MotionEvent event, PickResult result) {
		boolean touch = false;
		// A touch that hits nothing clears both highlights and ends a POI gesture.
		if (result == null) {
			setSelectedKey(null);
			setPressedLayerKey(null);

			// Flush existing gesture
			if (touchState == TouchState.POI) {
				touchState = null;
			}

		} else if (result.node instanceof JNINode) {
			JNINode node = (JNINode) result.node;
			Renderable renderable = node.getRenderable();
			// Touch-supporting renderables receive the single-finger stream from ACTION_DOWN to
			// ACTION_UP; a second pointer cancels the gesture.
			if (renderable.isTouchSupported()) {
				if (event.getPointerCount() > 1) {
					touchState = null;
				} else {

					if(touchState==null&&(event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN) {
						touchState = TouchState.POI;
					}
					
					if (touchState == TouchState.POI) {
						renderable.handleTouch(event, result);
						if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
							touchState = null;
						}
					}
				}

			}
		}

		// While a renderable owns the gesture, the press and click handling below is skipped.
		touch = touchState != null;

		// During detachment all four gesture detectors see every event, whatever was picked.
		if(isDetachActive()) {
			scaleDetector.onTouchEvent(event);
			dragDetector.onTouchEvent(event);
			tapDetector.onTouchEvent(event);
			rotateDetector.onTouchEvent(event);
		}
		
		if (!touch && result!=null) {
			
			// Press highlights the POI; release over the same highlighted POI clicks it, posts
			// AugmentClickedEvent and informs the layer controller.
			if(result.node instanceof POINode) {
				POINode pickedNode = (POINode)result.node;				
				switch (event.getAction() & MotionEvent.ACTION_MASK ) {
				case MotionEvent.ACTION_DOWN:
					setSelectedKey(pickedNode.getPoi().id);	
					return true;
				case MotionEvent.ACTION_UP:
					if (highlightedKey == pickedNode.getPoi().id) {
						pickedNode.click();
						SdkHolder.getSdk().post(new AugmentClickedEvent(layerController.getLayer(), pickedNode.getPoi()));
						layerController.onPoiClick(pickedNode.getPoi());
					}
					setSelectedKey(null);
					return true;
				default:
					return true;
				}
			} else if (result.node instanceof QrCodeNode) {
				QrCodeNode pickedNode = (QrCodeNode)result.node;				
				switch (event.getAction() & MotionEvent.ACTION_MASK ) {
				case MotionEvent.ACTION_DOWN:
					setPressedLayerKey(pickedNode.getImageName());	
					return true;
				case MotionEvent.ACTION_UP:
					if (pressedLayerKey == pickedNode.getImageName()) {
						if (QRCodeController.openContent(getActivity(), overlayListener, pickedNode.getCode())) {
							LocalyticsHelper.tagQrInteraction(pickedNode.getImageName(), pickedNode.getCode());
							SdkHolder.getSdk().post(new PoiSelectedEvent(pickedNode.getCode()));
						}
					}
					setPressedLayerKey(null);
					return true;
				default:
					return true;
				}
			} 
		}

		// Every path returns true, so the event is always consumed.
		setSelectedKey(null);
		setPressedLayerKey(null);
		return true;
	}
	
	@Override
	public boolean isReady() {
		// Ready once a layer is set and its POI listener has finished loading.
		return layerController != null && !layerController.getPoiListener().isLoading();
	}
	
	/**
	 * Detach all recognized nodes and bring them to the camera
     *
     * @return whether or not a detachment was triggered
     */
	public boolean detachNodes(List<RefImageNode> nodes) {
		// The POIs of each image are marked as detached before the detachment is built.
		for (RefImageNode node : nodes) {
			Set<POINode> imagePois = poiGroupNode.getRefImagePois(node
					.getImageName());
			if (imagePois != null) {
				detachedPoiNodes.addAll(imagePois);
			}
		}
		if (nodes.size() > 0) {
			
			// The arrays returned by the result are used index-aligned with nodes: images[i] and
			// backdrops[i] belong to nodes.get(i).
			detachResult = SceneGraphUtils.detachWithBestFacingCamera(
					renderer,
					500000L, 
					pickScale,
					nodes.toArray(new RefImageNode[nodes.size()]));
			
			// The visibility override from setDetachVisible is applied to each new fit driver.
			if(detachOverrideSet) {
				detachResult.getFitDriver().setVisible(detachVisible);
				detachResult.getFitDriver().setScale(pickScale);
			}
			
			sessionAnalytics.setOrigin("DET");
			
			JNINode[] images = detachResult.listImageNodes();
			JNINode[] backdrops = detachResult.listBackdropNodes();
			for (int i = 0; i < images.length; i++) {
				
				String imageName = nodes.get(i).getImageName();
				String key = ((ReferenceImageTracker) layerController)
						.getImageLabel(imageName);
				float[] size = getTrackingBackend().getTargetSizeFor(imageName);
				// With backdrops on and a label known, the image node gets the labelled image and
				// its backdrop the bundled bitmap, both sized to the tracked target; otherwise the
				// node is bound by size alone.
				if (showBackdrop && key != null) {
					renderableManager.bindImage(images[i], key, size[0], size[1]);
					if (backdrops[i] != null) {
						Resources res = getResources();
						Bitmap bitmap = BitmapFactory.decodeResource(res,
								R.drawable.layar_detach_backdrop);
						Renderable renderable = RenderableManager
								.createFromTexture(
										new ImageTexture(bitmap),
										renderer.getRenderContext(),
										size[0],
										size[1]
										);
						backdrops[i].setRenderable(renderable);
					}
				} else {
					renderableManager.bindNode(images[i], size[0], size[1]);
				}
			}

			renderer.setBackdropAlpha(0.5f, 500,
					0);
			// Tracking keeps running during detachment only when keepCache is set.
			trackingController.enableTracking(keepCache);
			return true;
		} else {
			return false;
		}
	}

	public void notifyImageLost(String imageId, String recognitionResult) {
		Iterator<ScanListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ScanListener listener = iterator.next();
			listener.onQrLost(imageId, recognitionResult);
		}
	}
	
	/**
	 * Enable or disable QR code recognition.
	 */
	public void setTrackingEnabled(boolean enabled) {
		// The group node is created before QR tracking is switched on and destroyed only after it
		// is switched off.
		if (enabled && detachGroupNode == null) {
			detachGroupNode = new DetachGroupNode();
			sceneGraph.attachNode(renderer.getRootNode(), detachGroupNode);
		}
		if (trackingController != null) {
			trackingController.setQrTracking(enabled);
		}
		if (!enabled && detachGroupNode != null) {
			sceneGraph.detach(detachGroupNode);
			detachGroupNode.destroy();
			detachGroupNode = null;
		}
	}
	
	/**
	 * Requires detachGroupNode whenever the old or new key is non-null; the previous QR node goes
	 * back to full brightness and the new one is dimmed.
	 */
	public void setPressedLayerKey(String key) {
		if (pressedLayerKey != key) {
			if (pressedLayerKey != null) {
				QrCodeNode prevNode = detachGroupNode.findQrNode(pressedLayerKey);
				if (prevNode != null) {
					prevNode.setBrightness(1.0f);
				}
			}
			if (key != null) {
				QrCodeNode parentNode = detachGroupNode.findQrNode(key);
				if (parentNode != null) {
					parentNode.setBrightness(0.5f);
				}
			}
			pressedLayerKey = key;
		}
	}
	
	/**
	 * Only POIs that have actions are dimmed when pressed, so POIs without actions show no press
	 * feedback.
	 */
	public void setSelectedKey(String key) {
		if (highlightedKey != key) {
			if (highlightedKey != null) {
				POINode prevNode = poiGroupNode.getPoi(highlightedKey);
				if (prevNode != null) {
					prevNode.setBrightness(1.0f);
				}
			}
			if (key != null) {
				POINode node = poiGroupNode.getPoi(key);
				if (node != null && 
						node.getPoi().actions != null &&
						node.getPoi().actions.length > 0) {
					node.setBrightness(0.5f);
				}
			}
			highlightedKey = key;
		}
	}

	public void notifyImageTracked(String imageId) {
		Iterator<ScanListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ScanListener listener = iterator.next();
			listener.onImageTracked(imageId);
		}
	}

	/**
	 * Hide or show the radar.
     */
	public void setRadarHidden(boolean radarHidden) {
		if (radarNode != null) {
			radarNode.setEnabled(!radarHidden);
		}
	}

	@Override
	protected TrackingBackend createTrackingController() {
		// The controller is kept in a field because detachment, QR lookups and layer changes all
		// use it later.
		trackingController = new LayarTrackingController();
		trackingController.setDelayBoundaries(50, 300);
		return trackingController;
	}

	public void notifyImageRemoved(String imageId) {
		Iterator<ScanListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ScanListener listener = iterator.next();
			listener.onImageLost(imageId);
		}
	}

	/**
	 * Enable or disable radar.
     */
	public void setRadarEnabled(boolean enabled) {
		this.radarEnabled = enabled;
		if (radarNode != null) {
			radarNode.setEnabled(enabled);
		}
	}

	/**
	 * Called from onPause; after the manager releases everything, POI, QR and detached image and
	 * backdrop nodes reset their renderables.
	 */
	public void releaseRenderables() {
		renderableManager.releaseAll();

		if (poiGroupNode != null) {
			Collection<POINode> poiNodes = poiGroupNode.getPois();
			for (POINode node : poiNodes) {
				node.resetRenderables();
			}
		}
		
		if (detachGroupNode != null) {
			Collection<QrCodeNode> qrCodeNodes = detachGroupNode.getQrNodes();
			for (QrCodeNode node : qrCodeNodes) {
				node.resetRenderables();
			}
		}

		if (detachResult != null) {
			for (JNINode node : detachResult.listImageNodes()) {
				if (node != null) {
					Renderable renderable = node.getRenderable();
					if (renderable != null) {
						renderable.reset();
					}
				}
			}
			for (JNINode node : detachResult.listBackdropNodes()) {
				if (node != null) {
					Renderable renderable = node.getRenderable();
					if (renderable != null) {
						renderable.reset();
					}
				}
			}
		}
	}
	
	public void setBackdropEnabled(boolean showBackdrop) {
		this.showBackdrop = showBackdrop;
	}

	/**
	 * Enable or disable the tracking cache. When disabled the cache will only
	 * be filled/updated when not in detached state.
     */
	public void setKeepCache(boolean keepCache) {
		this.keepCache = keepCache;
		// A change takes effect at once while detached; otherwise it is used at the next
		// detachment.
		if (isDetachActive() && trackingController != null) {
			trackingController.enableTracking(keepCache);
		}
	}
	
	public boolean hasPoiNodes(String imageName) {
		if (poiGroupNode != null) {
			Set<POINode> imagePois = poiGroupNode.getRefImagePois(imageName);
			return imagePois != null && imagePois.size() > 0;
		} else {
			return false;
		}
	}

	public void notifyListenersUpdated() {
		Iterator<ScanListener> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ScanListener listener = iterator.next();
			listener.onTrackingUpdate();
		}
	}

	public void setPoiVisible(boolean poiVisible) {
		this.poiVisible = poiVisible;
		if (poiGroupNode != null) {
			Collection<POINode> pois = poiGroupNode.getPois();
			for (POINode node : pois) {
				node.setAabbFitEnabled(poiVisible);
			}
		}
	}

	public boolean startTrackingImage(String imageKey) {
		if (poiGroupNode != null) {
			RefImageNode node = poiGroupNode.getNode(imageKey);
			if (node != null) {
				boolean detachSuccessful = detachNodes(Collections.singletonList(node));
				if (detachSuccessful) {
					lastKeys = new String[]{imageKey};
				}
				return detachSuccessful;
			}
		}
		return false;
	}

	public POI getSelectedPoi() {
		return selectedPoi;
	}

	public void setDetachVisible(boolean visible) {
		this.detachVisible = visible;
		detachOverrideSet = true;
		if (detachResult != null) {
			detachResult.getFitDriver().setVisible(visible);
		}
	}
	
	/**
	 * An active detachment always counts as tracked; otherwise true only if some image in
	 * loadedTimes has POI nodes.
	 */
	public boolean hasTrackedImages() {
		if (detachResult == null) {
			Set<String> loadedKeys = loadedTimes.keySet();
			for (String key : loadedKeys) {
				if (hasPoiNodes(key)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isDetachActive() {
		return detachResult != null;
	}

	public boolean isDetachAnimating() {
		return detachResult == null ? false : detachResult.getFitDriver().isAnimating();
	}

	public boolean hasLoadedImages() {
		return loadedTimes.size() > 0;
	}
	
	public void resetDetachment() {
		// Each detached POI goes back under its image node, found by the scoped image key; if that
		// node is missing the POI stays out of the graph and an error is logged.
		for (POINode node : detachedPoiNodes) {
			node.removeFromParent();
			String key = scopedKey(((AnchorReferenceImage)node.getPoi().anchor).getImageKey());
			RefImageNode imageNode = poiGroupNode.getNode(key);
			if (imageNode != null) {
				sceneGraph.attachNode(imageNode, node); 
			} else {
				Logger.error(TAG, "Reference image node = null for key: " + key);
			}
		}
		
		renderer.setBackdropAlpha(1.0f, 200, 0);
		SceneGraphUtils.clearDetachNode(renderer);
		
		detachedPoiNodes.clear();
		detachResult = null;

		sessionAnalytics.setOrigin("AR");
		
		// Without keepCache every image must be detected again after the reset.
		if (!keepCache) {
			synchronized (loadedTimes) {
				loadedTimes.clear();
			}
		}
		// Tracking is re-enabled regardless of keepCache.
		trackingController.enableTracking(true);
	}

	/**
	 * Detaches the images currently in loadedTimes, or falls back to lastKeys when none are;
	 * returns false when no matching image node exists.
	 */
	public boolean startDetachment() {
		List<RefImageNode> nodes = new ArrayList<RefImageNode>();
		if (loadedTimes.size() > 0) {
			Set<String> keys = loadedTimes.keySet();
			for (String key : keys) {
				RefImageNode imageNode = poiGroupNode.getNode(key);
				if (imageNode != null) {
					nodes.add(imageNode);
				}
			}
		} else {
			if (lastKeys != null && lastKeys.length > 0) {
				for (String key : lastKeys) {
					RefImageNode imageNode = poiGroupNode.getNode(key);
					if (imageNode != null) {
						nodes.add(imageNode);
					}
				}
			}
		}
		
		return detachNodes(nodes);
	}

	public List<ReferenceImage> getReferenceImages() {
		List<ReferenceImage> referenceImages = new ArrayList<ReferenceImage>();
		if (layerController instanceof ReferenceImageTracker) {
			ReferenceImageTracker refImageTracker = (ReferenceImageTracker) layerController;
			// While detached the list comes from lastKeys, otherwise from the images in
			// loadedTimes.
			if (detachResult != null) {
				for (String key : lastKeys) {	
					ReferenceImage image = configureReferenceImage(refImageTracker, key);
					if (image != null) {
						referenceImages.add(image);
					}
				}
			} else {
				Set<String> loadedKeys = loadedTimes.keySet();
				for (String key : loadedKeys) {
					ReferenceImage image = configureReferenceImage(refImageTracker, key);
					if (image != null) {
						referenceImages.add(image);
					}
				}
			}
		}

		return referenceImages;
	}

	private ReferenceImage configureReferenceImage(
	        ReferenceImageTracker refImageTracker, String key) {
	    // tracking controller
	    TrackingBackend ctlr = getTrackingBackend();
	    // The first two entries of the tracked target size become the reference image's size.
	    float[] size = ctlr.getTargetSizeFor(key);
	    ReferenceImage image = refImageTracker.getReferenceImage(key);
	    if (image != null) {
	        image.setSize(size[0], size[1]);
	    }
	    return image;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = OrientationProvider.getInstance(getActivity().getBaseContext());
		eventAnalytics = new EventAnalytics();
		// Event analytics is registered as a ScanListener, so it receives every tracking
		// notification.
		addListener(eventAnalytics);
		imageAnalytics = new ImageAnalytics();
		sessionAnalytics = new AugmentTracker();
		scaleDetector = new ScaleGestureDetector(getActivity(), scaleListener);
		dragDetector = new DragDetector(getActivity(), dragListener);
		rotateDetector = new RotateDetector(getActivity(), rotateListener);
		tapDetector = new TapDetector(getActivity(), tapListener);
	}

	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The renderer comes from the base class's onCreateView, so this must run after super.
		sceneGraph = renderer.getSceneGraph();
		ResourceManager resourceManager = AppEnvironment.requireInstance().getDataStore();
		renderableManager = new RenderableManager(getActivity(), resourceManager, renderer.getRenderContext());
		renderer.setRenderStateListener(this);
		renderer.setRenderingListener(this);
		// The default clip range matches the one used for non-geo layers in onEvent.
		renderer.setClipRange(0.04f,  20);
		return view;
	}

	public void onEvent(LayerChangedEvent event) {
		// Nothing happens when the same controller is set again; otherwise the old layer is torn
		// down before the new one is built.
		if (this.layerController != event.getController()) {

			// Targets are cleared and any detachment reset first, so no detached POI nodes remain
			// to reattach into a destroyed layer node.
			trackingController.clearTargets();
			if (isDetachActive()) {
				resetDetachment();
			}

			if (this.layerController != null) {
				sceneGraph.detach(poiGroupNode);
				poiGroupNode.destroy();
				poiGroupNode = null;
				
				if (radarNode != null) {
					sceneGraph.detach(radarNode);
					radarNode.destroy();
					radarNode = null;
				}
				
				if (overlayNode != null) {
					overlayNode.destroy();
					overlayNode = null;
				}

				renderableManager.reset();
				renderableManager.setLayer((Layer20)null);
				
				// Unregistering here stops callbacks from the old controller from reaching the
				// nodes of the new layer.
				layerController.removeListener(this);
				layerController.getPoiListener().removePoiCallback(this);
				layerController.getLocationProvider().unregisterLocationListener(this);
			} 
			
			this.layerController = event.getController();
			
			if (layerController != null) {
				renderableManager.setLayer(layerController.getLayer());
				eventAnalytics.setLayer(layerController.getLayer());
				
				poiGroupNode = new LayerNode(layerController.getLayer().getId(), settings);
				sceneGraph.attachNode(renderer.getRootNode(), poiGroupNode);
				if (poiGroupNode.getGeoNode() != null) {
					sceneGraph.attachNode(poiGroupNode, poiGroupNode.getGeoNode());
					
					// Radar placement in density units: with density 2 and width 1080, x = 1080 -
					// 124 = 956, y = 112 + screenRect.top, and both sides are 112.
					float scale = this.getResources().getDisplayMetrics().density;
					
			        int screenWidth = getResources().getDisplayMetrics().widthPixels;  
			        
					radarNode = new RadarNode(getActivity(), 
							settings, 
							renderer.getRenderContext(), 
							screenWidth - 62 * scale, 
							56 * scale + screenRect.top, 
							56 * scale, 
							56 * scale, 
							scale * 6);
					radarNode.onLocationChanged(layerController.getLocationProvider().getCurrentLocation());
					radarNode.setEnabled(radarEnabled);
					sceneGraph.attachNode(renderer.getHudRoot(), radarNode);
				}
				
				overlayNode = new NoContentNode();
				overlayNode.setRenderable(renderableManager.getOverlayRenderable());
				sceneGraph.attachNode(poiGroupNode, overlayNode);
				
				if (Logger.isLoggable(Log.DEBUG)) {
					Logger.debug(TAG, "after setting layer controller scenegraph = " + sceneGraph.toString());
				}
				layerController.addListener(this);
				layerController.getPoiListener().addPoiCallback(this);
				layerController.getLocationProvider().registerLocationListener(this);

				sessionAnalytics.setLayer(layerController.getLayer());

				// Geo layers use a far clip range of 1 to 20000; other layers keep 0.04 to 20.
				if (layerController instanceof GeoLayerController) {
					renderer.setClipRange(1.0f, 20000);
				} else {
					renderer.setClipRange(0.04f,  20);
				}
			} else {
				eventAnalytics.setLayer((Layer20) null);
				renderer.setClipRange(0.04f,  20);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every geo anchor and the radar follow the new device location.
		if (poiGroupNode != null) {
			Collection<GeoAnchorNode> geoNodes = poiGroupNode.getGeoAnchors();
			for (GeoAnchorNode geoAnchorNode : geoNodes) {
				geoAnchorNode.setPosition(location.getLatitude(), location.getLongitude(), (float) location.getAltitude());
			}
		}
		if (radarNode != null) {
			radarNode.getRadarRenderable().updateDeviceLocation(location);
		}
	}

	@Override
	public void onPause() {
		// Unregisters from the SDK event bus before pausing, then stops orientation updates and
		// releases all renderables.
		SdkHolder.getSdk().unregister(this);
		super.onPause();
		settings.stop();
		releaseRenderables();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SdkHolder.getSdk().register(this);
		settings.start();
	}

	public LayarTrackingController getTrackingController() {
		return this.trackingController;
	}
}
