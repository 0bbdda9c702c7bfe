package com.pelvalia.player.fragment;

public class ScaleHandler {
}
