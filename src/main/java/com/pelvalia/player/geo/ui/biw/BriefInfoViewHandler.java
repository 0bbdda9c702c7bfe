/*
 * Does BriefInfoView's UI work on messages: 0 fills in a newly selected POI, 1 is a once-a-second
 * distance refresh, and 2 re-lays out the view for a new state. Every message first reads the
 * selection from the controller's PoiListener and hides the view when there is none.
 */
package com.pelvalia.player.geo.ui.biw;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pelvalia.data.POI;
import com.pelvalia.util.DistanceUtils;
import com.pelvalia.util.Logger;

class BriefInfoViewHandler extends Handler {

	final BriefInfoView briefInfoView;

	BriefInfoViewHandler(BriefInfoView view) {
		super();
		briefInfoView = view;
	}

    @Override
    public void handleMessage(Message msg) {
        // Dropping the pending tick first keeps at most one distance timer. Only the what 1 branch
        // and the new-POI branch schedule the next tick, so a state message or an empty selection
        // ends the ticks.
        removeMessages(1);
        final POI temp = briefInfoView.layerController.getPoiListener().getSelectedPoi();
        if (temp == null) {
            briefInfoView.selectedPoi = null;
            briefInfoView.setVisibility(View.GONE);
        } else {
            briefInfoView.selectedPoi = temp;
            if (msg.what == 2) {
                briefInfoView.updateView();

            } else if (msg.what == 1){
                // Redraws only when the distance moved by 3 or more since it was last shown; 120
                // to 122 keeps the text, while 120 to 123 updates it.
                if (Math.abs(briefInfoView.lastDistance - briefInfoView.selectedPoi.distance) >= 3) {
                    briefInfoView.lastDistance = briefInfoView.selectedPoi.distance;
                    briefInfoView.distanceView.setText(DistanceUtils.formatDistance(briefInfoView.lastDistance));
                }

                sendEmptyMessageDelayed(1, 1000);
            } else {

                boolean focus = briefInfoView.layerController.getPoiListener().isSelectedByUser();

                if (Logger.isLoggable(Log.DEBUG)) {
                    String message = "setPOI( Set new POI: "
                            + (briefInfoView.selectedPoi == null ? "null" : briefInfoView.selectedPoi.id)
                            + ") / FOCUS : " + (focus ? "null" : briefInfoView.selectedPoi.id + " = " + focus);
                    Logger.debug(BriefInfoView.LOG_TAG, message);

                    Logger.debug(BriefInfoView.LOG_TAG, "set poi: " + briefInfoView.selectedPoi.title );
                }

                briefInfoView.applyLayer(briefInfoView.layerController.getLayer());
                // The distance read here is substituted into the title, description and footnote
                // placeholders, and becomes the baseline for the ticks.
                briefInfoView.lastDistance = briefInfoView.selectedPoi.distance;

                briefInfoView.titleView.setText(DistanceUtils.replaceDistancePlaceholder(briefInfoView.selectedPoi.title,
                        briefInfoView.lastDistance));

                briefInfoView.line2View.setText(DistanceUtils.replaceDistancePlaceholder(briefInfoView.selectedPoi.description,
                        briefInfoView.lastDistance));

                briefInfoView.attributionView.setText(DistanceUtils.replaceDistancePlaceholder(briefInfoView.selectedPoi.footnote,
                        briefInfoView.lastDistance));

                briefInfoView.distanceView.setVisibility(View.VISIBLE);
                briefInfoView.distanceView.setText(DistanceUtils.formatDistance(briefInfoView.lastDistance));

                // Cancels any pending image load and shows the placeholder until a new image
                // arrives.
                briefInfoView.imageLoader.cancel();
                briefInfoView.setPoiImage(null);
                
                // the image is only loaded while the actions panel is shown
                if (!TextUtils.isEmpty(briefInfoView.selectedPoi.imageUrl)
                        && (briefInfoView.poiState == 2 || briefInfoView.poiState == 0)) {
                    briefInfoView.imageLoader.load(briefInfoView.selectedPoi.imageUrl);
                }

                // Starts the distance ticks one second after the details are filled in.
                sendEmptyMessageDelayed(1, 1000);

            }
        }
    }

}
