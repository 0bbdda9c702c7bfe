/*
 * Shows the current layer's POIs as map markers and keeps the marked selection in step with the
 * layer controller. A LayerChangedEvent swaps the controller, clears the markers and subscribes
 * this fragment to POI changes and selection callbacks. onPoisChanged adds, rebuilds and removes
 * markers and zooms to fit them on the first batch, while onPoi re-adds the markers of the old and
 * new selection with the matching icon. Camera moves go through runWhenMapReady, which retries
 * every 100 ms while the map is unavailable.
 */
package com.pelvalia.player.fragment;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvalia.controller.LayerController;
import com.pelvalia.controller.LayerListener;
import com.pelvalia.controller.PoiCallback;
import com.pelvalia.data.AnchorGeolocation;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.LayerChangedEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiMapFragment extends SupportMapFragment implements
		com.google.android.gms.maps.GoogleMap.OnMapClickListener,
		com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, PoiCallback,
		LayerListener {

	private static final String TAG = PoiMapFragment.class.getSimpleName();
	
	/**
	 * Base padding from setPadding; setBottomPadding adds extra bottom space to it.
	 */
	private Rect padding = new Rect(0, 0, 0, 0);

	/**
	 * Package-visible so that CameraMoveTask can move the camera; it stays null until ensureMap
	 * obtains it.
	 */
	GoogleMap map;
	private LayerController layerController;

	private POI selectedPoi;

	/**
	 * Maps POI id to marker; together with poisByMarkerId it forms a two-way index, so every
	 * marker add or remove must update both maps.
	 */
	private Map<String, Marker> markers;
	private Map<String, POI> poisByMarkerId;

	/**
	 * Holds the handler of the pending retry; set to null after a successful run.
	 */
	private Handler handler;

	/**
	 * Returns the length in meters of the diagonal from the northeast to the southwest corner,
	 * which Location.distanceBetween writes into result[0].
	 */
	private float getDiagonalDistance(LatLngBounds latLngBounds) {
		float result[] = new float[3];

		Location.distanceBetween(latLngBounds.northeast.latitude,
				latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
				latLngBounds.southwest.longitude, result);
		return result[0];
	}

	private MarkerOptions defaultMarkerOptions(POI poi) {
		return buildMarkerOptions(poi, false);
	}

	private void setBottomPadding(int extraBottom) {
		if (map != null) {
			map.setPadding(padding.left, this.padding.top, this.padding.right,
					this.padding.bottom + extraBottom);
		}
	}

	// will retry to run the supplied runnable while the map is unavailable
	void runWhenMapReady(Runnable task) {
		// Runs the task at once. On MapNotReadyException, a RetryTask calls this method again
		// after 100 ms, so retries go on until the task completes or throws something else.
		try {
			task.run();
			this.handler = null;
		} catch (MapNotReadyException e) {
			// wait a bit for map to load
			this.handler = new Handler();
			this.handler.postDelayed(new RetryTask(this, task), 100);
		}
	}

	// trying to obtain map instance
	// returns true if map available
	final boolean ensureMap() {
		boolean mapAvailable = true;
		// Setup runs only when the map is first obtained: click listeners, the my-location layer,
		// and no compass, zoom controls or location button.
		if (this.map == null) {
			map = this.getMap();
			if (this.map != null) {
				map.setMyLocationEnabled(true);
				map.setOnMarkerClickListener(this);
				map.setOnMapClickListener(this);

				map.getUiSettings().setCompassEnabled(false);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setMyLocationButtonEnabled(false);
			}
			// Also called when getMap returned null, in which case setBottomPadding does nothing.
			setBottomPadding(0);
			if (this.map == null) {
				mapAvailable = false;
			}
		}
		return mapAvailable;
	}

	private MarkerOptions buildMarkerOptions(POI poi, boolean selected) {
		// The POI's anchor must be an AnchorGeolocation for the cast below to succeed. Selected
		// POIs get a blue marker and the others an azure one.
		float iconHue = selected ? BitmapDescriptorFactory.HUE_BLUE
				: BitmapDescriptorFactory.HUE_AZURE;
		AnchorGeolocation anchor = (AnchorGeolocation) poi.anchor;
		return new MarkerOptions()
				.position(new LatLng(anchor.getLatitude(), anchor.getLongitude()))
				.title(poi.title)
				.icon(BitmapDescriptorFactory.defaultMarker(iconHue))
				.snippet(poi.description);
	}

	private void resetCamera() {
	}

	private void clearMarkers() {
		// Removes every marker from the map, so both indexes are emptied to match.
		map.clear();

		this.markers.clear();
		this.poisByMarkerId.clear();
	}

	private void zoomToMarkers() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Needs at least one marker, because LatLngBounds.Builder cannot build empty bounds;
		// onPoisChanged calls this only when markers exist.
		for (Marker marker : this.markers.values()) {
			builder.include(marker.getPosition());
		}
		LatLngBounds latLngBounds = builder.build();

		CameraUpdate update = null;
		// Bounds under 500 m across center the camera on one marker (in HashMap order) at zoom 16.
		// For example, markers 300 m apart get zoom 16, while markers 2 km apart are fitted with
		// 150 px padding.
		if (getDiagonalDistance(latLngBounds) < 500f) {
			update = CameraUpdateFactory.newLatLngZoom(markers.values()
					.iterator().next().getPosition(), 16.0f);
		} else {
			update = CameraUpdateFactory.newLatLngBounds(latLngBounds, 150);
		}

		// Deferred through runWhenMapReady so the move still happens if the map is not ready yet.
		runWhenMapReady(new CameraMoveTask(this, update));
	}

	public void setPadding(Rect padding) {
		// Copies the values, so later changes to the caller's Rect do not affect the map.
		this.padding.set(padding);
		setBottomPadding(0);
	}

	@Override
	public void onPoi(POI poi, boolean raised) {
		// Selecting the same POI again does nothing. Otherwise the old selection's marker is
		// re-added unselected and the new one selected, and each re-add gives a new marker id, so
		// both indexes are updated.
		if (this.selectedPoi != poi) {

			if (this.selectedPoi != null) {

				Marker marker = markers.get(this.selectedPoi.id);

				// remove current marker
				if (marker != null) {
					poisByMarkerId.remove(marker.getId());
					marker.remove();

					// add non-selected marker
					marker = map.addMarker(defaultMarkerOptions(this.selectedPoi));
					this.markers.put(this.selectedPoi.id, marker);
					this.poisByMarkerId.put(marker.getId(), this.selectedPoi);
				}
			}

			this.selectedPoi = poi;

			if (this.selectedPoi != null) {

				Marker marker = markers.get(this.selectedPoi.id);

				// remove current marker
				if (marker != null) {
					poisByMarkerId.remove(marker.getId());

					marker.remove();
				}

				// add selected marker
				marker = map.addMarker(buildMarkerOptions(this.selectedPoi,
						true));
				this.markers.put(this.selectedPoi.id, marker);
				this.poisByMarkerId.put(marker.getId(), this.selectedPoi);
			}
		}
	}

	@Override
	public void onLayerProgress(Layer20 layer, int progress) {
	}

	@Override
	public void onPoisChanged(Layer20 layer, List added,
			List updated, List removed) {

		// Checked before applying the changes, so the camera zooms only for the first batch that
		// arrives on an empty map.
		boolean firstUpdate = this.markers.isEmpty();

		for (POI poi : (List<POI>) added) {

			// Compared by id, so a new POI object for the selected id is still drawn as selected.
			boolean selected = selectedPoi != null && selectedPoi.id.equals(poi.id);
			Marker marker = map.addMarker(buildMarkerOptions(poi, selected));
			this.markers.put(poi.id, marker);
			this.poisByMarkerId.put(marker.getId(), poi);
		}

		for (POI poi : (List<POI>) updated) {
			// Updated POIs are rebuilt from scratch, and a missing old marker is tolerated.
			Marker marker = this.markers.remove(poi.id);
			if (marker != null) {
				poisByMarkerId.remove(marker.getId());
				marker.remove();
			}
			boolean selected = selectedPoi != null && selectedPoi.id.equals(poi.id);
			marker = map.addMarker(buildMarkerOptions(poi, selected));
			this.markers.put(poi.id, marker);
			this.poisByMarkerId.put(marker.getId(), poi);
		}

		for (POI poi : (List<POI>) removed) {
			Marker marker = this.markers.remove(poi.id);
			if (marker != null) {
				poisByMarkerId.remove(marker.getId());
				marker.remove();
			}
		}

		// When markers existed before this batch, the camera is left unchanged.
		if (firstUpdate) {
			if (markers.isEmpty()) {
				this.resetCamera();
			} else {
				this.zoomToMarkers();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.markers = new HashMap<String, Marker>();
		this.poisByMarkerId = new HashMap<String, POI>();

		ensureMap();
	}

	@Override
	public void onDetach() {
		if (this.map != null) {
			this.map.setOnMarkerClickListener(null);
			this.map.setOnMapClickListener(null);
		}

		super.onDetach();
	}

	public void onEvent(LayerChangedEvent event) {

		// Unsubscribes from the old controller first so it stops sending callbacks to this
		// fragment.
		if (this.layerController != null) {
			this.layerController.removeListener(this);
			this.layerController.getPoiListener().removePoiCallback(this);
		}

		clearMarkers();

		this.layerController = event.getController();

		if (this.layerController != null) {
			this.layerController.addListener(this);
			this.layerController.getPoiListener().addPoiCallback(this);
		}
	}
		
	@Override
	public void onMapClick(LatLng point) {
		// unselect current poi
		this.layerController.getPoiListener().selectPoi(null, false);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Looks up the POI behind the tapped marker through the marker-id index and hands it to
		// the controller.
		this.layerController.selectPoi(poisByMarkerId.get(marker
				.getId()));
		// return true to suppress default action and stop camera animation
		return true;
	}

	@Override
	public void onPause() {
		
		// Paired with onResume: listeners are removed here and re-added there, the latter only
		// once the map is available.
		if (this.layerController != null) {
			this.layerController.removeListener(this);
			this.layerController.getPoiListener().removePoiCallback(this);
		}

		SdkHolder.getSdk().unregister(this);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ensureMap() && (this.layerController != null)) {
			this.layerController.addListener(this);
			this.layerController.getPoiListener().addPoiCallback(this);
		}

		// Registered here and unregistered in onPause, so onEvent runs only while the fragment is
		// resumed.
		SdkHolder.getSdk().registerSticky(this);
	}
}
