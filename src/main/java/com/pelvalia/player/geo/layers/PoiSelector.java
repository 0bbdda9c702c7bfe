/*
 * Holds the single selected POI of a layer and the display state derived from it, guarded by
 * poiLock, and pushes each change to PoiCallback and PoiStateListener subscribers. selectPoi
 * applies the selection rules, while onPoisChanged and updateSelection keep the selection in line
 * with POI updates. Notification iterates over snapshots of the listener sets.
 */
package com.pelvalia.player.geo.layers;

import com.pelvalia.controller.LayerListener;
import com.pelvalia.controller.PoiCallback;
import com.pelvalia.controller.PoiListener;
import com.pelvalia.controller.PoiStateListener;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.localytics.LocalyticsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PoiSelector implements PoiListener , LayerListener {

    private final Object poiLock = new Object();
    private POI selectedPoi;

    /**
     * True only while a user-made selection is held; a null selection resets it to false.
     */
    private boolean selectedByUser;
    /**
     * Display state sent to state listeners: 1 hides the window, while 0, 2 and 3 show it in the
     * ways chosen in selectPoi.
     */
    private int displayState;
    /**
     * Lets the analytics tag fire only for the first non-null selection in this object's lifetime.
     */
    private boolean reportPending = true;
    private Layer20 layer;
    
    private Set selectionListeners = new HashSet();
    private final Object listenerLock = new Object();
    
    private Set stateListeners = new HashSet();

    public PoiSelector( Layer20 layer) {
    	super();
    	this.layer = layer;
    }

	@Override
	public POI getSelectedPoi() {
		synchronized (poiLock) {
			return selectedPoi;
		}
	}

	@Override
	public void addPoiCallback(PoiCallback listener) {
		synchronized (selectionListeners) {
			selectionListeners.add(listener);
		}
	}

	@Override
	public void addStateListener(PoiStateListener listener) {
		synchronized (stateListeners) {
			stateListeners.add(listener);
		}
	}

	@Override
	public void selectPoi(POI poi, boolean byUser) {
	   
		synchronized (poiLock) {
		       
			// A user selection cannot be replaced by an automatic one; only clearing it with null,
			// or another user choice, gets through.
			if (selectedByUser && !byUser && poi != null) {
				return;
			}
			
			if((!selectedByUser && selectedPoi== null && poi == null))
				return;
			
			// Reselecting the same id with the same origin changes nothing and notifies no one.
			if(selectedPoi != null && poi!= null
                && selectedPoi.id.equals(poi.id) && selectedByUser == byUser)
				return;

			if (poi != null) {
				poi.inFocus = false;
			}

			selectedPoi = poi;
			selectedByUser = selectedPoi == null ? false : byUser;

			// The window is hidden, and the user flag dropped, when nothing is selected, when an
			// automatic pick does not allow auto display, or when a user pick does not allow click
			// display. Otherwise an automatic pick with hideActionsOnAuto gives 3, a user pick
			// gives 2 (it must have showBiwOnClick to get this far), and any other automatic pick
			// gives 0.
			if (selectedPoi == null || !(selectedByUser || selectedPoi.showBiwOnAuto)
					|| (selectedByUser && !selectedPoi.showBiwOnClick)) {
				selectedByUser = false;
				displayState = 1;
			} else {

				if (poi != null && poi.hideActionsOnAuto && !selectedByUser) {
					displayState = 3;
				} else if (selectedByUser && poi.showBiwOnClick) {
					displayState = 2;
				} else {
					displayState = 0;
				}

			}
		}

		notifyPoiCallbacks();
		notifyStateListeners();

		if (poi != null && reportPending) {
			LocalyticsHelper.tagShowAugment(layer, poi, null, "AR");
			reportPending = false;
		}
	}

	@Override
	public void onLayerProgress(Layer20 layer, int status) {
	}

	@Override
	public void onPoisChanged(Layer20 layer, List addedPois,
			List updatedPois, List removedPois) {
		synchronized (poiLock) {

			// Updated POIs replace the held instance with the same id, so listeners see fresh
			// data. If the selected POI was removed, the selection is cleared; that call re-enters
			// poiLock through selectPoi.
			if (selectedPoi != null) {
				for (final Iterator iterator = updatedPois.iterator(); iterator.hasNext();) {
					POI element = (POI) iterator.next();
					 if (element.id.equals(selectedPoi.id)) {
					            selectedPoi = element;
					        	notifyPoiCallbacks();
					        	}

				}
				
				for (final Iterator iterator = removedPois.iterator(); iterator.hasNext();) {
					POI element = (POI) iterator.next();
					 if (element.id.equals(selectedPoi.id)) {
		                    selectPoi(null, false);
	                    break;}

				}
			}

		}

		List pois = new ArrayList();
		pois.addAll(updatedPois);
		pois.addAll(addedPois);

		updateSelection(pois);
	}

    public void updateSelection(List list) {
        // A user selection that is still present survives. A selection missing from the list is
        // cleared, judged by contains, so POI equality decides. Without a user selection, the
        // first POI flagged inFocus is selected as if by the user, and selectPoi then resets that
        // flag.
        if(selectedPoi != null && selectedByUser && list.contains(selectedPoi))
            return;
        if(!list.contains(selectedPoi))
            selectPoi(null, false);
        if(selectedByUser)
            return;
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            POI poi = (POI)iterator.next();
            if(poi != null && poi.inFocus)
            {
                selectPoi(poi, true);
                break;
            }
        } while(true);
    }

	@Override
	public void removePoiCallback(PoiCallback listener) {
		synchronized (selectionListeners) {
			selectionListeners.remove(listener);
		}

	}

	@Override
	public void removeStateListener(PoiStateListener listener) {
		synchronized (stateListeners) {
			stateListeners.remove(listener);
		}

	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public boolean isSelectedByUser() {
		synchronized (poiLock) {
			return selectedByUser;
		}
	}
	
	public void notifyPoiCallbacks () {
	   
	    for (final Iterator iterator = copyOf(selectionListeners).iterator(); iterator.hasNext();) {
            PoiCallback callback = (PoiCallback) iterator.next();
            if(callback != null){
                callback.onPoi(selectedPoi, selectedByUser);
            }
        }
	}
	
    public void notifyStateListeners()
    {
        for (final Iterator iterator = copyOf(stateListeners).iterator(); iterator.hasNext();) {
            PoiStateListener listener = (PoiStateListener) iterator.next();
            if(listener!= null)
            listener.onStateChanged(displayState);
        }
    }

    /**
     * Copying under the set's own monitor, the same one that add and remove lock, lets listeners
     * subscribe or unsubscribe during notification without disturbing the iteration.
     */
    private static List copyOf(Set set) {
        synchronized (set) {
            return new ArrayList(set);
        }
    }

	
}
