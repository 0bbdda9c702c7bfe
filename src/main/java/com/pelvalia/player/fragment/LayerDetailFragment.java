/*
 * Hosts the geo layer view. onCreate builds a GeoLayerController from the layer in the fragment
 * arguments, then either leaves an activity result pending or starts the controller, optionally
 * restoring filters and query parameters from the given uri. onCreateView inflates the layout and
 * wires the brief info view, audio player and status view to that controller. onResume and onPause
 * attach and detach the status view and this fragment as a layer listener. Events received after
 * registering with SdkHolder's SDK trigger brief info view actions, and a back press closes a
 * visible audio player.
 */
package com.pelvalia.player.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.WebActivity;
import com.pelvalia.controller.LayerController;
import com.pelvalia.controller.LayerListener;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.NextExperienceEvent;
import com.pelvalia.player.event.PlayVideoEvent;
import com.pelvalia.player.geo.FilterSettingsActivity;
import com.pelvalia.player.geo.layers.GeoLayerController;
import com.pelvalia.player.geo.layers.PoiSelector;
import com.pelvalia.player.geo.ui.StatusView;
import com.pelvalia.player.geo.ui.biw.BriefInfoView;
import com.pelvalia.sdk.location.LocationProvider;
import com.pelvalia.ui.AudioPlayerView;
import com.pelvalia.ui.BackPressHandler;
import com.pelvalia.util.IntentUtils;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;

import java.util.List;
import java.util.Map;

public class LayerDetailFragment extends AbstractPlayerFragment implements LayerListener,
		BackPressHandler {

	private final static String TAG5 = LayerDetailFragment.class
			.getSimpleName();

	private AudioPlayerView audioPlayerView;

	private StatusView statusView;

	private BriefInfoView briefInfoView;

	/**
	 * Remembered so that a visibility chosen before onCreateView is applied once the status view
	 * exists; the status view is shown by default.
	 */
	private boolean statusVisible = true;

	/**
	 * Null until onCreateView runs; setBounds uses it to re-apply padding after the view exists.
	 */
	private View rootView;

	/**
	 * Returns true only if the player was visible, so onBackPressed consumes the press only then
	 * and otherwise leaves back handling to others.
	 */
	private boolean dismissAudioPlayer() {

		boolean dismissed = false;
		// check whether audio player is displayed and try to dismiss
		if (this.audioPlayerView.getVisibility() == View.VISIBLE) {
			this.audioPlayerView.release();

			dismissed = true;
		}

		return dismissed;
	}

	/**
	 * Opens the auth web page when the layer requires auth and has an auth url, and the filter
	 * settings activity otherwise. Both branches start from the parent fragment with request code
	 * 101, so the result is delivered to the parent fragment, not to this one.
	 */
	public void showAuthPage() {
		Layer20 layer = this.getLayerController().getLayer();

		// authentication required and an auth page is available?
		if (layer.requiresAuth() && layer.getAuthUrl() != null) {
			// start the WebActivity with auth prompt page
			Intent intent = new Intent(getActivity(), WebActivity.class);

			// build the url
			String url = LocaleInfoProvider.getInstance().buildUrl(
					layer.getAuthUrl(), layer.getAuthParams());

			if (Logger.isLoggable(Log.DEBUG)) {
				Logger.debug(TAG5, "showAuthPage: " + url + " = "
						+ layer.getAuthUrl() + " + "
						+ layer.getAuthParams());
			}
			intent.putExtra("UrlToOpen", url);
			intent.putExtra("Title", layer.getTitle());
			getParentFragment().startActivityForResult(intent, 101);
		} else {
			// otherwise open the filter settings
			Intent intent = new Intent(getActivity(),
					FilterSettingsActivity.class);
			intent.putExtra("extra:layer",
					this.getLayerController().getLayer());

			getParentFragment().startActivityForResult(intent, 101);
		}
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);

		if (rootView != null) {
			// The top and bottom insets become view padding; left and right padding stay 0.
			rootView.setPadding(0, this.bounds.top, 0, this.bounds.bottom);
		}
	}

	@Override
	protected void setLayer(LayerController controller, Uri uri,
			boolean restoreState) {
		super.setLayer(controller, uri, restoreState);

		// Before onCreateView the brief info view does not exist yet, and onCreateView passes it
		// the controller itself.
		if (briefInfoView != null) {
			briefInfoView
					.setLayerController((GeoLayerController) controller);
		}
	}

	@Override
	public void onLayerProgress(Layer20 layer, int progress) {
	}

	@Override
	public void onPoisChanged(Layer20 layer, List added,
			List updated, List removed) {
		// Any POI change refreshes the watermark, whatever the three lists contain.
		updateWatermark(true);
	}

	/**
	 * Shows or hides the status view.
	 */
	public void setStatusVisible(boolean visible) {
		this.statusVisible = visible;
		if (statusView != null) {
			statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected AudioPlayerView getPlayerView() {
		return this.audioPlayerView;
	}

	@Override
	public boolean onBackPressed() {
		// check audio view
		return dismissAudioPlayer();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();

		Layer20 layer = null;
		Uri uri = null;

		if (arguments != null) {
			layer = (Layer20) arguments.getParcelable("layer");
			uri = (Uri) arguments.getParcelable("uri");
		}

		// Without a layer no controller can be built, so the fragment fails here.
		if (layer == null) {
			throw new IllegalArgumentException("Layer not found in arguments");
		}

		LocationProvider locationProvider = PlayerConfig.getInstance()
				.getLocationProvider();

		GeoLayerController layerController2 = new GeoLayerController(layer,
				locationProvider, sdkClient);
		layerController2.setPoiListener(new PoiSelector(layer));

		// Stores the controller so that start below can read it back through getLayerController().
		setLayer(layerController2, false);

		// Short-circuit evaluation: openFilterSettings runs only when requestAuthIfNeeded returned
		// false. If either call returns true, the controller is not started here.
		resultPending = requestAuthIfNeeded() || openFilterSettings();

		if (!resultPending) {
			if (uri != null) {
				// restore state from uri
				layer.getFilterSettings().applyUri(uri);
				Map<String, String> queryMap = IntentUtils.parseQueryParams(uri);
				getLayerController().start(queryMap);
			} else {
				getLayerController().start();
			}
		}

		// Registration enables the onEvent handlers; onDestroy undoes it.
		SdkHolder.getSdk().register(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layar_fragment_geo, container,
				false);

		// Uses bounds that may have been set before the view existed; later calls to setBounds
		// update this padding.
		rootView.setPadding(0, this.bounds.top, 0, this.bounds.bottom);

		briefInfoView = (BriefInfoView) rootView.findViewById(R.id.biw);
		// Uses the controller that onCreate set, since onCreate runs before onCreateView.
		briefInfoView
				.setLayerController((GeoLayerController) this
						.getLayerController());

		briefInfoView.setFragmentManager(getFragmentManager());

		audioPlayerView = (AudioPlayerView) rootView
				.findViewById(R.id.audio_view);

		statusView = (StatusView) rootView.findViewById(R.id.status_view);
		// Applies any visibility that setStatusVisible chose before the view existed.
		statusView.setVisibility(this.statusVisible ? View.VISIBLE
				: View.GONE);

		return rootView;
	}

	@Override
	public void onDestroy() {
		SdkHolder.getSdk().unregister(this);

		super.onDestroy();
	}

	public void onEvent(PlayVideoEvent event) {
		// Events that arrive once the view is gone are ignored. While the view exists, action 5 is
		// forwarded to the brief info view.
		if (getView() != null) {
			this.briefInfoView.performAction(5);
		}
	}

	public void onEvent(NextExperienceEvent event) {
		// Same guard as for video events; this handler forwards action 4.
		if (getView() != null) {
			this.briefInfoView.performAction(4);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors onResume: the status view leaves the controller's lock and the listener is
		// removed, so no layer callbacks arrive while paused.
		statusView.detach();
		getLayerController().removeListener(this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The status view follows the controller's lock only while the fragment is resumed.
		statusView.attach(getLayerController().getLock());
		getLayerController().addListener(this);
	}

}
