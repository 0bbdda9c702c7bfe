/*
 * Keeps the registry of nodes for one layer. Reference-image nodes are stored by key, geo anchors
 * by id and POI nodes by id. Two extra indexes group POI nodes by the reference image or the POI
 * they are anchored to. addPoi and removePoi keep the pois map and both indexes in step. buildKey
 * prefixes image ids with the layer id. destroy tears down the optional geo-orientation node and
 * each stored child, but it does not clear the maps.
 */
package com.pelvalia.player.scenegraph;

import com.pelvalia.data.AnchorPoi;
import com.pelvalia.data.AnchorReferenceImage;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.POI;
import com.pelvalia.util.OrientationProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LayerNode extends JNINode {

	private static final String TAG = LayerNode.class.getSimpleName();
	private String layerId;
	private Map nodes;
	private Map geoAnchors;
	private Map pois;
	/**
	 * Keys come from buildKey(referenceImageId); each value is a Set of POINode.
	 */
	private Map refImagePois;
	/**
	 * Keys are the id of the POI that others anchor to; each value is a Set of the anchored
	 * POINodes.
	 */
	private Map poiGroups;
	private GeoOrientationNode geoNode;

	public LayerNode(String layerId, OrientationProvider orientationProvider) {
		this.layerId = layerId;
		
		// geoNode stays null without a provider, so getGeoNode can return null.
		if (orientationProvider != null) {
			geoNode = new GeoOrientationNode(orientationProvider);
		}

		nodes = new HashMap();
		geoAnchors = new HashMap();
		pois = new HashMap();
		refImagePois = new HashMap();
		poiGroups = new HashMap();
		setLabel("layer:" + layerId);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (geoNode != null) {
			geoNode.destroy();
		}
		// Children are destroyed in this order: POIs first, then reference-image nodes, then geo
		// anchors.
		Iterator iterator = pois.values().iterator();

		while (iterator.hasNext()) {
			((POINode) iterator.next()).destroy();
		}

		for (iterator = nodes.values().iterator(); iterator.hasNext(); ((RefImageNode) iterator
				.next()).destroy()) {
			;
		}
		for (iterator = geoAnchors.values().iterator(); iterator.hasNext(); ((GeoAnchorNode)iterator.next()).destroy());
	}

	public String getLayerId() {
		return this.layerId;
	}

	public GeoOrientationNode getGeoNode() {
		return geoNode;
	}

	public RefImageNode getNode(String key) {
		return (RefImageNode) nodes.get(key);
	}

	public void putGeoAnchor(String id, GeoAnchorNode node) {
		geoAnchors.put(id, node);
	}

	public GeoAnchorNode getGeoAnchor(String id) {
		return (GeoAnchorNode) geoAnchors.get(id);
	}

	public Collection getGeoAnchors() {
		return geoAnchors.values();
	}

	public GeoAnchorNode removeGeoAnchor(String id) {
		// Returns null for an unknown id.
		return (GeoAnchorNode) geoAnchors.remove(id);
	}

	public void addPoi(String id, POINode poiNode) {
		pois.put(id, poiNode);

		POI poi = poiNode.getPoi();

		if (poi.anchor.getType() == AnchorType.REFERENCE_IMAGE) {
			// Lookups through getRefImagePois must use the same buildKey form.
			String key = buildKey(((AnchorReferenceImage)poi.anchor).getReferenceImageId());

			// An empty set is created on first use and never removed, so getRefImagePois returns
			// null only for images no POI has used.
			if (!refImagePois.containsKey(key)) {
				refImagePois.put(key, new HashSet());
			}

			Set set = (Set) refImagePois.get(key);

			// Adds and removes both lock the set object itself.
			synchronized (set) {
				set.add(poiNode);
			}
		}

		// For example, if POI "b" is anchored to POI "a", then b's node goes into poiGroups["a"].
		if (poi.anchor.getType() == AnchorType.POI) {
			String poiId = ((AnchorPoi)poi.anchor).getPoiId();

			if (!poiGroups.containsKey(poiId)){
				poiGroups.put(poiId, new HashSet());
			}

			Set group = (Set) poiGroups.get(poiId);

			synchronized (group) {
				group.add(poiNode);
			}
		}
	}

	public Collection getPois() {
		// Returns the map's live values view, not a copy.
		return pois.values();
	}

	public Set getPoiGroup(String id) {
		return (Set) poiGroups.get(id);
	}

	public POINode getPoi(String id) {
		return (POINode) pois.get(id);
	}

	public POINode removePoi(String id) {
		// The id must be present: an unknown id leaves node null, and getPoi then throws
		// NullPointerException.
		POINode node = (POINode) pois.remove(id);
		POI poi = node.getPoi();

		if (poi.anchor.getType() == AnchorType.REFERENCE_IMAGE) {
			String key = buildKey(((AnchorReferenceImage)poi.anchor).getReferenceImageId());

			if (refImagePois.containsKey(key)) {
				Set set = (Set) refImagePois.get(key);

				synchronized (set) {
					set.remove(node);
				}
			}
		}

		if (poi.anchor.getType() == AnchorType.POI) {
			String poiId = ((AnchorPoi)poi.anchor).getPoiId();

			if (poiGroups.containsKey(poiId)) {
				Set group = (Set) poiGroups.get(poiId);

				synchronized (group) {
					group.remove(node);
				}
			}
		}

		return node;
	}

	public void addNode(String key, RefImageNode node) {
		nodes.put(key, node);
	}

	public Set getRefImagePois(String key) {
		return (Set) refImagePois.get(key);
	}

	/**
	 * For example, layer "L1" with image "img7" gives "L1_img7".
	 */
	public String buildKey(String imageId) {
		return layerId + "_" + imageId;
	}
}
