/*
 * Checks that a host activity with camera permission, after initialising the SDK and starting it,
 * leads to an SDK activity whose content fragment is a ScanFragment with a visible scan view. The
 * SDK activity is built from the intent the host started, because Robolectric does not launch
 * started activities by itself.
 */
package com.pelvalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelvalia.player.R;
import com.pelvalia.player.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayarSDKStartTest {

    /** The host's call (MainActivity, permission request 2 granted) opens the SDK in scan mode. */
    @Test
    public void startOpensScanMode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera permission is granted before starting, as a host does once the user allows
        // it.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LayarSDK.initialize(host, "YOUR_LAYAR_CONSUMER_KEY", "YOUR_LAYAR_CONSUMER_SECRET");
        LayarSDK.startLayarActivity(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        LayarSDKActivity sdk = Robolectric.buildActivity(LayarSDKActivity.class, started).setup().get();
        LayarSDKFragment fragment = (LayarSDKFragment) sdk.getSupportFragmentManager().findFragmentById(R.id.layar_sdk_fragment);
        // The content sits in the SDK fragment's child fragment manager, not in the activity's.
        Fragment content = fragment.getChildFragmentManager().findFragmentById(R.id.layar_content_fragment);
        assertTrue(content instanceof ScanFragment);
        assertEquals(View.VISIBLE, content.getView().findViewById(R.id.scanView).getVisibility());
    }
}
