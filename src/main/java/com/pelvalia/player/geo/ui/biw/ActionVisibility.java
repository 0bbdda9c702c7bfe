package com.pelvalia.player.geo.ui.biw;

public enum ActionVisibility {
}
