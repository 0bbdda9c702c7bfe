/*
 * Defines a RefImageNode for a code string, with an image URL and no image id. It adds a
 * ConstantDriver used as a uniform scale, plus brightness and pickable modifiers, to the base
 * lists. Both list overrides run inside the RefImageNode constructor, so these objects exist
 * before this constructor body runs. The node starts disabled.
 */
package com.pelvalia.player.scenegraph;

import android.opengl.Matrix;

import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.scenegraph.drivers.ConstantDriver;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.core.scenegraph.modifiers.BrightnessModifier;
import com.pelvalia.core.scenegraph.modifiers.PickableModifier;
import com.pelvalia.core.scenegraph.modifiers.SceneModifier;
import com.pelvalia.player.rendering.RenderableSlots;

public class QrCodeNode extends RefImageNode implements RenderableSlots {

	private String code;
	private BrightnessModifier brightnessModifier;
	private PickableModifier pickableModifier;
	private ConstantDriver scaleDriver;

	public QrCodeNode(String imageUrl, String code) {
		super(imageUrl, null);

		this.code = code;
		setLabel("qrcode:" + code);
		setEnabled(false);
	}

	public String getCode() {
		return code;
	}

	public void setBrightness(float brightness) {
		brightnessModifier.setBrightness(brightness);
	}

	@Override
	public void handleRenderableEvent(int slot, Renderable renderable) {
		// Every slot is treated as the main renderable.
		setRenderable(renderable);
	}

	public void setScale(float scale) {
		// For example, a scale of 2 gives a diagonal of 2, 2, 2, 1 with no translation.
		float matrix[] = new float[16];
		Matrix.setIdentityM(matrix, 0);
		Matrix.scaleM(matrix, 0, scale, scale, scale);
		scaleDriver.setTransform(matrix);
	}

	/**
	 * Called from the RefImageNode constructor, so scaleDriver exists before setScale can
	 * run. It must keep no field initializer, which would run later and overwrite it.
	 */
	@Override
	public void setDrivers(SceneDriver[] drivers) {
		scaleDriver = new ConstantDriver();

		SceneDriver[] newDrivers = new SceneDriver[drivers.length + 1];
		System.arraycopy(drivers, 0, newDrivers, 0, drivers.length);
		newDrivers[drivers.length] = scaleDriver;
		super.setDrivers(newDrivers);
	}

	@Override
	public void setModifiers(SceneModifier[] modifiers) {
		// Also created here because the base constructor calls this method. A later call would
		// replace the modifiers that setBrightness targets.
		brightnessModifier = new BrightnessModifier();
		pickableModifier = new PickableModifier();

		// Appended after the base anchor, opacity and depth-group modifiers, so brightness sits at
		// index 3 and pickable at index 4.
		SceneModifier[] newModifiers = new SceneModifier[modifiers.length + 2];
		System.arraycopy(modifiers, 0, newModifiers, 0, modifiers.length);
		newModifiers[modifiers.length] = brightnessModifier;
		newModifiers[modifiers.length + 1] = pickableModifier;

		super.setModifiers(newModifiers);
	}
}
