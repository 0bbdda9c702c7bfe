package com.pelvalia.player.geo;

public interface FilterItem {
}
