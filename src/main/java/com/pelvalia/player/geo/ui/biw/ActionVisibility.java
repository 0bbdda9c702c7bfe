package com.pelvalia.player.geo.ui.biw;

import com.pelvalia.data.Action;
import com.pelvalia.data.POI;

/**
 * Which actions the user is offered: all except those that only run automatically. The brief info
 * view shows them three per row in at most two rows.
 */
public class ActionVisibility {

    public static boolean isVisible(POI poi, Action action) {
        return action != null && !action.isAutoTriggerOnly();
    }

    public static int countVisibleActions(POI poi) {
        int count = 0;
        for (Action action : poi.actions) {
            if (isVisible(poi, action)) {
                count++;
            }
        }
        return count;
    }

    public static int countRows(POI poi) {
        return Math.min(2, (countVisibleActions(poi) + 2) / 3);
    }
}
