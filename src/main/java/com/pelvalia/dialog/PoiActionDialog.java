package com.pelvalia.dialog;

public class PoiActionDialog {
}
