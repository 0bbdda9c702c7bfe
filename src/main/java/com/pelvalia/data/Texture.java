/*
 * Holds the URL, content type, wrap and playback flags, size and scale of a texture, parsed from
 * JSON. A null object yields null, so optional textures pass straight through. Two textures are
 * equal when their URL and content type match.
 */
package com.pelvalia.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Texture {
    public String url;
    public String contentType;
    public boolean repeatS;
    public boolean repeatT;
    /** Default is true. */
    public boolean loopPlayback = true;
    public float width;
    public float height;
    public float scale = 1f;
    
    public static Texture fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        Texture texture = new Texture();
        // url and contentType are required; a missing one makes getString throw JSONException.
        texture.url = jsonObject.getString("url");
        texture.contentType = jsonObject.getString("contentType");
        // Absent options fall back to no repeat, looping playback, zero width and height, and
        // scale 1.
        texture.repeatS = jsonObject.optBoolean("repeatS", false);
        texture.repeatT = jsonObject.optBoolean("repeatT", false);
        texture.loopPlayback = jsonObject.optBoolean("loopPlayback", true);
        texture.width = (float) jsonObject.optDouble("width", 0);
        texture.height = (float) jsonObject.optDouble("height", 0);
        texture.scale = (float) jsonObject.optDouble("scale", 1);
        return texture;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Texture) {
            Texture that = ((Texture)obj);
            return this.contentType.equals(that.contentType) && this.url.equals(that.url);
        }
        return false;
    }
}
