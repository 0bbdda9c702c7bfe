/*
 * Value key for textureCache made from a URL and an exact width and height. The manager argument
 * is not kept.
 */
package com.pelvalia.player.rendering;

/**
 * Cache key of a texture: its URL and size.
 */
class TextureKey {
    final String url;
    final float width;
    final float height;

    TextureKey(RenderableManager manager, String url, float width, float height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // Floats are compared with ==, so 1.0 and 1.0000001 are different keys. hashCode uses the
        // same three fields, which keeps equal keys hashing alike.
        return o instanceof TextureKey && ((TextureKey) o).url.equals(url)
                && ((TextureKey) o).width == width && ((TextureKey) o).height == height;
    }

    @Override
    public int hashCode() {
        return url.hashCode() * 31 + Float.floatToIntBits(width) * 17 + Float.floatToIntBits(height);
    }
}
