package com.pelvalia.player.fragment;

public class RotateHandler {
}
