package com.pelvalia.ui;

import android.graphics.Color;

import com.pelvalia.data.layer.Layer20;

/**
 * Colours of the brief info view.
 */
public class BiwStyle {
    public int bannerColor = Color.rgb(0x33, 0x33, 0x33);
    public int panelColor = Color.WHITE;
    public int titleColor = Color.BLACK;
    public int line2Color = Color.DKGRAY;
    public int secondaryColor = Color.GRAY;

    /** Layers of this API carry no colours, so every layer gets the default style. */
    public static BiwStyle fromLayer(Layer20 layer) {
        return new BiwStyle();
    }
}
