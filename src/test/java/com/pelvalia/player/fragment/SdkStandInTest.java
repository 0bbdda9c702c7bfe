/*
 * Runs the SDK against the stub server: a wrong secret, an unknown layer, the layer details menu
 * item, visual search with and without a match, and POI actions run through LayerActionHandler.
 * Each test starts the SDK with SdkHost.start and uses await to wait for the background request's
 * result. Visual search is driven by writing bytes to the scan fragment's colour scan path and
 * starting the request that fragment would start, then waiting for its searching flag to clear.
 */
package com.pelvalia.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvalia.LayerDetailsActivity;
import com.pelvalia.VideoActivity;
import com.pelvalia.WebActivity;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.LayerListRequest;
import com.pelvalia.player.LayerActionHandler;
import com.pelvalia.player.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The SDK against its API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStandInTest extends SdkHost {
    @Test
    public void badSignatureIsRefusedWithTheOAuthError() throws Exception {
        // Any secret other than SECRET makes the server reject the request signature, and the
        // error appears as a toast.
        start("not-the-secret");
        fragment.openLayer("drugposter");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(sdk.getString(R.string.error_oauth_verification_failed), ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in's message about an unknown layer shows in a dialog over the SDK screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unknownLayerShowsTheServersMessage() throws Exception {
        // From here, an intent that no activity resolves throws when started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start(SECRET);
        fragment.openLayer("nolayer");
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's base context is the SDK activity, so the dialog is shown over that screen.
        assertEquals(sdk, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("No layer is called nolayer", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void layerInfoShowsTheOpenLayer() throws Exception {
        start(SECRET);
        fragment.openLayer("drugposter");
        await(() -> fragment.getCurrentLayerData() != null);
        // Selects the layer details item directly, without opening a menu.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_layer_details));
        LayerDetailsActivity info = Robolectric.buildActivity(LayerDetailsActivity.class, shadowOf(sdk).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work so the details view is filled before its first child is
        // read.
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) ((ViewGroup) info.findViewById(R.id.content)).getChildAt(0);
        // The text begins with the layer title and, after a blank line, further layer text from
        // the server.
        assertTrue(text.getText().toString().startsWith("Drug poster\n\nDosing videos"));
    }

    /**
     * Robolectric's YuvImage cannot encode the camera frame, so the scan's JPEG is written here and sent as
     * ScanPreviewCallback sends it; returns once the scan fragment has handled the answer.
     */
    private ScanFragment search(byte[] photo) throws Exception {
        ScanFragment scan = start(SECRET);
        // The scan fragment clears this flag once it has handled the answer, which await below
        // waits for.
        scan.searching = true; // what the scan tap sets; its QR tracking needs the native scene graph (not rebuilt)
        Files.write(Paths.get(scan.getColorScanPath()), photo);
        // The request is kept in searchTask as the fragment would keep it, with the fragment as
        // the callback for the answer.
        scan.searchTask = new LayerListRequest(scan.getColorScanPath(), null).load(scan);
        await(() -> !scan.searching);
        return scan;
    }

    @Test
    public void visualSearchOpensTheFoundLayer() throws Exception {
        // The server matches this cover image to the drugposter layer, which the scan fragment
        // then opens.
        ScanFragment scan = search(Files.readAllBytes(Paths.get("stubs/server/data/images/drugposter_cover.jpg")));
        assertEquals("drugposter", scan.getLayerController().getLayer().getName());
    }

    @Test
    public void visualSearchWithoutMatchShowsTheTip() throws Exception {
        // For these bytes the search finds no layer: the tip is shown and no layer controller
        // exists.
        ScanFragment scan = search(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        assertEquals(View.VISIBLE, scan.tipView.getVisibility());
        assertNull(scan.getLayerController());
    }

    /** The third scan without a match shows the tip with the scan's own picture, which here does not decode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thirdVisualSearchWithoutMatchShowsTheTip() throws Exception {
        ScanFragment scan = start(SECRET);
        // Three searches in a row, each waiting until searching clears before the next one sets it
        // again.
        for (int i = 0; i < 3; i++) {
            scan.searching = true;
            Files.write(Paths.get(scan.getColorScanPath()), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            scan.searchTask = new LayerListRequest(scan.getColorScanPath(), null).load(scan);
            await(() -> !scan.searching);
        }
        assertEquals(View.VISIBLE, scan.tipView.getVisibility());
    }

    @Test
    public void poiActionsOpenTheirScreens() throws Exception {
        start(SECRET);
        Layer20 layer = layer();
        List<POI> pois = pois(layer, new HashMap<>());
        // Actions here go through a LayerActionHandler bound to the SDK fragment, rather than
        // through fragment.executeAction.
        LayerActionHandler handler = new LayerActionHandler(fragment);
        POI clinic = poi(pois, "clinic1");
        handler.executeAction(layer, clinic, clinic.actions[0]);
        // The started intent is read at once with no wait, so the handler starts these activities
        // synchronously.
        Intent web = shadowOf(sdk).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview);
        // Compared with startsWith, so anything loaded after the clinic page's address is allowed.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://api.pelvalia.com/resources/clinics/city"));
        POI video = poi(pois, "video1");
        handler.executeAction(layer, video, video.actions[0]);
        Intent play = shadowOf(sdk).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The video's address is carried as the intent data.
        assertEquals("https://api.pelvalia.com/media/dosing.mp4", play.getDataString());
    }
}
