/*
 * Parses one material from JSON into colour, texture, lighting and blending settings, and compares
 * materials field by field. Optional numbers and flags stay null when absent, so an unset value
 * stays distinct from an explicit one. When useBlending is missing, blending is switched on if the
 * opacity or the alpha of any colour is below full. The texture is parsed by Texture.fromJson, and
 * null-safe comparison comes from MaterialList.
 */
package com.pelvalia.data;

import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Material {
    public String materialId;
    public Texture texture;
    public String diffuseColor;
    public String ambientColor;
    public String specularColor;
    public Float shininess;
    public Boolean useBlending;
    public Boolean useLighting;
    public Float opacity;
    
    public static Material fromJson(JSONObject jsonObject) throws JSONException {
        Material material = new Material();
        
        // optString without a default yields an empty string, not null, when the key is missing.
        material.materialId = jsonObject.optString("materialId");
        // optJSONObject gives null for a missing or non-object value, and Texture.fromJson then
        // returns null, so the texture is optional.
        material.texture = Texture.fromJson(jsonObject.optJSONObject("texture"));
        material.diffuseColor = jsonObject.optString("diffuseColor", null);
        material.ambientColor = jsonObject.optString("ambientColor", null);
        material.specularColor = jsonObject.optString("specularColor", null);
        // These fields are set only when the key exists; a present but wrongly typed value makes
        // getDouble or getBoolean throw JSONException.
        if (jsonObject.has("shininess")) material.shininess = (float)jsonObject.getDouble("shininess");
        if (jsonObject.has("useBlending")) material.useBlending = jsonObject.getBoolean("useBlending");
        if (jsonObject.has("useLighting")) material.useLighting = jsonObject.getBoolean("useLighting");
        if (jsonObject.has("opacity")) material.opacity = (float)jsonObject.getDouble("opacity");
        
        // if useBlending is not specified, we fall back to default rules on whether blending should be
        // used on a material. It depends on the opacity of the material and the alpha components in
        // the material colors
        if (material.useBlending == null) {
            boolean defaultBlending = false;
            // Example: opacity 0.5 turns blending on, and the colour checks are then skipped.
            if (material.opacity != null && material.opacity < 1.0f) {
                defaultBlending = true;
            }
            if (!defaultBlending && material.diffuseColor != null) {
                // A colour that Color.parseColor rejects is only logged, and the next colour is
                // still checked.
                try {
                    // Color.alpha returns 0–255, so any colour with alpha below 255 such as
                    // "#80FF0000" passes this test.
                    if (android.graphics.Color.alpha(android.graphics.Color.parseColor(material.diffuseColor)) < 255) {
                        defaultBlending = true;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error(MaterialList.TAG, "Failed to parse color", e);
                }
            }
            if (!defaultBlending && material.ambientColor != null) {
                try {
                    if (android.graphics.Color.alpha(android.graphics.Color.parseColor(material.ambientColor)) < 255) {
                        defaultBlending = true;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error(MaterialList.TAG, "Failed to parse color", e);
                }
            }
            if (!defaultBlending && material.specularColor != null) {
                try {
                    if (android.graphics.Color.alpha(android.graphics.Color.parseColor(material.specularColor)) < 255) {
                        defaultBlending = true;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.error(MaterialList.TAG, "Failed to parse color", e);
                }
            }
            
            // If nothing calls for blending, useBlending stays null rather than becoming false; an
            // explicit value from JSON is never overwritten, because this block runs only when it
            // was absent.
            if (defaultBlending) {
                material.useBlending = true;
            }
        }
        
        return material;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Compares every field null-safely. Texture equality goes through Texture.equals, which
        // looks only at URL and content type, and boxed numbers compare by value, so opacity 0.5
        // matches 0.5.
        if (obj instanceof Material) {
            Material that = (Material)obj;
            return MaterialList.equalsNullSafe(this.materialId, that.materialId)
                    && MaterialList.equalsNullSafe(this.texture, that.texture)
                    && MaterialList.equalsNullSafe(this.diffuseColor, that.diffuseColor)
                    && MaterialList.equalsNullSafe(this.ambientColor, that.ambientColor)
                    && MaterialList.equalsNullSafe(this.specularColor, that.specularColor)
                    && MaterialList.equalsNullSafe(this.shininess, that.shininess)
                    && MaterialList.equalsNullSafe(this.useBlending, that.useBlending)
                    && MaterialList.equalsNullSafe(this.useLighting, that.useLighting)
                    && MaterialList.equalsNullSafe(this.opacity, that.opacity);
        }
        return false;
    } // end equals()
}
