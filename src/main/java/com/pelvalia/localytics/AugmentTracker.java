package com.pelvalia.localytics;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.AugmentShownEvent;
import com.pelvalia.player.scenegraph.POINode;
import com.pelvalia.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Tracks match, render and augment timing per image key so each analytics event is sent once per
 * match.
 */
public class AugmentTracker {
	private static final String tag = AugmentTracker.class.getSimpleName();

	/** Entries of the currently matched image keys */
	private final Map activeEntries = new HashMap();

	/** Entries of image keys that are no longer matched; they are moved back to activeEntries when matched again */
	private final Map idleEntries = new HashMap();

	private Layer20 layer;

	/** Origin of augment */
	private String origin = "AR";

	long lastMatchTime = 0;
	int renderedCount = 0;


	public void clear() {
		activeEntries.clear();
		idleEntries.clear();
	}

	public void setLayer(Layer20 layer) {
		// Entries belong to the previous layer, so they are dropped before switching.
		clear();
		this.layer = layer;
	}

	public void deactivate(final String imageKey) {
		TrackingEntry entry = (TrackingEntry)activeEntries.remove(imageKey);
		if (entry != null) {
			entry.deactivatedTime = System.currentTimeMillis();
			// Augment timings restart on the next match, but shownKeys and the sent flags stay, so
			// a quick rematch does not resend those events.
			entry.augmentTimes.clear();
			// changes map from activeEntries to idleEntries
			idleEntries.put(imageKey, entry);
		}
	}

	public void matchScene(final String imageKey, final Set scene) {
		if (scene == null || scene.size() == 0) {
			return;
		}

		Set nodes;
		// Copied under the set's own lock so the loop below works on a snapshot.
		synchronized (scene) {
			nodes = new HashSet(scene);
		}

		lastMatchTime = System.currentTimeMillis();
		TrackingEntry entry = (TrackingEntry)activeEntries.get(imageKey);
		if (entry == null) {
			entry = (TrackingEntry)idleEntries.remove(imageKey);

			// if node was previously deactivated for a long time - consider this as new match
			if (entry == null || lastMatchTime - entry.deactivatedTime > 5000) {
				// A fresh entry resets the sent flags and shownKeys, so all events can fire again.
				entry = new TrackingEntry();
			}
			entry.startTime = lastMatchTime;
			activeEntries.put(imageKey, entry);
		}

		// send vision match
		if (!entry.matchSent && (lastMatchTime - entry.startTime > 200)) {
			// Needs the key matched for over 200 ms; the first call for a new match never sends,
			// as startTime equals lastMatchTime.
			LocalyticsHelper.tagVisionMatch(layer, imageKey, origin);
			Logger.debug(tag, "visionMatch: " + imageKey);
			entry.matchSent = true;
		}

		// send show augment
		renderedCount = 0;
		// renderedCount covers only the nodes of this call.
		for (Iterator i = nodes.iterator(); i.hasNext(); ) {
			POINode node = (POINode)i.next();
			POI poi = node.getPoi();
			if (poi != null && poi.id != null && !node.isLoadingRenderable()) {
				// consider this augment is shown
				renderedCount++;

				final String augmentActionKey = poi.id;
				if (!entry.shownKeys.contains(augmentActionKey)) {
					// new augment to the set, so start counting from appearance moment
					if (!entry.augmentTimes.containsKey(augmentActionKey)) {
						// The first sighting only records the time; the event waits for a later
						// call.
						entry.augmentTimes.put(augmentActionKey, lastMatchTime);
					} else {
						// Example: first seen at 1000, a call at 1250 sends the event, one at 1150
						// does not.
						if ((lastMatchTime - ((Long)entry.augmentTimes.get(augmentActionKey)).longValue()) > 200) {
							LocalyticsHelper.tagShowAugment(layer, poi, imageKey, origin);
							// notify listeners
							SdkHolder.getSdk().post(new AugmentShownEvent(layer, poi));
							Logger.debug(tag, "showAugment: " + poi.id);
							entry.shownKeys.add(augmentActionKey);
						}
					}
				}
			}
		}

		// Sent once per entry, on the first call with any rendered augment.
		if (!entry.renderSent && renderedCount > 0) {
			LocalyticsHelper.tagVisionRender(layer, imageKey);
			Logger.debug(tag, "visionRender: " + imageKey);
			entry.renderSent = true;
		}
	}

	public void setOrigin(final String origin) {
		this.origin = origin;
	}
}
