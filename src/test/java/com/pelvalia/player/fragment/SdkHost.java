/*
 * Shared setup for the SDK tests. start launches the SDK as a host app would and exposes its
 * activity and fragment in protected fields. await polls a condition while running the main
 * looper. layer, pois and poi fetch the layer, its POIs and one POI by id from the stub server.
 * start must run before a test touches sdk or fragment, and it is start that brings up the server
 * the fetch helpers call.
 */
package com.pelvalia.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;

import com.pelvalia.data.POI;
import com.pelvalia.data.message.MessageManager;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.LayerDetailLoader;
import com.pelvalia.loader.LayerDetailResponse;
import com.pelvalia.loader.PoiLoader;
import com.pelvalia.loader.PoisResponse;
import com.pelvalia.player.R;
import com.pelvalia.sdk.LayarSDK;
import com.pelvalia.sdk.LayarSDKActivity;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.sdk.LayarSDKFragment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** Starts the SDK as the host app does, against its API stand-in (stubs/server/java/stub/SdkRoutes.java, data/sdk.json). */
public abstract class SdkHost {
    /**
     * The secret the SDK signs its requests with; tests that pass another value expect the server
     * to refuse the signature.
     */
    protected static final String SECRET = "YOUR_LAYAR_CONSUMER_SECRET";
    protected LayarSDKActivity sdk;
    protected LayarSDKFragment fragment;

    /** As MainActivity's permission handler does: initialise, start the SDK activity (scan mode). */
    protected ScanFragment start(String secret) {
        StubServer.ensureStarted();
        MessageManager.getInstance().detach(); // earlier tests' screens were never paused
        // A plain activity plays the host app: it gets the camera permission, initialises the SDK
        // and starts it. The SDK activity is then built from the intent the host started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LayarSDK.initialize(host, "YOUR_LAYAR_CONSUMER_KEY", secret);
        LayarSDK.startLayarActivity(host);
        sdk = Robolectric.buildActivity(LayarSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        fragment = (LayarSDKFragment) sdk.getSupportFragmentManager().findFragmentById(R.id.layar_sdk_fragment);
        // The cast fails if the content fragment is anything other than a ScanFragment.
        return (ScanFragment) fragment.getChildFragmentManager().findFragmentById(R.id.layar_content_fragment);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition, idles the main looper, then sleeps 50 ms, up to 400 times (about
        // 20 s of wall time), so background threads can finish and post their results. The final
        // assertion fails the test if the condition still does not hold.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++, Thread.sleep(50)) { // the clock is Robolectric's here
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** POIs of the stand-in's layer seen from the city centre, with the given filter values. */
    protected static List<POI> pois(Layer20 layer, Map<String, String> params) {
        Location here = new Location("test");
        here.setLatitude(3.139);
        here.setLongitude(101.6869);
        PoisResponse r = (PoisResponse) new PoiLoader(layer, params, here, new LayarSDKClient()).fetch();
        // A response code of 0 is asserted before the hotspots are used.
        assertEquals(0, r.getResponseCode());
        return r.hotspots;
    }

    protected static Layer20 layer() {
        // Fetches the details of layer "2001" synchronously.
        return ((LayerDetailResponse) new LayerDetailLoader("2001").fetch()).getLayer();
    }

    protected static POI poi(List<POI> pois, String id) {
        // Returns the first POI with that id; an id missing from the list fails the test with the
        // id as the message.
        for (POI p : pois) if (p.id.equals(id)) return p;
        throw new AssertionError(id);
    }
}
