/*
 * Drives POI actions, QR content and the screenshot menu through a running SDK activity, and
 * checks what each one produces: the next activity started, a toast, a dialog, a downloaded file
 * or a record kept by the stub server. Each test either calls start from SdkHost itself or lets
 * run do so. run then fetches the layer and its POIs from the server and hands one POI action to
 * the SDK fragment. Started intents are taken from the queue in order by started, so each call
 * uses up one. The screenshot tests share screenshot, which walks the SDK's own menu, and choose,
 * which taps a row in the latest dialog.
 */
package com.pelvalia.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalia.AudioActivity;
import com.pelvalia.ScreenshotActivity;
import com.pelvalia.ShareSocialActivity;
import com.pelvalia.WebActivity;
import com.pelvalia.data.ActionUtils;
import com.pelvalia.dialog.ActionListDialog;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.vision.qrcode.QRCodeController;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.util.DataSource;

/** POI actions, QR content, screenshots and social sharing, from the SDK start through LayarSDKFragment.executeAction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkActionsTest extends SdkHost {
    /**
     * Starts the SDK only when this test has not already done so, so a test that called start
     * first keeps its activity and fragment. It then fetches the layer and its unfiltered POIs and
     * passes the action at the given index of the POI with that id to the fragment; an unknown id
     * fails in poi.
     */
    private void run(String poiId, int action) {
        if (sdk == null) start(SECRET);
        Layer20 layer = layer();
        POI poi = poi(pois(layer, new HashMap<>()), poiId);
        fragment.executeAction(layer, poi, poi.actions[action]);
    }

    /**
     * Waits until the SDK activity has started something, then removes that intent from the
     * shadow's queue, so a second call returns the next started activity rather than the same one.
     */
    private Intent started() throws InterruptedException {
        await(() -> shadowOf(sdk).peekNextStartedActivity() != null);
        return shadowOf(sdk).getNextStartedActivity();
    }

    /**
     * Expected data of the audio intents; the audio tests register their media info under this
     * same address so the shadow player can prepare it.
     */
    private static final Uri GUIDE = Uri.parse("http://api.pelvalia.com/media/audio/guide.mp3");

    /** The POI's audio plays in the SDK screen's own player. */
    @Test
    public void audioActionPlaysThePoisAudio() throws Exception {
        ScanFragment scan = start(SECRET);
        // Registered before the action runs, since the shadow media player only prepares sources
        // it knows. 125000 ms is 125 s, which the player shows as 2 min 5 s, the "02:05" awaited
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdk, GUIDE), new ShadowMediaPlayer.MediaInfo(125000, 0));
        run("audio1", 0);
        View player = scan.getView().findViewById(R.id.audio_view);
        // The duration text changes only once preparation has finished on the looper, so await
        // keeps idling it until the text matches.
        await(() -> "02:05".equals(((TextView) player.findViewById(R.id.duration)).getText().toString()));
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    /** An audio:// link in a web page opens the player screen. */
    @Test
    public void audioLinkInAPageOpensThePlayerScreen() throws Exception {
        run("clinic1", 0);
        // The first action of clinic1 opens a web page; its activity is built from that intent so
        // that its web view and client exist.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        WebView view = page.findViewById(R.id.webview);
        // Calls the page's web view client as a tapped link would; the intent it starts carries
        // the same address with the http scheme, as the next assertion checks.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "audio://api.pelvalia.com/media/audio/guide.mp3");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GUIDE, intent.getData());
        // Registered before the audio screen is built, so its player can prepare the file and
        // report the 125-second duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdk, GUIDE), new ShadowMediaPlayer.MediaInfo(125000, 0));
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        TextView duration = audio.findViewById(R.id.duration);
        await(() -> "02:05".equals(duration.getText().toString()));
        assertTrue(audio.findViewById(R.id.btnPlay).isEnabled());
    }

    /** A card that fails to download opens nothing; the POI's card is downloaded and handed on. */
    @Test
    public void vcardActionOpensTheDownloadedCard() throws Exception {
        start(SECRET);
        // Uses a null POI and an action made by hand for a card the server does not have; this
        // download fails and, as the final assertion shows, starts no activity.
        fragment.executeAction(layer(), null, ActionUtils.create("text/vcard", "https://api.pelvalia.com/resources/clinics/none.vcf"));
        run("clinic1", 2);
        // Only the card of clinic1's third action reaches here, since the failed download left no
        // intent in the queue.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/vcard", view.getType());
        // The intent points at a local file; comparing its bytes with the server's data file shows
        // the card was downloaded whole.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/documents/city.vcf"))), new String(Files.readAllBytes(Paths.get(view.getData().getPath()))));
        // Nothing else was started after the one view intent, so the earlier failed download
        // started nothing either.
        assertNull(shadowOf(sdk).peekNextStartedActivity());
    }

    /**
     * A PDF offered for download by the page is saved locally and opened in a viewer, and the page
     * then finishes.
     */
    @Test
    public void documentLinkedFromThePageIsDownloadedAndOpened() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device with storage
        run("clinic1", 0);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        // Calls the web view's download listener as the page would, passing the address, an empty
        // user agent, no content disposition, the MIME type and a length of 0.
        shadowOf((WebView) page.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart("https://api.pelvalia.com/resources/clinics/leaflet.pdf", "", null, "application/pdf", 0);
        // The viewer intent is started by the page, not by the SDK activity, so the page's shadow
        // is polled.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/documents/leaflet.pdf"))), new String(Files.readAllBytes(Paths.get(view.getData().getPath()))));
        assertTrue(page.isFinishing());
    }

    /** Without an app for PDFs the page closes with a message instead of crashing. */
    @Test
    public void documentWithNoViewerInstalledClosesThePageWithAMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run("clinic1", 0);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started()).setup().get();
        // Set only after the page exists, so the SDK and the web page start as before. From here
        // Robolectric throws when no activity resolves a started intent, as happens for the PDF
        // viewer intent below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no installed app opens the PDF
        shadowOf((WebView) page.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart("https://api.pelvalia.com/resources/clinics/leaflet.pdf", "", null, "application/pdf", 0);
        await(page::isFinishing);
        // The toast shown in this case is the no-connection error string.
        assertEquals(page.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
    }

    /** The POI's actions list, shown when the screen turns, is recreated with the same actions. */
    @Test
    public void actionListComesBackAfterRotation() throws Exception {
        start(SECRET);
        Layer20 layer = layer();
        POI poi = poi(pois(layer, new HashMap<>()), "clinic1");
        // A bare FragmentActivity hosts the dialog; start above only brings up the server and
        // initialises the SDK.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ActionListDialog(layer, poi, poi.actions, null).show(screen.get().getSupportFragmentManager());
        // Runs the pending fragment transaction so the dialog is showing before the activity is
        // recreated.
        ShadowLooper.idleMainLooper();
        // Destroys and rebuilds the activity as a rotation does; the restored dialog fragment
        // builds a new dialog, which getLatestDialog then returns.
        screen.recreate();
        // The recreated dialog lists as many rows as clinic1 has actions.
        assertEquals(poi.actions.length, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /**
     * A pharmacy action answered by the server shows the answer's text as a toast.
     */
    @Test
    public void asyncActionShowsTheAnswer() throws Exception {
        run("pharmacy1", 1);
        // The reply arrives asynchronously, so the toast text is polled.
        await(() -> "Reserved at Corner pharmacy".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * When the server answers an action with a redirect, the new address opens in the web page
     * screen.
     */
    @Test
    public void asyncRedirectOpensTheNewAddress() throws Exception {
        run("pharmacy1", 2);
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The redirect address is passed in the "UrlToOpen" extra.
        assertEquals("http://api.pelvalia.com/resources/pharmacy/shop", web.getStringExtra("UrlToOpen"));
    }

    /**
     * The share action opens a chooser whose wrapped send intent carries the POI's text followed
     * by its link.
     */
    @Test
    public void shareActionOffersThePoisText() throws Exception {
        run("pharmacy1", 0);
        // started returns the chooser; the send intent is held in its EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Corner pharmacy opens weekends https://api.pelvalia.com/resources/pharmacy", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A custom action with a tel link opens a chooser over an intent whose data is that phone
     * number.
     */
    @Test
    public void customActionOffersAppsForTheTelLink() throws Exception {
        run("clinic1", 1);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("tel:+60312345678", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** A tap on a tracked QR code hands its text to openContent with the SDK fragment as executor (ArPlayerFragment). */
    @Test
    public void scannedQrLinkOpensTheWebPage() throws Exception {
        start(SECRET);
        // openContent returns true for this link; the page screen then gets the link in its
        // "UrlToOpen" extra.
        assertTrue(QRCodeController.openContent(sdk, fragment, "https://api.pelvalia.com/resources/clinics/city"));
        assertEquals("https://api.pelvalia.com/resources/clinics/city", started().getStringExtra("UrlToOpen"));
    }

    /** Opens the layer, then Screenshot from the SDK's own menu button (a device without a menu key). */
    private ScreenshotActivity screenshot() throws Exception {
        // With no permanent menu key the SDK shows its own menu button, which this helper clicks.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // From here, starting an intent that no activity resolves throws, so the screenshot intent
        // has to resolve to a declared activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start(SECRET);
        fragment.openLayer("drugposter");
        // The menu needs the open layer's data, so the helper waits for it before opening the
        // menu.
        await(() -> fragment.getCurrentLayerData() != null);
        // Shows a dialog listing the menu's items; choose then taps the screenshot entry.
        sdk.findViewById(R.id.custom_menu_button).performClick();
        choose(R.id.menu_screenshot);
        Intent intent = started();
        assertEquals(ScreenshotActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScreenshotActivity.class, intent).setup().get();
    }

    /**
     * Taps each row of the latest dialog's list whose item id equals itemId, passing no view, then
     * idles the main looper so the click's posted work runs. The list is taken as the first child
     * of the dialog's content frame; if no row matches, nothing is clicked.
     */
    private static void choose(long itemId) {
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == itemId) list.performItemClick(null, i, itemId);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Save writes one image file into the pictures folder named after the app and reports it with
     * a toast.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSavedToPictures() throws Exception {
        ScreenshotActivity shot = screenshot();
        // Only the pictures folder is created here. The app's own subfolder is left to the save,
        // and listFiles below returns null if it was never made.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PlayerConfig.getInstance().getAppName());
        dir.getParentFile().mkdirs();
        shot.findViewById(R.id.btn_save).performClick();
        assertEquals(shot.getString(R.string.screenshot_saved), ShadowToast.getTextOfLatestToast());
        // Exactly one file, so the save wrote a single image.
        assertEquals(1, dir.listFiles().length);
    }

    /**
     * Sharing the screenshot posts the message, the share type, the layer title and the image to
     * the server, which then lists it among the layer's shares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShareReachesTheStandIn() throws Exception {
        ScreenshotActivity shot = screenshot();
        shot.findViewById(R.id.btn_share).performClick();
        // Picks the row with item id 12345 in the dialog the share button opened.
        choose(12345);
        // The share screen is built from the intent the screenshot screen started.
        ShareSocialActivity share = Robolectric.buildActivity(ShareSocialActivity.class, shadowOf(shot).getNextStartedActivity()).setup().get();
        ((EditText) share.findViewById(R.id.messageText)).setText("Dosing chart at the clinic");
        share.findViewById(R.id.shareButton).performClick();
        String ok = share.getString(R.string.share_success_message);
        // The share completes off the main thread; success shows as an alert whose message is the
        // success string.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ok.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Reads back, over HTTP, the shares the server recorded for the drugposter layer, and
        // checks the newest entry.
        JSONArray shares = new JSONObject(new String(new URL("https://api.pelvalia.com/api/social/shares/drugposter/").openStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("shares");
        JSONObject last = shares.getJSONObject(shares.length() - 1);
        assertEquals("Dosing chart at the clinic", last.getString("message"));
        assertEquals("screenshot", last.getString("share_type"));
        assertEquals("Drug poster", last.getString("title"));
        // A positive value in the screenshot field shows the image was attached.
        assertTrue(last.getInt("screenshot") > 0);
    }
}
