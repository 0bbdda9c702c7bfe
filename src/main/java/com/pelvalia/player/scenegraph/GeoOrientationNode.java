/*
 * Builds an orientation-following node. A TransformDriver driven by the OrientationProvider is
 * paired with a ConstantDriver holding a fixed translation of -1.75 along z. An AnchorModifier is
 * set to stand flat content upright and to clamp its on-screen size. destroy releases the
 * orientation driver before the base node.
 */
package com.pelvalia.player.scenegraph;

import android.opengl.Matrix;

import com.pelvalia.core.scenegraph.drivers.ConstantDriver;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.core.scenegraph.modifiers.AnchorModifier;
import com.pelvalia.core.scenegraph.modifiers.SceneModifier;
import com.pelvalia.player.scenegraph.drivers.TransformDriver;
import com.pelvalia.util.OrientationProvider;

public class GeoOrientationNode extends JNINode {

	private TransformDriver orientationDriver;
	private ConstantDriver offsetDriver;
	private AnchorModifier anchorModifier;

	public GeoOrientationNode(OrientationProvider orientationProvider) {
		offsetDriver = new ConstantDriver();
		// The offset is an identity matrix translated only along z, so x and y stay 0.
		float[] offsetTransform = new float[16];
		
		Matrix.setIdentityM(offsetTransform, 0);
		Matrix.translateM(offsetTransform, 0, 0, 0, -1.75f);
		offsetDriver.setTransform(offsetTransform);

		orientationDriver = new TransformDriver(orientationProvider);
		
		anchorModifier = new AnchorModifier();
		anchorModifier.setStickUpFlatThings(true);
		anchorModifier.setClampSizeOnScreen(true);

		// The orientation driver comes first in this array and the constant offset comes second.
		setDrivers(new SceneDriver[] {orientationDriver, offsetDriver});
		setModifiers(new SceneModifier[] {anchorModifier});
		setLabel("geo-orientation");
	}

	@Override
	public void destroy() {
		// orientationDriver is the only driver or modifier that this class destroys itself.
		orientationDriver.destroy();
		super.destroy();
	}

}
