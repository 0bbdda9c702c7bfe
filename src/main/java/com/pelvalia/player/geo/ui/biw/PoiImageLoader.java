package com.pelvalia.player.geo.ui.biw;

public class PoiImageLoader {
}
