package com.pelvalia.player.scenegraph.drivers;

import com.pelvalia.core.scenegraph.drivers.SceneDriver;

/**
 * A driver whose transform native code asks Java for on every frame.
 */
public abstract class JNIDriver implements SceneDriver {
	private long ptr = alloc();

	private native long alloc();

	private native void delete(long ptr);

	/** The 4x4 transform of this frame; called from native code. */
	protected abstract float[] transform();

	public void destroy() {
		if (ptr != 0) {
			delete(ptr);
			ptr = 0;
		}
	}

	@Override
	protected void finalize() {
		destroy();
	}
}
