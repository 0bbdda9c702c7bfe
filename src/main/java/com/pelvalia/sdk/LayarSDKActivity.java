/*
 * Hosts the SDK fragment from its layout, attaches a client to it, and opens either the layer
 * named in the launch intent or scan mode. A client given to LayarSDK.startLayarActivity arrives
 * through a static field and is taken once in onCreate. The options menu lists the fragment's
 * items, then the client's, and on devices without a menu key those items back a custom button and
 * dialog.
 */
package com.pelvalia.sdk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.ui.ContextMenuDialog;
import com.pelvalia.ui.menu.ActionMenu;

/**
 * This activity displays Layar's SDK
 *
 */
public class LayarSDKActivity extends SessionActivity {
    /**
     * Optional extra with the id of the layer to open.
     */
    public static final String EXTRA_LAYER = "layer";

    private LayarSDKFragment fragment;
    /**
     * Default client with no-op callbacks, replaced in onCreate when one was handed over.
     */
    private LayarSDKClient sdkClient = new LayarSDKClient();

    private Menu menu;
    private Object configListener;

    public LayarSDKActivity() {
        configListener = new MenuInvalidator(this);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back; the default activity behavior runs only when
        // it returns false.
        if( !fragment.onBackPressed() ) {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LayarSDK.initialize must have run before launch; otherwise startup aborts with a
        // RuntimeException.
        if (!PlayerConfig.getInstance().isInitialized()) {
            throw new RuntimeException("Layar SDK is not initialized yet. Make sure you call LayerSDK.initialize()");
        }

        setContentView(R.layout.layar_sdk_activity);

        if( LayarSDK.client != null ) {
            sdkClient = LayarSDK.client;
            // Clearing the static field makes the handoff one-shot, so a later launch without a
            // client does not reuse this one.
            LayarSDK.client = null;
        }

        // If device does not have hw button, show menu custom menu button.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(this).hasPermanentMenuKey() ) {
            // The custom button exists only if inflated here; invalidateOptionsMenu later looks it
            // up by id to set its visibility.
            final FrameLayout layarSdkLayout = (FrameLayout) findViewById(R.id.layar_sdk_layout);
            getLayoutInflater().inflate(R.layout.layar_view_custom_menu_button, layarSdkLayout);
        }

        fragment = (LayarSDKFragment)getSupportFragmentManager().findFragmentById(R.id.layar_sdk_fragment);
        fragment.setSdkClient(sdkClient);

        if( getIntent().hasExtra(EXTRA_LAYER) ) {
            fragment.openLayer(getIntent().getStringExtra(EXTRA_LAYER));
        } else {
            fragment.openScanMode();
        }

        // Runs after the fragment is set, because building the menu calls into the fragment.
        invalidateOptionsMenu();

        // Paired with the unregister in onDestroy, so the listener stays registered for the
        // activity's lifetime.
        SdkHolder.getSdk().register(configListener);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        fragment.onCreateOptionsMenu(menu, getMenuInflater());
        sdkClient.onCreateOptionsMenu(menu);
        return menu.hasVisibleItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHolder.getSdk().unregister(configListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Short-circuits, so the client only sees items the fragment did not consume.
        return fragment.onOptionsItemSelected(item) || sdkClient.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing first lets one menu object be refilled on every call without duplicating items.
        menu.clear();

        fragment.onCreateOptionsMenu(menu, getMenuInflater());
        sdkClient.onCreateOptionsMenu(menu);
        return menu.hasVisibleItems();
    }

    @Override
    @SuppressLint("NewApi")
    public void invalidateOptionsMenu() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            super.invalidateOptionsMenu();
        }

        // The button is shown only when the rebuilt menu has a visible item, e.g. hidden when
        // neither fragment nor client adds any.
        final View customMenuButton = findViewById(R.id.custom_menu_button);
        if( customMenuButton != null ) {
            if( menu == null ) {
                menu = new ActionMenu(getBaseContext());
            }

            final boolean enabled = onPrepareOptionsMenu(menu);
            if( enabled ) {
                customMenuButton.setVisibility(View.VISIBLE);
            } else {
                customMenuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the LayarSDKClient for this activity.
     * @param client
     */
    public void setSdkClient(final LayarSDKClient client) {
        this.sdkClient = client;
        // Uses the fragment, so it only works after onCreate has run.
        fragment.setSdkClient(sdkClient);

        invalidateOptionsMenu();
    }

    /**
     * Shows the custom menu button contents.
     *
     * @param v
     */
    public void customMenuToggle(final View v) {
        // The ActionMenu is created lazily and shared with invalidateOptionsMenu; prepare runs
        // each time so the dialog shows the current items.
        if( menu == null ) {
            menu = new ActionMenu(getBaseContext());
            onCreateOptionsMenu(menu);
        }
        onPrepareOptionsMenu(menu);

        final ContextMenuDialog dialog = new ContextMenuDialog(this, menu);
        dialog.setOnDismissListener(new DismissMenuItemListener(this, dialog));

        dialog.show();
    }
}
