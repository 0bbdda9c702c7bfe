/*
 * Turns a finished asynchronous load into a renderable and hands it to everyone waiting for it.
 * The constructor fixes the media type and size. onLoaded builds the renderable and stores a weak
 * reference in the manager's pool. It then notifies the pending callbacks registered under the
 * same key. All of this happens while holding the manager's pendingRenderables lock.
 */
package com.pelvalia.player.rendering;

import com.pelvalia.core.media.MediaType;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.data.cache.ImageCallback;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 *         Creates renderables upon load completion.
 */
class RenderableLoadCallback implements ImageCallback<String> {

	final RenderableManager manager;
	private float width = 0f;
	private float height = 0f;
	private MediaType type;

	public RenderableLoadCallback(final RenderableManager manager, final MediaType type, final float width, final float height) {
		this.manager = manager;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onFailed(final String data) {
	}

	@Override
	public void onLoaded(final String id, final String path) {
		Renderable r = null;
		// Images, GIFs and icons become a textured quad of the stored size, and models load from
		// the path. Any other type yields null, so nobody is notified.
		switch (this.type) {
			case IMAGE:
			case GIF:
			case ICON:
				r = RenderableManager.createTextureRenderable(new ImageTexture(path), this.manager.shaderManager, this.width, this.height);
				break;
			case MODEL:
				r = RenderableManager.createModelRenderable(path, this.manager.shaderManager);
				break;
			default:
				break;
		}

		if (r != null) {
			// The key combines id, type and size, so one id requested at two sizes gets two
			// separate pool entries.
			final String key = RenderableManager.key(id, this.type, this.width, this.height);
			synchronized (this.manager.pendingRenderables) {
				// Add renderable to the pool
				this.manager.renderables.put(key, new WeakReference<Renderable>(r));

				// Update all pending callbacks
				final Set<PendingRenderable> pendingSet = this.manager.pendingRenderables.get(key);
				for (final PendingRenderable pending : pendingSet) {
					pending.callback.onRenderableReady(pending.id, r);
				}

				// Remove pending renderable
				this.manager.pendingRenderables.remove(key);
			}
		}
	}

}
