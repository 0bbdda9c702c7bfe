package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.CompanyInformationActivity;
import com.priratec.mimsconsult.DrugSearchActivity;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.MonographInfoActivity;
import com.priratec.mimsconsult.utils.OverlaySearchBar;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DrugSearchTest {
    DrugSearchActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.list_view);
    }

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
        if (!text.trim().isEmpty()) waitFor(() -> list.getAdapter() instanceof android.widget.ArrayAdapter);
        bar.searchButton.performClick();
        if (!text.trim().isEmpty()) waitFor(() -> !(list.getAdapter() instanceof android.widget.ArrayAdapter));
    }

    int rows() { return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount(); }

    @Test
    public void searchShowsDrugsAndTapOpensMonograph() throws Exception {
        search("amox");
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows() == 3);
        ShadowLooper.idleMainLooper();
        assertTrue("results under the search bar", GuideTest.above(activity.findViewById(R.id.overlaySearchBar), list) && list.getChildCount() == 3);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonographActivity.class.getName(), next.getComponent().getClassName());
        Activity mono = Robolectric.buildActivity(MonographActivity.class, next).setup().get();
        TabHost tabs = mono.findViewById(android.R.id.tabhost);
        waitFor(() -> tabs.getCurrentTab() >= 0);
        // Robolectric's TabHost doesn't launch a tab's activity: start the current tab's one as TabHost would.
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        WebView page = Robolectric.buildActivity(MonographInfoActivity.class, tab).setup().get().findViewById(R.id.webpage);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Infections of the respiratory tract"));
    }

    @Test
    public void companyPanelOpensCompanyWithItsDrugs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        search("medco");
        android.widget.LinearLayout panel = activity.findViewById(R.id.innovatorBarInfo_layer);
        waitFor(() -> panel.getChildCount() > 0);
        panel.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInformationActivity.class.getName(), next.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(CompanyInformationActivity.class, next).setup().get().findViewById(R.id.webpage);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        for (String shown : new String[] {"Medco Pharma", "12 Harbour Road, Mumbai", "Amoxil", "Augmentin", "Glucophage"}) assertTrue(shown, html.contains(shown));
    }

    @Test
    public void searchWithoutMatchShowsNotFound() throws Exception {
        search("zzzz");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows());
    }

    @Test
    public void loadMoreAppendsNextPage() throws Exception {
        search("paracetamol");
        waitFor(() -> rows() == 20 && list.getFooterViewsCount() == 1);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> rows() == 22 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void discontinuedDrugIsMarked() throws Exception {
        search("diabinese");
        waitFor(() -> rows() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.discontinue_img).getVisibility());
    }

    @Test
    public void emptySearchFieldSendsNothing() throws Exception {
        search("   ");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
