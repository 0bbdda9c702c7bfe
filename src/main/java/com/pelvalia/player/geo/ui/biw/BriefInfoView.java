/*
 * Floating panel for the selected POI. It subscribes to the controller's PoiListener as
 * PoiCallback and PoiStateListener, and those callbacks only post messages to
 * BriefInfoViewHandler, which reads the current selection, fills in texts and image and calls
 * updateView. updateView turns poiState into a layout: 2 shows the actions menu, 0 shows the panel
 * without actions, 3 shows the banner with the actions panel hidden, and anything else hides the
 * view. Menu items come back through executeAction, and a click on the panel toggles between
 * automatic and user selection.
 */
package com.pelvalia.player.geo.ui.biw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalia.controller.PoiCallback;
import com.pelvalia.controller.PoiStateListener;
import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;
import com.pelvalia.player.geo.layers.GeoLayerController;
import com.pelvalia.ui.BiwStyle;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the floating window when POI is selected.
 * 
 */
public class BriefInfoView extends LinearLayout implements View.OnClickListener,
		PoiCallback, PoiStateListener, ActionExecutor {

	static final String LOG_TAG = BriefInfoView.class.getSimpleName();
	private Bitmap placeholderImage;

	POI selectedPoi;
	GeoLayerController layerController;
	/**
	 * Last display state received; it stays -1 until the first state arrives.
	 */
	int poiState = -1;

	private BiwStyle style;
	private String layerName;

	/**
	 * Distance last shown; it starts at MIN_DISANCE and is overwritten when a POI's details are
	 * filled in.
	 */
	int lastDistance = MIN_DISANCE;
	static private final int MIN_DISANCE = -100;
	final PoiImageLoader imageLoader = new PoiImageLoader(this);
	private final LinearLayout.LayoutParams textLayoutParams =  new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
            
    /**
     * Turns callbacks into UI work: message 0 is a new POI, 1 is a distance tick and 2 is a state
     * change.
     */
    private Handler handler = new BriefInfoViewHandler(this);

	/* BriefInfoView UI */
	TextView titleView;
	TextView line2View;
	TextView attributionView;
	ImageView poiImageView;
	private View topBanner;

	private View rightPanel;
	private ImageView logoView;
	private View logoContainer;
	TextView distanceView;
	private BriefInfoViewActionsMenu actionsMenu;


    public BriefInfoView(Context context) {
        this(context, null);
    }

	public BriefInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
		setVisibility(GONE);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layar_view_biw, this, true);

		titleView = (TextView) findViewById(R.id.briefTitle);
		line2View = (TextView) findViewById(R.id.briefLine2);

		attributionView = (TextView) findViewById(R.id.attribution);
		poiImageView = (ImageView) findViewById(R.id.poiImage);

		topBanner = findViewById(R.id.biwTop);
		rightPanel = findViewById(R.id.biwRight);
		logoView = (ImageView) findViewById(R.id.logo);
        logoContainer = findViewById(R.id.logoContainer);

		distanceView = (TextView) findViewById(R.id.distance);

		actionsMenu = (BriefInfoViewActionsMenu) findViewById(R.id.biwActions);
		actionsMenu.setActionHandler(this);

		setClickable(true);
		setOnClickListener(this);
	}


	void applyLayer(Layer20 layer) {
		// Restyles only when the layer id differs from the one last applied, so repeated calls
		// with the same layer change nothing; a null layer is only logged.
		synchronized (this) {

			if (layer == null) {
				Logger.debug(LOG_TAG, "WARNING! initLayer with NULL!");
			} else {
				final String id = layer.getId();
				if (!id.equals(layerName)) {
					Logger.debug(LOG_TAG, "in initView, setting layer - " + id);

					layerName = id;
					setStyle(BiwStyle.fromLayer(layer));
				}
			}
		}
	}
	
	/**
	 * Called from BriefInfoViewHandler after it has set selectedPoi. Layer styling is refreshed
	 * first so the colors match the current layer.
	 */
	final void updateView() {
		if (selectedPoi == null) {
			setVisibility(GONE);
		} else {
			// refresh layer
			applyLayer(layerController.getLayer());

			boolean actions = (poiState == 2);
			boolean ibutton = (poiState == 0);

			if (actions) {
				titleView.setMaxLines(2);
				actionsMenu.populate(layerController.getLayer(), selectedPoi);

				if (style != null) {
					rightPanel.setBackgroundColor(style.panelColor);
				}
				showActionsPanel();
				setVisibility(VISIBLE);

			} else if (ibutton) {
				if (style != null) {
					rightPanel.setBackgroundColor(style.panelColor);
				}
				titleView.setMaxLines(1);
				actionsMenu.clear();
				showActionsPanel();
				setVisibility(VISIBLE);

			} else if (poiState == 3) {
				if (style != null) {
					rightPanel.setBackgroundColor(style.panelColor);
				}
				titleView.setMaxLines(1);
				actionsMenu.clear();

				hideActionsPanel();
				setVisibility(VISIBLE);

			} else {
				setVisibility(GONE);
			}


		}
	}

	private void hideActionsPanel() {
		rightPanel.setVisibility(GONE);
		logoContainer.setVisibility(GONE);

		if (style != null) {
			topBanner.setBackgroundColor(style.bannerColor);
			rightPanel.setBackgroundColor(style.panelColor);
		}
	}

	private void showActionsPanel() {
		rightPanel.setVisibility(VISIBLE);
		logoContainer.setVisibility(VISIBLE);

		if (style != null) {
			topBanner.setBackgroundColor(style.bannerColor);
			rightPanel.setBackgroundColor(style.panelColor);

		}
	}

	/**
	 * Collects the raw action entries from index 5 onward; a POI with 8 actions yields entries 5,
	 * 6 and 7.
	 */
	private List getActionsForMoreItem() {
        List results = new ArrayList();
        for (int i = 5; i < selectedPoi.actions.length; i++) {
            results.add(selectedPoi.actions[i]);
        }
        return results;
    }

	final void setPoiImage(Bitmap b) {
		Logger.debug(LOG_TAG, "setPoiImage " + b);

		// A null bitmap falls back to the placeholder decoded in onAttachedToWindow.
		final Bitmap bitmap =  (b != null) ?  b : placeholderImage;
		poiImageView.setImageBitmap(bitmap);
	}

	private void setStyle(BiwStyle style) {
		this.style = style;
		if (style != null) {
			Logger.debug(LOG_TAG, "applyStyling()");
			titleView.setTextColor(style.titleColor);
			line2View.setTextColor(style.line2Color);
			attributionView.setTextColor(style.secondaryColor);
			distanceView.setTextColor(style.secondaryColor);

			line2View.setLayoutParams(textLayoutParams);
			attributionView.setLayoutParams(textLayoutParams);

			this.topBanner.setBackgroundColor(style.bannerColor);
			rightPanel.setBackgroundColor(style.panelColor);

			// The banner icon is keyed by layerName, which applyLayer sets before calling here, so
			// the icon loads for the new layer.
			if (layerName != null) {
				AppEnvironment.requireInstance().getDataManager().loadSizedImage(layerName, "banner_icon", logoView, null);
			}
		}

	}

	@Override
	public void onStateChanged(int state) {
		// State 4 is sticky: once it is held, only state 5 can replace it. Removing before sending
		// keeps at most one pending state update.
		if ((poiState != state) && (poiState != 4 || state == 5)) {
			poiState = state;
		    handler.removeMessages(2);
		    handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onPoi(POI poi, boolean forced) {
	    // Debounces selection changes: calls within 50 ms collapse into one update. The arguments
	    // are ignored because the handler reads the current selection itself.
	    handler.removeMessages(0);
	    handler.sendEmptyMessageDelayed(0, 50);
	}

	@Override
	public void executeAction(Layer20 layer, POI poi, Action action) {
		Logger.debug(LOG_TAG, "onAction(" + poi + ")");
		
		synchronized(this){
		    // Actions that dismiss the selection clear it before the action runs.
		    if(action != null && action.dismissesSelection())
		    {
		        layerController.getPoiListener().selectPoi(null, false);
		    }
			layerController.performAction(poi, action);

		}
	}

	/**
	 * Runs the shown POI's first action whose type (Action.getType()) is the given one, as its menu item would.
	 */
	public void performAction(int type) {
		// Stops at the first non-null action of the type, so later actions of the same type are
		// not run from here.
		if (selectedPoi != null) {
			for (Action action : selectedPoi.actions) {
				if (action != null && action.getType() == type) {
					executeAction(layerController.getLayer(), selectedPoi, action);
					return;
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The placeholder is recycled on detach, so it is decoded again on each attach. If the
		// image view still shows the old recycled bitmap, it is switched to the new one.
		final Bitmap previous = placeholderImage;
		placeholderImage = BitmapFactory.decodeResource(getResources(), R.drawable.layar_no_poi_image);
		if (previous != null && poiImageView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poiImageView.getDrawable()).getBitmap() == previous) {
			poiImageView.setImageBitmap(placeholderImage);
		}

		// Listeners removed on detach are added back here for a controller that was set earlier.
		if (layerController != null) {
			layerController.getPoiListener().addPoiCallback( this);
			layerController.getPoiListener().addStateListener( this);
		}

	}

	@Override
	public void onClick(View v) {
	    
		final POI poi = layerController.getPoiListener().getSelectedPoi();
		if (poi != null) {
		    // A tap toggles the selection: a user selection is cleared, while an automatic one is
		    // promoted to a user selection, which PoiSelector maps to state 2 when the POI has
		    // showBiwOnClick.
		    if(layerController.getPoiListener().isSelectedByUser())
            {
                layerController.getPoiListener().selectPoi(null, false);
            } else {
                layerController.getPoiListener().selectPoi(poi, true);
                
            }
			
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (placeholderImage != null) {
		    placeholderImage.recycle();
		}

		if (layerController != null) {
			layerController.getPoiListener().removePoiCallback( this);
			layerController.getPoiListener().removeStateListener( this);
		}

	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		actionsMenu.setFragmentManager(fragmentManager);
	}

    public void setLayerController(GeoLayerController layerController) {
        
        // Unsubscribes from the previous controller's listener first, so the old controller stops
        // calling this view.
        if(this.layerController != null) {
            this.layerController.getPoiListener().removePoiCallback( this);
            this.layerController.getPoiListener().removeStateListener( this);
        }
        
        this.layerController = layerController;
        
        if (this.layerController != null) {
            layerController.getPoiListener().addPoiCallback( this);
            layerController.getPoiListener().addStateListener( this);
        }
    }
}
