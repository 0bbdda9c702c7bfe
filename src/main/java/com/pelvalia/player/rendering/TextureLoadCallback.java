/*
 * Completes texture requests once an image file has been fetched. For image and GIF types it walks
 * every waiter registered under the data key and gives each one a texture at that waiter's own
 * width and height. It then drops the whole waiter set. Textures are looked up in, and added to,
 * the manager's weak-reference cache, so waiters asking for the same size can share one instance.
 * The work runs under the pendingTextures lock.
 */
package com.pelvalia.player.rendering;

import com.pelvalia.core.media.MediaType;
import com.pelvalia.core.model.Texturable;
import com.pelvalia.data.cache.ImageCallback;
import com.pelvalia.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Creates textures upon asynchronous load completions
 * as well as updating all currently waiting models.
 */
class TextureLoadCallback implements ImageCallback<String> {
    final RenderableManager manager;
    private MediaType type;

    public TextureLoadCallback(RenderableManager manager, MediaType type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void onFailed(String key) {
    }

    @Override
    public void onLoaded(String data, String path) {
        // Other media types leave their pending waiters untouched.
        if (this.type == MediaType.IMAGE || this.type == MediaType.GIF) {
            synchronized (this.manager.pendingTextures) {
                // Update all pending callbacks (models)
                final Set<PendingTexture> textures = this.manager.pendingTextures.get(data);
                for (final PendingTexture texture : textures) {
                    // The cache key includes the waiter's size, so a 256x256 and a 128x128 request
                    // for the same data build separate textures.
                    final TextureKey key = new TextureKey(this.manager, data, texture.width, texture.height);
                    final Texturable cached = this.manager.getCachedTexture(key);
                    if (cached != null) {
                        // Reuse the cached texture
                        texture.listener.onModelReady(cached);
                    } else {
                        final ImageTexture tex = new ImageTexture(path, texture.width, texture.height);
                        if (!tex.isLoaded()) {
                            Logger.debug(RenderableManager.TAG, "Failed to load texture: " + data);
                            // A texture that fails to load is logged and that waiter gets no
                            // callback. It is still removed below with the rest.
                            continue;
                        }

                        // Cache the new texture
                        this.manager.textureCache.put(key, new WeakReference<>(tex));

                        texture.listener.onModelReady(tex);
                    }
                }

                // Remove textures for this data
                this.manager.pendingTextures.remove(data);
            }
        }
    }
}
