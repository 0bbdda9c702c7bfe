/*
 * Shows a layer's or a POI's actions as an alert dialog list and hands the chosen one to the
 * executor. Layer and actions are put in the fragment arguments so that onCreate can take them
 * back; poi and executor live only in fields. ActionAdapter supplies the rows and, in onClick, the
 * Action at the chosen position.
 */
package com.pelvalia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.pelvalia.action.ActionAdapter;
import com.pelvalia.data.Action;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;

import java.util.Arrays;

/**
 * Lists actions of a layer or POI; choosing one runs it.
 */
public class ActionListDialog extends DialogFragment implements DialogInterface.OnClickListener {
    Layer20 layer;
    final POI poi;
    Action[] actions;
    final ActionExecutor executor;
    private ActionAdapter adapter;

    /**
     * For the framework, which recreates a showing dialog with the arguments the other constructor
     * sets; the POI and the executor cannot be kept, so the recreated list runs no action.
     */
    public ActionListDialog() {
        this(null, null, null, null);
    }

    public ActionListDialog(Layer20 layer, POI poi, Action[] actions, ActionExecutor executor) {
        this.layer = layer;
        this.poi = poi;
        this.actions = actions;
        this.executor = executor;
        Bundle arguments = new Bundle();
        arguments.putParcelable("layer", layer);
        arguments.putParcelableArray("actions", actions);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layer = getArguments().getParcelable("layer");
        Parcelable[] kept = getArguments().getParcelableArray("actions");
        // A Parcelable[] cannot be cast to Action[], so its elements are copied into a new
        // Action[] of the same length.
        actions = Arrays.copyOf(kept, kept.length, Action[].class);
    }

    public void show(FragmentManager manager) {
        show(manager, "actions");
    }

    protected AlertDialog.Builder createBuilder() {
        // The adapter is created here, so onClick relies on onCreateDialog having run first.
        adapter = new ActionAdapter(getActivity(), layer, poi, actions, executor);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.layer_actions).setAdapter(adapter, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBuilder().create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (executor != null) {
            // The layer and poi passed are the ones held by this dialog; poi is null in a
            // recreated dialog.
            executor.executeAction(layer, poi, adapter.getItem(which));
        }
    }
}
