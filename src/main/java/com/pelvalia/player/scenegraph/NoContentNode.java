/*
 * Defines a RefImageNode with no image name or id. A TargetSizeDriver is appended after whatever
 * drivers it is given.
 */
package com.pelvalia.player.scenegraph;

import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.core.scenegraph.drivers.TargetSizeDriver;

public class NoContentNode extends RefImageNode {

	private TargetSizeDriver targetSizeDriver;

	public NoContentNode() {
		super(null, null);
		setLabel("no-content");
	}

	@Override
	public void setDrivers(SceneDriver[] drivers) {
		// This runs inside RefImageNode's constructor. Each call creates a new TargetSizeDriver
		// and places it last.
		targetSizeDriver = new TargetSizeDriver();

		SceneDriver[] mergedDrivers = new SceneDriver[drivers.length + 1];
		System.arraycopy(drivers, 0, mergedDrivers, 0, drivers.length);
		mergedDrivers[drivers.length] = targetSizeDriver;
		super.setDrivers(mergedDrivers);
	}
}
