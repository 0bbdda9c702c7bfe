package com.pelvalia.player.geo;

public class LayerLogoCallback {
}
