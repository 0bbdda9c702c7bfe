/*
 * Supplies the transform for a JNIDriver by returning the OrientationProvider's current rotation
 * matrix each time transform() is called.
 */
package com.pelvalia.player.scenegraph.drivers;

import com.pelvalia.util.OrientationProvider;

public class TransformDriver extends JNIDriver {

	private OrientationProvider transformSource;
	
	public TransformDriver(OrientationProvider transformSource) {
		this.transformSource = transformSource;
	}
	
	@Override
	protected float[] transform() {
		return transformSource.getRotationMatrix();
	}

}
