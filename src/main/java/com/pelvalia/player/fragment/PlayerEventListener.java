/*
 * Turns each OpenUrlEvent that arrives while its fragment is registered into an internal action.
 * The fragment's action handler runs it with the current layer and the event's POI.
 */
package com.pelvalia.player.fragment;

import com.pelvalia.data.Action;
import com.pelvalia.data.ActionUtils;
import com.pelvalia.player.rendering.renderable.OpenUrlEvent;

public class PlayerEventListener {

	final AbstractPlayerFragment	owner;
	
	PlayerEventListener(AbstractPlayerFragment owner) {
		this.owner = owner;
	}

	public void onEvent(OpenUrlEvent event) {
		if (owner.actionHandler!=null) {
			Action action = ActionUtils.create("application/vnd.layar.internal", event.url);
			owner.actionHandler.executeAction(owner.layerController.getLayer(), event.poi , action);
		}
	}

}
