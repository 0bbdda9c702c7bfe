package com.pelvalia.dialog;

public class ActionListDialog {
}
