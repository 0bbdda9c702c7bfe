/*
 * Tests the drug search screen and the screens it leads to: monographs and their tabs, guideline
 * ads and the full-screen ad, company details, paged results, and the not-found and blank-search
 * cases. setUp logs in and builds a fresh DrugSearchActivity, and every helper reads that
 * activity's list. The helpers chain: search types a query and submits it, rows counts result rows
 * without the load-more footer, monograph opens the first result and its first tab, and guideline
 * builds a guideline screen and waits for its banner. tracked reads the recorded ad events so that
 * a test can compare counts before and after an action.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.CompanyInformationActivity;
import com.priratec.mimsconsult.DrugSearchActivity;
import com.priratec.mimsconsult.FullAdsActivity;
import com.priratec.mimsconsult.GuidelineActivityInMonograph;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.MonographInfoActivity;
import com.priratec.mimsconsult.utils.OverlaySearchBar;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrugSearchTest {
    DrugSearchActivity activity;
    ListView list;
    /**
     * Kept so that tearDown can pause the search screen.
     */
    ActivityController<DrugSearchActivity> controller;
    /**
     * Set only by guideline(), and null in tests that never open one, which tearDown checks.
     */
    ActivityController<GuidelineActivityInMonograph> guideline;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSession.login(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(DrugSearchActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list_view);
    }

    /** Leaves the screens, which stops their ad rotation. */
    @After
    public void tearDown() {
        controller.pause();
        if (guideline != null) guideline.pause();
    }

    /**
     * Polls every 50 ms for up to 15 seconds and runs main-looper tasks between checks so that
     * results posted from background work are delivered. A timeout fails with an assertion, and an
     * exception from done propagates.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Types the text into the search bar, waits for the suggestions, taps its search button, waits for results to replace them. */
    void search(String text) throws Exception {
        OverlaySearchBar bar = activity.findViewById(R.id.overlaySearchBar);
        bar.searchInput.setText(text);
        // Suggestions show through an ArrayAdapter, so the first wait ends once suggestions are on
        // screen. Both waits are skipped for blank text, where the empty-field test expects
        // nothing to load.
        if (!text.trim().isEmpty()) waitFor(() -> list.getAdapter() instanceof android.widget.ArrayAdapter);
        bar.searchButton.performClick();
        // Results replace the suggestions with a different adapter type, which is how the helper
        // tells results from suggestions.
        if (!text.trim().isEmpty()) waitFor(() -> !(list.getAdapter() instanceof android.widget.ArrayAdapter));
    }

    /**
     * Returns -1 while there is no adapter, so "not loaded" differs from an empty result. With 21
     * items including the load-more footer, the count is 20.
     */
    int rows() { return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount(); }

    /** Searches, taps the first row and waits for the monograph's first tab to show text. */
    WebView monograph(String query, String text) throws Exception {
        search(query);
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows() > 0);
        // The item listener receives position 0 without a row view.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonographActivity.class.getName(), next.getComponent().getClassName());
        Activity mono = Robolectric.buildActivity(MonographActivity.class, next).setup().get();
        TabHost tabs = mono.findViewById(android.R.id.tabhost);
        // getCurrentTab stays -1 until the monograph has set up a tab.
        waitFor(() -> tabs.getCurrentTab() >= 0);
        // Robolectric's TabHost doesn't launch a tab's activity: start the current tab's one as TabHost would.
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        // The tab's content intent is built into a MonographInfoActivity, and its page text
        // arrives through loadDataWithBaseURL.
        WebView page = Robolectric.buildActivity(MonographInfoActivity.class, tab).setup().get().findViewById(R.id.webpage);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
        return page;
    }

    /** The ad actions with this action type that the stand-in has recorded for the test account. */
    static int tracked(String action) throws Exception {
        // Fetches the recorded analytics events for the test account as JSON. A network or parse
        // failure throws and fails the test.
        JSONArray events = new JSONObject(new String(new URL("https://www.medref.example/2_5/India/mWebAnalytics/Track?emailAddress=" + TestSession.EMAIL)
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events");
        // Counts events whose customValue6 equals the action and whose customValue3 equals the
        // fixed value above. The total covers the account's whole record, so tests compare it
        // before and after.
        int n = 0;
        for (int i = 0; i < events.length(); i++)
            if (action.equals(events.getJSONObject(i).getString("customValue6")) && "5001".equals(events.getJSONObject(i).getString("customValue3"))) n++;
        return n;
    }

    @Test
    public void searchShowsDrugsAndTapOpensMonograph() throws Exception {
        monograph("amox", "Infections of the respiratory tract");
        // The query for "amox" yields exactly three result rows.
        assertEquals(3, rows());
        // Idling runs the pending layout so that positions and child counts are current before
        // they are compared.
        ShadowLooper.idleMainLooper();
        assertTrue("results under the search bar", GuideTest.above(activity.findViewById(R.id.overlaySearchBar), list) && list.getChildCount() == 3);
    }

    /** A monograph type the server doesn't have (404) shows the "cannot be shown" page. */
    @Test
    public void missingMonographTypeShowsUnableToDisplayPage() throws Exception {
        // The extras are built by hand, so this monograph tab is tested without any search.
        Intent tab = new Intent(activity, MonographInfoActivity.class).putExtra("m_p_name", "amoxil").putExtra("type", "V")
                .putExtra("p_name", "amoxil").putExtra("display_name", "Amoxil");
        WebView page = Robolectric.buildActivity(MonographInfoActivity.class, tab).setup().get().findViewById(R.id.webpage);
        // The expected text is the app's own string resource, so the check follows whatever that
        // resource says.
        String text = activity.getString(R.string.drugs_monograph_unable_to_display_desc);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
    }

    /** The guideline screen that a tap on a guideline ad opened, once it shows the ad's banner. */
    GuidelineActivityInMonograph guideline(Intent next) throws Exception {
        assertEquals(GuidelineActivityInMonograph.class.getName(), next.getComponent().getClassName());
        // The controller is stored in the field so that tearDown pauses this screen too.
        guideline = Robolectric.buildActivity(GuidelineActivityInMonograph.class, next).setup();
        ImageView banner = guideline.get().findViewById(R.id.ads_image);
        // Waits until the ad layout is visible and the banner image has a drawable, which means
        // the ad has been fetched and shown.
        waitFor(() -> guideline.get().findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE && banner.getDrawable() != null);
        return guideline.get();
    }

    @Test
    public void searchRowAdOpensGuidelineWhoseBannerOpensFullAdThenMonograph() throws Exception {
        // Counts taken before the steps. The waits below expect exactly one more view and one more
        // click.
        int views = tracked("view"), clicks = tracked("click");
        search("norvasc");
        waitFor(() -> rows() == 1);
        ViewGroup icons = list.getAdapter().getView(0, null, list).findViewById(R.id.lsi_mpg_lpi_layout);
        assertEquals(2, icons.getChildCount()); // the layout's placeholder and the ad's guideline icon
        // The child at index 1 is the ad's guideline icon, and clicking it starts the guideline
        // screen.
        icons.getChildAt(1).performClick();
        GuidelineActivityInMonograph g = guideline(shadowOf(activity).getNextStartedActivity());
        // Showing the banner records one view event.
        waitFor(() -> tracked("view") == views + 1);
        g.findViewById(R.id.ads_image).performClick();
        Intent full = shadowOf(g).getNextStartedActivity();
        assertEquals(FullAdsActivity.class.getName(), full.getComponent().getClassName());
        FullAdsActivity ad = Robolectric.buildActivity(FullAdsActivity.class, full).setup().get();
        // The full ad's open button goes to the monograph of the drug it advertises, named by the
        // monograph.p_name extra.
        ad.findViewById(R.id.full_screen_ads_open).performClick();
        Intent mono = shadowOf(ad).getNextStartedActivity();
        assertEquals(MonographActivity.class.getName(), mono.getComponent().getClassName());
        assertEquals("norvasc", mono.getStringExtra("monograph.p_name"));
        // Opening the monograph from the full ad records one click event.
        waitFor(() -> tracked("click") == clicks + 1);
    }

    @Test
    public void monographGuidelineLinkOpensGuidelineWithAd() throws Exception {
        WebView page = monograph("norvasc", "Guideline");
        // Finds the argument of a callJSONParameter call that begins with "guideline|" in the page
        // HTML. In callJSONParameter('guideline|x'), group 1 is guideline|x.
        Matcher link = Pattern.compile("callJSONParameter\\('(guideline\\|[^']*)'").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        // find must succeed before group(1) can be read.
        assertTrue(link.find());
        ((WebAppInterfaceHandler) shadowOf(page).getJavascriptInterface("Android")).callJSONParameter(link.group(1));
        // The page's JavaScript bridge starts the guideline screen without the monograph activity,
        // so the intent is taken from the application's queue rather than from the activity's.
        ViewPager pages = guideline(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).findViewById(R.id.pager);
        // The guideline behind the monograph's link has two pages.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
    }

    @Test
    public void companyPanelOpensCompanyWithItsDrugs() throws Exception {
        search("medco");
        android.widget.LinearLayout panel = activity.findViewById(R.id.innovatorBarInfo_layer);
        // The company panel is filled only after the search reply, so the test waits for its first
        // child.
        waitFor(() -> panel.getChildCount() > 0);
        panel.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInformationActivity.class.getName(), next.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(CompanyInformationActivity.class, next).setup().get().findViewById(R.id.webpage);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Each expected string doubles as its own failure message, so a failure names what the
        // company page lacks.
        for (String shown : new String[] {"Medco Pharma", "12 Harbour Road, Mumbai", "Amoxil", "Augmentin", "Glucophage"}) assertTrue(shown, html.contains(shown));
    }

    @Test
    public void searchWithoutMatchShowsNotFound() throws Exception {
        search("zzzz");
        // A showing dialog marks the not-found case. rows() of 0 then means an adapter is present
        // but holds no rows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows());
    }

    @Test
    public void loadMoreAppendsNextPage() throws Exception {
        search("paracetamol");
        // The first page holds 20 rows plus a load-more footer, and the footer is the last
        // position.
        waitFor(() -> rows() == 20 && list.getFooterViewsCount() == 1);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // Clicking the footer appends the next page's 2 rows, and the footer is then gone.
        waitFor(() -> rows() == 22 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void discontinuedDrugIsMarked() throws Exception {
        search("diabinese");
        waitFor(() -> rows() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The discontinued marker is checked on a row view built directly from the adapter.
        assertEquals(View.VISIBLE, row.findViewById(R.id.discontinue_img).getVisibility());
    }

    @Test
    public void emptySearchFieldSendsNothing() throws Exception {
        search("   ");
        // The sleep and idle give any stray request time to answer, so the list still being GONE
        // with no dialog shows that nothing was sent.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
