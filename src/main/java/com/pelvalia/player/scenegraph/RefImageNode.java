/*
 * Defines a node tied to a reference image. A ConstantDriver holds its transform, an
 * AnchorModifier its target size and an OpacityModifier its opacity. A DepthGroupModifier carries
 * a tag derived from the image name. The node starts disabled, and its loaded flag is only stored
 * for callers. The constructor calls setDrivers and setModifiers, which subclasses override.
 */
package com.pelvalia.player.scenegraph;

import com.pelvalia.core.scenegraph.drivers.ConstantDriver;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.core.scenegraph.modifiers.AnchorModifier;
import com.pelvalia.core.scenegraph.modifiers.DepthGroupModifier;
import com.pelvalia.core.scenegraph.modifiers.OpacityModifier;
import com.pelvalia.core.scenegraph.modifiers.SceneModifier;

public class RefImageNode extends JNINode {

	private ConstantDriver transformDriver;
	private boolean loaded;
	private AnchorModifier anchorModifier;
	private OpacityModifier opacityModifier;
	private String imageName;
	private String imageId;

	public RefImageNode(String imageName, String imageId) {
		this.imageName = imageName;
		this.imageId = imageId;
		transformDriver = new ConstantDriver();
		anchorModifier = new AnchorModifier();
		opacityModifier = new OpacityModifier();

		// Because subclasses override this call, their overrides run before their own field
		// initializers.
		setDrivers(new SceneDriver[] { transformDriver });

		int tag = 1;
		
		if (imageName != null) {
			// The tag always has bit 0 set, and a null name gives 1. For example, hashCode 6 gives
			// 7, the same tag as hashCode 7.
			tag = tag | imageName.hashCode();
		}

		setModifiers(new SceneModifier[] { anchorModifier, opacityModifier, new DepthGroupModifier(tag) });
		setLabel("refimage:" + imageName);
		setEnabled(false);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setAnchorTransform(float[] anchorTransform) {
		// If the first or second entry is negative, the call is ignored and the target size stays
		// unchanged; for example, [-1, 2, …] is dropped.
		if (anchorTransform[0] < 0 || anchorTransform[1] < 0) {
			return;
		}

		anchorModifier.setTargetSize(anchorTransform);
	}

	public void setTransform(float[] transform) {
		transformDriver.setTransform(transform);
	}

	public float[] getTransform() {
		return transformDriver.getTransform();
	}

	public String getImageName() {
		return imageName;
	}

	public void setOpacity(float opacity) {
		opacityModifier.setOpacity(opacity);
	}

	public boolean isLoaded() {
		return loaded;
	}
}
