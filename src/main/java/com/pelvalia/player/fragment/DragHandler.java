package com.pelvalia.player.fragment;

public class DragHandler {
}
