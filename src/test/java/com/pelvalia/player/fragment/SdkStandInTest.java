package com.pelvalia.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.webkit.WebView;

import com.pelvalia.VideoActivity;
import com.pelvalia.WebActivity;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.LayerDetailLoader;
import com.pelvalia.loader.LayerDetailResponse;
import com.pelvalia.loader.LayerListRequest;
import com.pelvalia.loader.PoiLoader;
import com.pelvalia.loader.PoisResponse;
import com.pelvalia.player.LayerActionHandler;
import com.pelvalia.player.R;
import com.pelvalia.sdk.LayarSDK;
import com.pelvalia.sdk.LayarSDKActivity;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.sdk.LayarSDKFragment;
import com.pelvalia.share.LayerSharer;
import com.pelvalia.share.ShareParams;
import com.pelvalia.share.ShareResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The SDK against its API stand-in (stubs/server/java/stub/SdkRoutes.java, data/sdk.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStandInTest {
    static final String SECRET = "YOUR_LAYAR_CONSUMER_SECRET";
    LayarSDKActivity sdk;
    LayarSDKFragment fragment;

    /** As MainActivity's permission handler does: initialise, start the SDK activity (scan mode). */
    private ScanFragment start(String secret) {
        StubServer.ensureStarted();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LayarSDK.initialize(host, "YOUR_LAYAR_CONSUMER_KEY", secret);
        LayarSDK.startLayarActivity(host);
        sdk = Robolectric.buildActivity(LayarSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        fragment = (LayarSDKFragment) sdk.getSupportFragmentManager().findFragmentById(R.id.layar_sdk_fragment);
        return (ScanFragment) fragment.getChildFragmentManager().findFragmentById(R.id.layar_content_fragment);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** POIs of the stand-in's layer seen from the city centre, with the given filter values. */
    private static List<POI> pois(Layer20 layer, Map<String, String> params) {
        Location here = new Location("test");
        here.setLatitude(3.139);
        here.setLongitude(101.6869);
        PoisResponse r = (PoisResponse) new PoiLoader(layer, params, here, new LayarSDKClient()).fetch();
        assertEquals(0, r.getResponseCode());
        return r.hotspots;
    }

    private static Layer20 layer() {
        return ((LayerDetailResponse) new LayerDetailLoader("2001").fetch()).getLayer();
    }

    private static POI poi(List<POI> pois, String id) {
        for (POI p : pois) if (p.id.equals(id)) return p;
        throw new AssertionError(id);
    }

    @Test
    public void badSignatureIsRefusedWithTheOAuthError() throws Exception {
        start("not-the-secret");
        fragment.openLayer("drugposter");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(sdk.getString(R.string.error_oauth_verification_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric's YuvImage cannot encode the camera frame, so the scan's JPEG is written here and sent as ScanPreviewCallback sends it. */
    @Test
    public void visualSearchOpensTheFoundLayer() throws Exception {
        ScanFragment scan = start(SECRET);
        scan.searching = true; // what the scan tap sets; its QR tracking needs the native scene graph (not rebuilt)
        Files.write(Paths.get(scan.getColorScanPath()), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        scan.searchTask = new LayerListRequest(scan.getColorScanPath(), null).load(scan);
        await(() -> !scan.searching);
        assertEquals("drugposter", scan.getLayerController().getLayer().getName());
    }

    /** Filter values go into the request and the layer's filters; the radius sent widens the search. */
    @Test
    public void poisHonourFilterValuesAndRadius() throws Exception {
        start(SECRET);
        Layer20 layer = layer();
        Map<String, String> params = new HashMap<>();
        params.put("RADIOLIST", "clinic");
        params.put("CHECKBOXLIST", "night");
        params.put("radius", "30000");
        List<String> ids = new ArrayList<>();
        for (POI p : pois(layer, params)) ids.add(p.id);
        assertEquals(List.of("clinic1", "clinic2"), ids);
        assertEquals("clinic", layer.getFilters()[1].json.getString("selectedvalue"));
    }

    @Test
    public void poiActionsOpenTheirScreens() throws Exception {
        start(SECRET);
        Layer20 layer = layer();
        List<POI> pois = pois(layer, new HashMap<>());
        LayerActionHandler handler = new LayerActionHandler(fragment);
        POI clinic = poi(pois, "clinic1");
        handler.executeAction(layer, clinic, clinic.actions[0]);
        Intent web = shadowOf(sdk).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://api.pelvalia.com/resources/clinics/city"));
        POI video = poi(pois, "video1");
        handler.executeAction(layer, video, video.actions[0]);
        Intent play = shadowOf(sdk).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://api.pelvalia.com/media/dosing.mp4", play.getDataString());
    }

    @Test
    public void shareReachesTheStandIn() throws Exception {
        start(SECRET);
        ShareParams params = new ShareParams();
        params.layerId = "drugposter";
        params.title = "Drug poster";
        params.message = "Found the dosing video";
        ShareResult result = LayerSharer.shareLayer("message", "developer", params);
        assertEquals("Shared Drug poster (message) to developer", result.getResponseMessage());
    }
}
