package com.pelvalia.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.pelvalia.data.Action;
import com.pelvalia.data.ActionDialog;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;

/**
 * The dialog a layer response asks for: title, description and its actions. Nothing is shown
 * without a dialog.
 */
public class PoiActionDialog extends ActionListDialog {
    ActionDialog actionDialog;

    /** For the framework, which recreates a showing dialog; its title and description come back from the arguments. */
    public PoiActionDialog() {
        this(null, null, null, null);
    }

    public PoiActionDialog(Layer20 layer, POI poi, ActionDialog actionDialog, ActionExecutor executor) {
        super(layer, poi, actionDialog != null && actionDialog.actions != null ? actionDialog.actions : new Action[0], executor);
        this.actionDialog = actionDialog;
        if (actionDialog != null) {
            getArguments().putString("title", actionDialog.title);
            getArguments().putString("description", actionDialog.description);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (actionDialog == null) {
            actionDialog = new ActionDialog();
            actionDialog.title = getArguments().getString("title");
            actionDialog.description = getArguments().getString("description");
        }
    }

    @Override
    public void show(FragmentManager manager) {
        if (actionDialog != null) {
            super.show(manager);
        }
    }

    @Override
    protected AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder().setTitle(actionDialog.title);
        // A dialog shows either its message or its list, so the description shows when there are
        // no actions.
        return actions.length == 0 ? builder.setMessage(actionDialog.description) : builder;
    }
}
