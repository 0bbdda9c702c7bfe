/*
 * Shows the entries of a LayerRegistry one at a time in a styled TextView, rotating through them
 * with StatusViewHandler. attach binds a registry and subscribes to its changes, and detach undoes
 * that; each change restarts the rotation at once.
 */
package com.pelvalia.player.geo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvalia.util.LayerEntry;
import com.pelvalia.util.LayerListener;
import com.pelvalia.util.LayerRegistry;
import com.pelvalia.util.Logger;

/**
 * Displays layer status messages to the user; messages are read from a layer
 * registry. This class implements the {@link LayerListener} and can
 * automatically display changes in the registry.
 */
public class StatusView extends TextView implements LayerListener {
    private static final String LOG_TAG = StatusView.class.getSimpleName();
    LayerRegistry registry;
    /** Display a new message every 5 seconds */
    @SuppressLint("HandlerLeak")
	final Handler handler = new StatusViewHandler(this);

    /**
     * Index of the registry entry shown. The handler advances it before each refresh, so after
     * attach the first entry shown is index 1 modulo the size; with three entries the order is 1,
     * 2, 0.
     */
    int messageIndex = 0;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet as) {
        super(context, as);

        this.setTextSize(14);
        this.setTypeface(Typeface.DEFAULT_BOLD);
        this.setTextColor(Color.WHITE);
        this.setShadowLayer(5, 0, 0, Color.BLACK);
        this.setMaxLines(2);
    }

    final void refreshText() {
        final LayerEntry entry = registry.getItemAt(messageIndex);
        if (entry != null) {
        	// An entry with neither text nor resource restarts the rotation, moving on to the next
        	// entry instead of showing blank text.
        	if (entry.resourceId == 0 && entry.text == null) {
        		onLayersChanged();
        		
        	} else {
	            String string;
	            if (entry.text != null) {
	                string = entry.text;
	            } else {
	                string = getResources().getString(entry.resourceId);
	            }
	
	            // Mode 0 entries get %progress% replaced by their priority; for example, priority
	            // 4 turns '%progress% found' into '4 found'.
	            if (entry.mode == 0) {
	                string = string.replaceAll("%progress%", Integer.toString(entry.priority));
	            }
	
	            if (!getText().equals(string)) {
	            	Logger.verbose(LOG_TAG, "Updating status: " + string);
	                setText(string);
	            }
        	}
        }
    }

    public void detach() {
        if (registry != null) {
            registry.removeListener(this);
            registry = null;
        }
        handler.removeMessages(1);
    }

    /**
     * Bind the status view to a registry.
     */
    public void attach(LayerRegistry registry) {
        // Detaching first drops the old registry's listener and any pending rotation message.
        detach();

        messageIndex = 0;
        this.registry = registry;
        registry.addListener(this);
    }

    @Override
    public void onLayersChanged() {
        // force an immediate redraw
        handler.removeMessages(1);
        // With an empty registry nothing is posted, so the rotation stops.
        if (registry.getSize() > 0) {
            handler.sendEmptyMessage(1);
        }
    }

}
