package com.pelvalia.ui.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;

/**
 * A plain menu that is filled by code and shown in a ContextMenuDialog.
 */
public class ActionMenu extends MenuBuilder {
    public ActionMenu(Context context) {
        super(context);
    }
}
