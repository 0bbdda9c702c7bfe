/*
 * Base fragment that ties a LayerController to a player view, the SDK event bus and activity
 * results. setLayer swaps controllers: it stops the old one, gives the new one the action handler
 * and listener, and either starts it at once or keeps a URI for the filter screen. Auth and filter
 * screens are launched through the parent fragment with request codes 103 and 102.
 * onActivityResult applies returned filters, starts the layer or runs a returned action. onPause
 * and onResume stop and restart the controller, and unregister and register the event listener, in
 * step.
 */
package com.pelvalia.player.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.pelvalia.WebActivity;
import com.pelvalia.controller.LayerController;
import com.pelvalia.controller.MessageListener;
import com.pelvalia.dialog.ActionListDialog;
import com.pelvalia.dialog.PoiActionDialog;
import com.pelvalia.data.Action;
import com.pelvalia.data.ActionDialog;
import com.pelvalia.data.ActionUtils;
import com.pelvalia.data.LayerDataListener;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.LayerChangedEvent;
import com.pelvalia.player.geo.FilterSettingsActivity;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.ui.AudioPlayerView;
import com.pelvalia.util.IntentUtils;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbstractPlayerFragment
	extends Fragment
	implements MessageListener, LayerDataListener
{
	/**
	 * Package-visible so PlayerEventListener can reach the layer. It is null until setLayer runs,
	 * and the methods that call getLayerController() without a null check need a controller to
	 * have been set.
	 */
	LayerController layerController;
	protected ActionExecutor actionHandler;
	protected LayarSDKClient sdkClient;
	/**
	 * URI held back by setLayer when autoStart is false. openFilterSettings applies it to the
	 * filter settings, and the next setLayer clears it.
	 */
	private Uri pendingUri;
	private Dialog dialog = null;
	
	/**
	 * Cleared by onActivityResult for the handled request codes and for result code 11; this class
	 * itself only ever clears it.
	 */
	protected boolean resultPending;
	
	protected Rect bounds = new Rect(0, 0, 0, 0);
	
	private static final String TAG = AbstractPlayerFragment.class.getSimpleName();
	/**
	 * Records whether the controller was active at onPause, so onResume restarts only a layer that
	 * was running. A layer active at pause is stopped and then started again on resume; an
	 * inactive one stays stopped.
	 */
	private boolean wasPlaying = false;
	
	protected abstract AudioPlayerView getPlayerView();	
	
	public AbstractPlayerFragment() {
		
	}
	
	/**
	 * Does nothing when there is no parent fragment or its view is not created yet, but throws if
	 * the parent view lacks the watermark. The mark shows only when visible is true and
	 * PlayerConfig has sharing enabled. Otherwise it is INVISIBLE, which keeps its layout space.
	 */
	protected void updateWatermark(boolean visible) {
		Fragment parentFragment = this.getParentFragment();
		if (parentFragment!=null) {
			View parentView = parentFragment.getView();
			if (parentView!=null) {
				
				View watermark = parentView.findViewById(R.id.layar_watermark);
				if (watermark==null) {
					throw new IllegalStateException("Watermark view not available");
				}
				
				// The click listener is attached again on every call, whether the mark ends up
				// shown or hidden.
				watermark.setOnClickListener(watermarkClickListener);
				
				if (visible && PlayerConfig.getInstance().isShareEnabled()) {
					watermark.setVisibility(View.VISIBLE);
				} else {
					watermark.setVisibility(View.INVISIBLE);
				}
			}			
		}
	}
	
	public View.OnClickListener watermarkClickListener = new WatermarkClickListener(this);
	
	public LayerController getLayerController() {
		return this.layerController;
	}
	
	/**
	 * Returns true whenever isAuthRequired() is true, even if the layer has no auth URL and no
	 * page is opened.
	 */
	protected boolean requestAuthIfNeeded() {
		boolean authPending = false;
		if (getLayerController().isAuthRequired()) {
		
			Logger.debug(TAG, "checking auth");
			
			// Check here for auth needs, generate an intent if required
			Layer20 layer = getLayerController().getLayer();
			String url = layer.getAuthUrl();
			if (url!=null) {
				
				Intent authIntent = new Intent(getActivity(), WebActivity.class);
				
				String fullUrl = LocaleInfoProvider.getInstance().buildUrl(url, layer.getLayerName());
						
				Logger.debug(TAG, "showAuthPage: " + fullUrl + " = " + url + " + " + layer.getLayerName());
				
				authIntent.putExtra("UrlToOpen", fullUrl);
				authIntent.putExtra("Title", layer.getTitle());
				
				// Started from the parent fragment under request code 103. A RESULT_OK reply
				// starts the layer only if the returned intent carries data; a cancel just clears
				// resultPending.
				getParentFragment().startActivityForResult(authIntent, 103);
				
				Logger.debug(TAG, "running auth");
			}
			
			authPending = true;
		}
		return authPending;
	}
	
	/**
	 * Copies filter values, search filters and radius from the layer returned by the filter screen
	 * into the current layer's filter settings, marks them unchanged, then refreshes. A missing
	 * extra leaves the layer as it is.
	 */
	private void applyLayerFromIntent(Intent data) {
		// Apply settings from the layer
		Layer20 settingsLayer = (Layer20)data.getParcelableExtra("extra:layer");
		if (settingsLayer!=null) {
			getLayerController().getLayer().getFilterSettings()
				.setFilterValues(settingsLayer.getFilterValues())
				.setSearchFilters(settingsLayer.searchFilters)
				.setRangeFilter(settingsLayer.radius)			
				.setChanged(false);

			getLayerController().refresh();					
		}		
	}

	private void handleAuthResult(Intent intent) {
		if (hasData(intent)) {
			getLayerController().start();			
		}		
	}

	/**
	 * True only when the intent has a data URI. The intent itself must not be null.
	 */
	private boolean hasData(Intent intent) {
		boolean res = true;
		if (intent.getData()==null) {
			Logger.debug(TAG, "Data was not set to intent");
			res = false;
		}
		return res;
	}


	/**
	 * Returns false and opens nothing when the layer has no filters. A URI remembered by setLayer
	 * is applied before the layer is put into the intent, so the filter screen sees those values.
	 * The reply comes back under request code 102.
	 */
	protected boolean openFilterSettings() {
		boolean res = false;
		if (getLayerController().getLayer().hasFilters()) {
			res = true;
			Intent intent = new Intent(getActivity(), FilterSettingsActivity.class);
			if (pendingUri!=null)
				layerController.getLayer().getFilterSettings().applyUri(pendingUri);
			intent.putExtra("extra:layer", getLayerController().getLayer());
			getParentFragment().startActivityForResult(intent, 102);
		}
		return res;				
	}
	
	@Override
	public void handleIntent(Intent intent) {
		// Ignored while the subclass has no player view.
		if (getPlayerView()==null)
			return;
		getPlayerView().show();
		getPlayerView().play(intent, getActivity());
	}
	
	public void refresh() {
	}
	
	public void setBounds(Rect bounds) {
		// Copies the coordinates into this fragment's own Rect, so later changes to the caller's
		// Rect do not reach it.
		this.bounds.set(bounds);
	}
	
	protected void setLayer(LayerController controller) {
		setLayer(controller, true);
	}
	
	protected void setLayer(LayerController controller, Uri uri) {
		setLayer(controller, uri, true);
	}
	
	/**
	 * The old controller is stopped before it is replaced. pendingUri is reset so that a URI from
	 * an earlier layer is not applied to this one. The change event is posted even when controller
	 * is null. With autoStart, the URI's query parameters, parsed into a map, become the start
	 * parameters; without it, the URI waits for openFilterSettings. The player view is released in
	 * every case.
	 */
	protected void setLayer(LayerController controller, Uri uri, boolean autoStart) {
		if (this.layerController!=null) {
			this.layerController.stop();
		}
		this.layerController = controller;
		this.pendingUri = null;
		SdkHolder.getSdk().post(new LayerChangedEvent(controller));
		if (this.layerController!=null) {
			// Handler and listener are set before start, so the controller has them from the
			// moment it begins.
			layerController.setActionHandler(actionHandler);
			layerController.setListener(this);
			
			if (autoStart) {
				if (uri!=null) {
					Map<String, String> parameters = IntentUtils.parseQueryParams(uri);
					layerController.start(parameters);
				} else {
					layerController.start();
				}				
			} else {
				// Remembered until the filter settings are opened
				this.pendingUri = uri;
			}
		}
		if (this.getPlayerView()!=null) {
			this.getPlayerView().release();
		}
	}
	
	protected void setLayer(LayerController controller, boolean autoStart) {
		setLayer(controller, null, autoStart);
	}
	
	public void setActionHandler(ActionExecutor actionHandler) {
		this.actionHandler = actionHandler;
		// Also passed to the current controller, so a handler set after setLayer still takes
		// effect; setLayer hands it to later controllers.
		if (this.layerController!=null) {
			this.layerController.setActionHandler(actionHandler);
		}
	}
	
	public void setSdkClient(LayarSDKClient sdk) {
		this.sdkClient = sdk;
	}
	
	@Override
	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivity result RESULT CODE " + resultCode + " REQUEST CODE " + requestCode);

		
		// With RESULT_OK, code 103 may start the layer, and codes 101 and 102 apply the returned
		// layer. On cancel, only 102 and 103 clear resultPending; 102 starts the layer with its own filters.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 103:
				resultPending = false;
				handleAuthResult(data);
				break;
				
			case 102:
				resultPending = false;
				applyLayerFromIntent(data);
				break;

			case 101:
				resultPending = false;
				applyLayerFromIntent(data);
				break;
			}
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 103:
				resultPending = false;
				break;
				
			case 102:
				resultPending = false;
				getLayerController().start();
				break;
			}
		}
		// Result code 11 carries an action to execute
		if (resultCode == 11) {
			resultPending = false;
			Action action = ActionUtils.fromIntent(data);
			// The returned action runs with no layer and no POI.
			actionHandler.executeAction(null, null, action);
		}
	}

	private void showPoiDialog(Layer20 layer, POI poi, ActionDialog actionDialog) {
		PoiActionDialog dialog = new PoiActionDialog(layer, poi, actionDialog, actionHandler);
		dialog.show(this.getFragmentManager());
	}

	@Override
	public void onPoiAction(ActionDialog actionDialog) {
		LayerController controller = getLayerController();
		if (controller!=null) {
			// No POI is passed, so the dialog is built for the layer as a whole.
			showPoiDialog(
				controller.getLayer(), 
				null, 
				actionDialog);
		}
	}
	
	public boolean hasActions() {
		boolean hasActions = false;
		LayerController controller = this.getLayerController();
		if (controller!=null) {
			Layer20 layer = controller.getLayer();
			ArrayList<Action> actions = layer.getActions();
			// A null or empty action list counts as no actions. The controller's layer is assumed
			// non-null.
			if (actions!=null && actions.size()>0) {
				hasActions = true;
			}
		}
		return hasActions;
	}

	
	public void showActions() {
		LayerController controller = this.getLayerController();
		if (controller!=null) {
			Layer20 layer = controller.getLayer();
			ArrayList<Action> allActions = layer.getActions();
			
			if (allActions==null || allActions.size()==0) {
				return;
			} else {
				// The list is copied into an array of the same size for the dialog.
				Action[] actionsArray = allActions.toArray(new Action[allActions.size()]);
				ActionListDialog dialog = new ActionListDialog(layer, null, actionsArray, actionHandler);
				dialog.show(getFragmentManager());
			}
		}
	}
	
	/**
	 * Registered with the SDK in onResume and unregistered in onPause, so it gets events only
	 * while the fragment is resumed.
	 */
	private Object eventListener = new PlayerEventListener(this);

	
	@Override
	public void onPause() {
		if (this.layerController!=null) {
			// Read before stop, so it reflects whether the layer was running.
			this.wasPlaying = this.layerController.isActive();
			this.layerController.stop();
		}
		SdkHolder.getSdk().unregister(eventListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.layerController!=null) {
			if (wasPlaying)
				this.layerController.start();
		}
		SdkHolder.getSdk().register(eventListener);
	}

	@Override
	public void onStop() {
		// Only the player view is paused here; the controller was already stopped in onPause.
		if (getPlayerView()!=null)
			getPlayerView().pause();
		super.onStop();
	}
	
	
}
