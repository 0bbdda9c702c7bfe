package com.pelvalia.player.geo.ui.biw;

public class MoreClickListener {
}
