/*
 * Robolectric tests that drive the SDK start screen, from SdkHost, into a geo layer and check
 * which POIs its LayerDetailFragment shows. Each test sets the wall clock and a city-centre last
 * known location, opens a layer by name, and follows the first activity the SDK starts: the filter
 * settings screen or a login web page. Results from those screens go back through parcelled
 * intents, as the framework delivers them. The tests then wait for the POI set the reload
 * produces.
 */
package com.pelvalia.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvalia.WebActivity;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.R;
import com.pelvalia.player.geo.FilterSettingsActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The geo layer screen (LayerDetailFragment) and its filter settings, opened from the SDK start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoLayerTest extends SdkHost {
    /**
     * Shadow of the system location manager, kept so a test can later move the device with
     * simulateLocation.
     */
    private ShadowLocationManager gps;
    /**
     * The layer screen that opening() finds in the SDK fragment's content container; shown() reads
     * its POIs.
     */
    private LayerDetailFragment geo;
    /**
     * The intent of the first activity the SDK started for the layer, kept so close() can return a
     * result against it.
     */
    private Intent request;

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** As the framework hands intents between activities: through a parcel. */
    private static Intent parcelled(Intent i) {
        Parcel p = Parcel.obtain();
        // The copy is rebuilt from bytes, so the receiving side sees only what survives
        // parcelling, as on a real activity hop.
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // Setting the SDK's class loader lets parcelled extras such as Layer20 be unmarshalled
        // from the copy.
        copy.setExtrasClassLoader(Layer20.class.getClassLoader());
        p.recycle();
        return copy;
    }

    /** The device is in the city centre; the SDK opens a geo layer, whose first screen is returned. */
    private Intent opening(String name) throws Exception {
        SystemClock.setCurrentTimeMillis(1765000000000L); // a device's wall clock, not Robolectric's 100 ms
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission is granted before the start, so the SDK can read the last known
        // location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(3.139, 101.6869));
        // start, SECRET, fragment and sdk come from SdkHost.
        start(SECRET);
        fragment.openLayer(name);
        // The layer opens asynchronously, so the test waits until the content container holds a
        // LayerDetailFragment before casting it.
        await(() -> fragment.getChildFragmentManager().findFragmentById(R.id.layar_content_fragment) instanceof LayerDetailFragment);
        geo = (LayerDetailFragment) fragment.getChildFragmentManager().findFragmentById(R.id.layar_content_fragment);
        // The assignment both stores and returns the started intent. getNextStartedActivity also
        // removes it from the queue, so later calls see only newer starts.
        return request = shadowOf(sdk).getNextStartedActivity();
    }

    /** The geo layer with filters asks for them first. */
    private FilterSettingsActivity open() throws Exception {
        // A layer with filters starts FilterSettingsActivity first; the settings screen is then
        // built from a parcelled copy of that intent.
        assertEquals(FilterSettingsActivity.class.getName(), opening("clinicfinder").getComponent().getClassName());
        return Robolectric.buildActivity(FilterSettingsActivity.class, parcelled(request)).setup().get();
    }

    /** The filter screen's result goes back to the SDK screen as the framework delivers it. */
    private void close(FilterSettingsActivity settings) {
        Intent data = shadowOf(settings).getResultIntent();
        // The result intent may be null, for example after Back. Only a non-null one is parcelled
        // before being handed back against the original request.
        shadowOf(sdk).receiveResult(request, shadowOf(settings).getResultCode(), data == null ? null : parcelled(data));
    }

    private Set<String> shown() {
        Set<String> ids = new HashSet<>();
        // Collects POI ids from the controller's sorted list; the set ignores order and
        // duplicates.
        for (Object p : geo.getLayerController().getSortedPois()) ids.add(((POI) p).id);
        return ids;
    }

    @Test
    public void filtersChosenByTheUserSelectTheClinicsShown() throws Exception {
        FilterSettingsActivity settings = open();
        // The rows follow the layer's filters in order: a text field, two choice lists that open
        // as alert dialogs, and a slider.
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.filtersRoot);
        ((EditText) rows.getChildAt(0).findViewById(R.id.filterValue)).setText("clinic");
        rows.getChildAt(1).performClick();
        // Item 1 of the first list and item 0 of the second are the values the asserts below read
        // back as "Clinics" and "Weekends".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        rows.getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Clinics", ((TextView) rows.getChildAt(1).findViewById(R.id.filterValue)).getText().toString());
        assertEquals("Weekends", ((TextView) rows.getChildAt(2).findViewById(R.id.filterValue)).getText().toString());
        ((SeekBar) rows.getChildAt(3).findViewById(R.id.filterControl)).setProgress(20);
        // Saving with these four values narrows the layer to the two clinics asserted below.
        settings.findViewById(R.id.buttonSave).performClick();
        close(settings);
        // Waits until the filtered reload returns at least one POI before comparing the whole set.
        await(() -> !shown().isEmpty());
        assertEquals(Set.of("emergency", "bangsar"), shown());

        // Clicking a POI shows its brief; 100 ms of looper time lets the brief view update before
        // its title is read.
        geo.getLayerController().onPoiClick(poi(geo.getLayerController().getSortedPois(), "emergency"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("KL emergency clinic", ((TextView) geo.getView().findViewById(R.id.briefTitle)).getText().toString());
    }

    /** Back on the filter screen keeps the layer's own filters; the layer still loads its POIs. */
    @Test
    public void cancelledFilterScreenStillLoadsTheLayer() throws Exception {
        FilterSettingsActivity settings = open();
        settings.onBackPressed();
        close(settings);
        await(() -> shown().size() == 6); // two pages of the stand-in's four
        assertEquals(Set.of("pharmacy", "desk", "emergency", "bangsar", "chowkit", "klcc"), shown());
    }

    /** A login layer opens its login page first; the cookie that the page sets goes with the POI request. */
    @Test
    public void loginLayerLoadsItsPoisWithThePagesCookie() throws Exception {
        // The login layer starts WebActivity, with the page URL in the UrlToOpen extra, instead of
        // the filter screen.
        Intent login = opening("clinicstaff");
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, login).setup().get();
        String url = login.getStringExtra("UrlToOpen");
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection(); // the page's form, as the web view posts it
        // Redirects are not followed, so the 302 itself, with its Set-Cookie and Location headers,
        // can be read.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("user=nurse%40clinic.example&password=Ward%237".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, form.getResponseCode());
        // The cookie goes into the shared CookieManager under the page URL, where the layer's POI
        // request is expected to pick it up.
        CookieManager.getInstance().setCookie(url, form.getHeaderField("Set-Cookie"));
        WebView view = page.findViewById(R.id.webview);
        // Passing the redirect target to the page's WebViewClient lets the page finish and set the
        // result that the next line returns to the SDK.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, form.getHeaderField("Location"));
        shadowOf(sdk).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Only the POI visible to the logged-in user is expected.
        await(() -> shown().equals(Set.of("ward7")));
    }

    /** A layar:// link to the open layer in a POI's page closes the page and reloads the layer in place with the link's filter values. */
    @Test
    public void layerLinkInAPageReloadsTheOpenLayerWithItsValues() throws Exception {
        // With activity checks on, Robolectric verifies that each started activity resolves, so
        // the link handling must target a declared activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FilterSettingsActivity settings = open();
        settings.onBackPressed();
        close(settings);
        await(() -> shown().size() == 6);
        POI emergency = poi(geo.getLayerController().getSortedPois(), "emergency");
        // Runs the emergency POI's first action, which opens its page in WebActivity.
        fragment.executeAction(geo.getLayerController().getLayer(), emergency, emergency.actions[0]);
        Intent opened = shadowOf(sdk).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView view = page.findViewById(R.id.webview);
        // The link names the layer already open, clinicfinder, with a RADIOLIST value. The layer
        // reloads in place with it and shows only the pharmacy.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "layar://clinicfinder/?RADIOLIST=pharmacy");
        shadowOf(sdk).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(() -> shown().equals(Set.of("pharmacy")));
    }

    /** The desk's page opens by itself only once the user is within its 100 m. */
    @Test
    public void autoTriggerActionRunsWithinItsRange() throws Exception {
        FilterSettingsActivity settings = open();
        // Saves the filter screen as it opened, without changing any value.
        settings.findViewById(R.id.buttonSave).performClick();
        close(settings);
        await(() -> shown().contains("desk"));
        // Nothing has started at the starting location, so the desk's page depends on where the
        // device is.
        assertNull(shadowOf(sdk).getNextStartedActivity());
        // Moving north along the same longitude brings the device within the desk's range, which
        // triggers its page.
        gps.simulateLocation(at(3.1432, 101.6869));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // on the next line.
        await(() -> shadowOf(sdk).peekNextStartedActivity() != null);
        Intent page = shadowOf(sdk).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.pelvalia.com/resources/clinics/desk", page.getStringExtra("UrlToOpen"));
    }
}
