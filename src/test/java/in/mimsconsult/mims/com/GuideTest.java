/*
 * Walks the disease portal reached from a specialty list and the resources under it: the section
 * list, guideline references, drug information, the News and CME tabs, multimedia, brand
 * resources, conference reports and downloaded guideline documents. It also covers refused and
 * ended sessions. Each test logs in first, and finishRequests then waits until the AsyncTask pool
 * is idle so that one test's replies do not land in the next. The static helpers chain: opening
 * taps through a specialty and a disease, portal waits for all nine sections, section taps a
 * section by title, and twoRows, tapFirstOfTwo and resourceTab build the screens below. await and
 * above are also used by the other test classes.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.BrandResourceListActivity;
import com.priratec.mimsconsult.CoachMarkActivity;
import com.priratec.mimsconsult.DiseasePortalNewActivity;
import com.priratec.mimsconsult.DrugSearchDRCActivity;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.MonographInfoActivity;
import com.priratec.mimsconsult.PubDRCConferenceDetailActivity;
import com.priratec.mimsconsult.PubDRCConferenceHighlightActivity;
import com.priratec.mimsconsult.PubDRCConferenceSubListActivity;
import com.priratec.mimsconsult.PubResourceBrandDetailActivity;
import com.priratec.mimsconsult.PubResourceClinicalDetailActivity;
import com.priratec.mimsconsult.PubResourceMainLayout;
import com.priratec.mimsconsult.PubResourceMultimediaDetailActivity;
import com.priratec.mimsconsult.PubResourceMultimediaListActivity;
import com.priratec.mimsconsult.PubResourceNewsDetailActivity;
import com.priratec.mimsconsult.PubResourceSpecialReportDetailActivity;
import com.priratec.mimsconsult.GuidelineReferenceActivity;
import com.priratec.mimsconsult.GuidelinesActivity;
import com.priratec.mimsconsult.GuidelinesDownloadTask;
import com.priratec.mimsconsult.SpecialtyActivity;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.PubListType;
import com.priratec.mimsconsult.domain.Specialty;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Before
    public void login() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Lets the requests that a test's screens started finish, and their replies run, before the next test sets up. */
    @After
    public void finishRequests() throws Exception {
        // AsyncTask.THREAD_POOL_EXECUTOR is declared only as an Executor, so it is cast to read
        // the active count and the queue.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Once the pool is idle, idling the main looper runs the results those tasks posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The shared polling loop checks every 30 ms for up to 15 seconds and runs main-looper tasks
     * between checks. A timeout fails with an assertion.
     */
    static void await(BooleanSupplier ok) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !ok.getAsBoolean(); Thread.sleep(30)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether view a is drawn wholly above view b on the screen. */
    static boolean above(android.view.View a, android.view.View b) {
        int[] pa = new int[2], pb = new int[2];
        a.getLocationInWindow(pa);
        b.getLocationInWindow(pb);
        // Compares window y positions. With a at y=0 and height 56 and b at y=56, 56 <= 56 holds.
        // A view of height 0 never counts as above, so a view that has not been laid out fails the
        // check.
        return a.getHeight() > 0 && pa[1] + a.getHeight() <= pb[1];
    }

    /**
     * Returns null while the list has no adapter, so the awaits below test for null before
     * counting.
     */
    static ListAdapter list(Activity a, int id) { return ((ListView) a.findViewById(id)).getAdapter(); }

    /**
     * Taps a row, asserts that the started intent targets next, and builds that screen from it.
     */
    static <T extends Activity> T tap(Activity a, int listId, int position, Class<T> next) throws Exception {
        ListView l = a.findViewById(listId);
        // populateItems creates the child rows, because Robolectric does not lay out the list and
        // getChildAt would otherwise find nothing.
        shadowOf(l).populateItems();
        l.performItemClick(l.getChildAt(position), position, position);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup().get();
    }

    static DiseasePortalNewActivity portal() throws Exception {
        Activity p = opening();
        // Nine is the full section list that specialtyDiseasePortal spells out.
        await(() -> list(p, R.id.list_view) != null && list(p, R.id.list_view).getCount() == 9);
        return (DiseasePortalNewActivity) p;
    }

    /** Taps the first specialty and its first disease; returns the portal as it opens. */
    static Activity opening() throws Exception {
        SpecialtyActivity s = Robolectric.buildActivity(SpecialtyActivity.class).setup().get();
        await(() -> list(s, R.id.specialty_list) != null);
        assertEquals(2, list(s, R.id.specialty_list).getCount());
        Activity d = tap(s, R.id.specialty_list, 0, com.priratec.mimsconsult.DiseaseResourceListBySpecialtyActivity.class);
        await(() -> list(d, R.id.diseaseresource_list) != null);
        assertEquals(2, list(d, R.id.diseaseresource_list).getCount());
        return tap(d, R.id.diseaseresource_list, 0, DiseasePortalNewActivity.class);
    }

    /** Taps the portal's section of this title. */
    static <T extends Activity> T section(Activity p, String title, Class<T> next) throws Exception {
        ListAdapter a = list(p, R.id.list_view);
        // The adapter's items are the section title strings, so title is matched against each one.
        // A title that is not there throws an AssertionError.
        for (int i = 0; i < a.getCount(); i++) if (title.equals(a.getItem(i))) return tap(p, R.id.list_view, i, next);
        throw new AssertionError("no section " + title);
    }

    /** Waits for two rows (after the pull-to-refresh header) in the list and returns it. */
    static ListView twoRows(Activity a, int listId) throws Exception {
        ListView l = a.findViewById(listId);
        // A pull-to-refresh list adds header views, so rows are counted after subtracting headers
        // and footers. One header plus two rows gives a count of 3 and passes.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 2);
        return l;
    }

    /** Builds the list screen of the News and CME tab with this title, as tapping the tab does. */
    static Activity resourceTab(Activity m, int title) throws Exception {
        // Tabs are looked up by tag, and the tag is the tab's title string. The content intent
        // names the activity class, which Class.forName loads so that the tab's screen can be
        // built.
        Intent i = shadowOf(shadowOf((TabHost) m.findViewById(android.R.id.tabhost)).getSpecByTag(m.getString(title))).getContentAsIntent();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Waits for two rows (after the pull-to-refresh header) in the list, taps the first and builds the screen it opens. */
    static <T extends Activity> T tapFirstOfTwo(Activity a, int listId, Class<T> next) throws Exception {
        ListView l = twoRows(a, listId);
        // Position 0 is the pull-to-refresh header, so position 1 is the first resource.
        l.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup().get();
    }

    @Test
    public void specialtyDiseasePortal() throws Exception {
        DiseasePortalNewActivity p = portal();
        // Idling runs layout so that the positions used by above are current.
        ShadowLooper.idleMainLooper();
        assertTrue("title bar, then the disease, then its sections", above(p.findViewById(R.id.actionbar), p.findViewById(R.id.tvTitle))
                && above(p.findViewById(R.id.tvTitle), p.findViewById(R.id.list_view)));
        ListAdapter a = list(p, R.id.list_view);
        String[] want = {"Overview", "Diagnosis", "Treatment", p.getString(R.string.str_drug_information), p.getString(R.string.str_news_cme_drc_brc),
                "Multimedia", p.getString(R.string.str_guideline_references), "Brand Resources", p.getString(R.string.str_conference_reports)};
        // Fixes both the titles and their order: the section at index i must equal want[i].
        for (int i = 0; i < want.length; i++) assertEquals(want[i], a.getItem(i));
    }

    /** The session is refused once drug information has loaded: the sections whose lists fail are left out, and the rest still load. */
    @Test
    public void refusedResourceListsLeaveTheirSectionsOut() throws Exception {
        Activity p = opening();
        // The wait stops at four sections, before the later lists have loaded, so the session
        // change below applies only to those lists.
        await(() -> list(p, R.id.list_view) != null && list(p, R.id.list_view).getCount() == 4);
        // Replacing the stored login with the "expired" token makes the remaining list requests
        // refused.
        new com.priratec.mimsconsult.utils.SessionPreferences(p).saveLogin(TestSession.EMAIL, TestSession.PASSWORD, "Doctor", "Cardiology", "expired");
        await(() -> list(p, R.id.list_view).getCount() == 6);
        assertEquals(p.getString(R.string.str_news_cme_drc_brc), list(p, R.id.list_view).getItem(4));
        // Six sections load instead of nine. Guideline references move from index 6 to index 5,
        // which shows that Multimedia was left out between them.
        assertEquals(p.getString(R.string.str_guideline_references), list(p, R.id.list_view).getItem(5));
    }

    @Test
    public void guidelineReference() throws Exception {
        DiseasePortalNewActivity p = portal();
        GuidelineReferenceActivity g = section(p, p.getString(R.string.str_guideline_references), GuidelineReferenceActivity.class);
        WebView w = g.findViewById(R.id.webview);
        await(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        // The guideline reference page arrives as inline HTML and must name the guideline.
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("Hypertension in adults"));
    }

    /** Opens Drug information's first drug (Norvasc) as a user taps it; returns its monograph once the first tab's page shows. */
    static MonographActivity openFirstDrug(Activity d) throws Exception {
        ListView l = d.findViewById(R.id.list_view);
        // Two drugs, not counting the footer. A click at position 0 opens the first, and its
        // monograph is built from the intent that the drug list started.
        await(() -> l.getAdapter() != null && l.getCount() - l.getFooterViewsCount() == 2);
        l.performItemClick(null, 0, 0);
        MonographActivity mono = Robolectric.buildActivity(MonographActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        TabHost tabs = mono.findViewById(android.R.id.tabhost);
        await(() -> tabs.getCurrentTab() >= 0);
        // Builds the monograph's current tab screen, as DrugSearchTest.monograph does, and waits
        // for that page's text.
        WebView page = Robolectric.buildActivity(MonographInfoActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent())
                .setup().get().findViewById(R.id.webpage);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Hypertension and angina"));
        // The monograph is returned so that the caller can read what it started next.
        return mono;
    }

    /** Drug information lists the disease's drugs; a brand-portal drug's monograph shows the coach mark the first time only. */
    @Test
    public void drugInformationOpensMonographWithCoachMarkOnce() throws Exception {
        DiseasePortalNewActivity p = portal();
        Activity d = section(p, p.getString(R.string.str_drug_information), DrugSearchDRCActivity.class);
        // The same drug is opened twice in one test. The first opening must start
        // CoachMarkActivity and the second must start nothing, so the shown-once state carries
        // across the two openings.
        for (String coach : new String[] {CoachMarkActivity.class.getName(), null}) {
            MonographActivity mono = openFirstDrug(d);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(mono).getNextStartedActivity();
            // A null next intent stands for no started screen, so it can be compared with the null
            // in the loop.
            assertEquals(coach, next == null ? null : next.getComponent().getClassName());
        }
    }

    /** News and CME: the special report, news and clinical tabs each list two resources and open one. */
    @Test
    public void newsResourcesOpenTheirDetails() throws Exception {
        DiseasePortalNewActivity p = portal();
        Activity m = section(p, p.getString(R.string.str_news_cme_drc_brc), PubResourceMainLayout.class);
        int[] titles = {R.string.str_special_reports, R.string.str_resource_news_title, R.string.str_clinical_resource_title};
        Class<?>[] details = {PubResourceSpecialReportDetailActivity.class, PubResourceNewsDetailActivity.class, PubResourceClinicalDetailActivity.class};
        // titles and details are parallel arrays, so tab t opens the detail class at the same
        // index.
        for (int t = 0; t < details.length; t++) {
            Activity l = resourceTab(m, titles[t]);
            SpecialReportTest.assertPages(tapFirstOfTwo(l, R.id.listView, details[t].asSubclass(Activity.class)));
        }
    }

    /** Opening the second news or clinical resource and paging back to the first asks for the first one's banner. */
    @Test
    public void resourceDetailRequestsTheBannerOfTheResourcePagedTo() throws Exception {
        DiseasePortalNewActivity p = portal();
        Activity m = section(p, p.getString(R.string.str_news_cme_drc_brc), PubResourceMainLayout.class);
        int[] titles = {R.string.str_resource_news_title, R.string.str_clinical_resource_title};
        Class<?>[] details = {PubResourceNewsDetailActivity.class, PubResourceClinicalDetailActivity.class};
        for (int t = 0; t < details.length; t++) {
            Activity l = resourceTab(m, titles[t]);
            // Position 2 is the second resource after the header, so the detail screen opens on it
            // before paging back to page 0.
            twoRows(l, R.id.listView).performItemClick(null, 2, 2);
            Intent d = shadowOf(l).getNextStartedActivity();
            assertEquals(details[t].getName(), d.getComponent().getClassName());
            // The detail class name is the failure message, so a failure shows which tab failed.
            assertTrue(details[t].getName(), HomeDetailTest.pagingRequestsABanner(Robolectric.buildActivity(details[t].asSubclass(Activity.class), d).setup().get(), 0));
        }
    }

    /** A special report or clinical resource page refused because the session has ended logs in again without a crash; the clinical resource's page then loads. */
    @Test
    public void endedSessionOnResourceDetailLogsInAgain() throws Exception {
        DiseasePortalNewActivity p = portal();
        Activity m = section(p, p.getString(R.string.str_news_cme_drc_brc), PubResourceMainLayout.class);
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // Replacing the default handler turns uncaught exceptions from background threads into
        // entries in crashes instead of ending the test process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a phone, these end the app
        int[] titles = {R.string.str_special_reports, R.string.str_clinical_resource_title};
        Class<?>[] details = {PubResourceSpecialReportDetailActivity.class, PubResourceClinicalDetailActivity.class};
        for (int t = 0; t < details.length; t++) {
            Activity l = resourceTab(m, titles[t]);
            twoRows(l, R.id.listView);
            // The stored token is replaced only after the list has loaded, so only the detail
            // screen's request meets the ended session.
            new com.priratec.mimsconsult.utils.SessionPreferences(l).saveLogin(TestSession.EMAIL, TestSession.PASSWORD, "Doctor", "Cardiology", "ended-session");
            Activity d = tapFirstOfTwo(l, R.id.listView, details[t].asSubclass(Activity.class));
            // The stored token changing away from "ended-session" shows that a new login took
            // place.
            await(() -> !"ended-session".equals(new com.priratec.mimsconsult.utils.SessionPreferences(l).getUserProfile().token));
            // The page text is checked only for the clinical resource, at index 1.
            if (t == 1) await(() -> HomeDetailTest.shows(d.getWindow().getDecorView(), "Renal denervation revisited"));
            // Calling finishRequests between tabs lets the first resource's requests and logins
            // finish before the next tab starts.
            finishRequests();
        }
        Thread.setDefaultUncaughtExceptionHandler(host);
        // The list is compared through its string form, so a failure prints every recorded crash.
        // The original handler is put back first.
        assertEquals("[]", crashes.toString());
    }

    /**
     * A multimedia or news resource page refused for an ended session logs in again without a crash; when the server no
     * longer takes the stored password, it stops asking after the refused login.
     */
    @Test
    public void endedSessionOnMultimediaOrNewsDetailLogsInOnce() throws Exception {
        DiseasePortalNewActivity p = portal();
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a phone, these end the app
        Class<?>[] details = {PubResourceMultimediaDetailActivity.class, PubResourceNewsDetailActivity.class};
        com.priratec.mimsconsult.utils.SessionPreferences prefs = new com.priratec.mimsconsult.utils.SessionPreferences(p);
        for (int t = 0; t < details.length; t++) {
            // A fresh login each round resets the stored session that the previous round left
            // changed.
            TestSession.login(p);
            // The multimedia list comes from its own section. The news list is the News and CME
            // tab with the news title.
            Activity l = t == 0 ? section(p, "Multimedia", PubResourceMultimediaListActivity.class)
                    : resourceTab(section(p, p.getString(R.string.str_news_cme_drc_brc), PubResourceMainLayout.class), R.string.str_resource_news_title);
            // The first pass can log in again with the stored password. The second stores a
            // password the server no longer takes, so the renewed login is refused.
            for (String password : new String[] {TestSession.PASSWORD, "changed-elsewhere"}) {
                twoRows(l, R.id.listView);
                prefs.saveLogin(TestSession.EMAIL, password, "Doctor", "Cardiology", "ended-session");
                tapFirstOfTwo(l, R.id.listView, details[t].asSubclass(Activity.class));
                HomeDetailTest.quiet(); // times out while the page and the login are asked for again and again
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(host);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void multimediaOpensVideoDetail() throws Exception {
        Activity l = section(portal(), "Multimedia", PubResourceMultimediaListActivity.class);
        // SpecialReportTest.assertPages checks the multimedia detail opened from the first of two
        // rows.
        SpecialReportTest.assertPages(tapFirstOfTwo(l, R.id.listView, PubResourceMultimediaDetailActivity.class));
    }

    /** Opening the second multimedia resource and paging back to the first asks for the first one's banner. */
    @Test
    public void multimediaDetailRequestsTheBannerOfTheResourcePagedTo() throws Exception {
        Activity l = section(portal(), "Multimedia", PubResourceMultimediaListActivity.class);
        // Position 2 opens the second resource so that paging to page 0 moves back to the first.
        twoRows(l, R.id.listView).performItemClick(null, 2, 2);
        Activity d = Robolectric.buildActivity(PubResourceMultimediaDetailActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        assertTrue(HomeDetailTest.pagingRequestsABanner(d, 0));
    }

    /** Paging back to a multimedia resource already seen saves it again in the history, once. */
    @Test
    public void multimediaDetailPagesBackToASeenResource() throws Exception {
        Activity l = section(portal(), "Multimedia", PubResourceMultimediaListActivity.class);
        ViewPager pager = tapFirstOfTwo(l, R.id.listView, PubResourceMultimediaDetailActivity.class).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Opening shows page 0, and the pages then go 1, 0, 1. Both resources have been seen, and
        // the history holds 2 entries, not one for each page change.
        for (int page : new int[] {1, 0, 1}) pager.setCurrentItem(page);
        assertEquals(2, new ContentCache(l, CacheKey.TOPIC).getNewsItems(NewsSectionType.RESOURCE_MULTIMEDIA).size());
    }

    /**
     * Taps Brand Resources; returns the page of the cached resource that the list opens itself. The list's own fetch may
     * open its first item on top of it; started screens come last first, so the first one opened is the last taken.
     */
    static String brandResource(Activity p) throws Exception {
        // Clearing the application's queue keeps intents from earlier screens out of the loop
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity l = section(p, "Brand Resources", BrandResourceListActivity.class);
        await(() -> shadowOf(l).peekNextStartedActivity() != null);
        Intent i = null;
        // Drains the list screen's queue and keeps the last intent returned.
        for (Intent n; (n = shadowOf(l).getNextStartedActivity()) != null; ) i = n;
        assertEquals(PubResourceBrandDetailActivity.class.getName(), i.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(PubResourceBrandDetailActivity.class, i).setup().get();
        // The brand page's WebView is the first child of html5Layout, and its HTML comes from
        // loadDataWithBaseURL.
        WebView w = (WebView) ((android.view.ViewGroup) b.findViewById(R.id.html5Layout)).getChildAt(0);
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /**
     * (?s) lets .* cross line breaks. The page must have an h1 starting "Brand resource:
     * amlodipine " and a non-empty paragraph straight after it.
     */
    @Test
    public void brandResourceShowsItsContent() throws Exception {
        // one of the portal's two brand resources, picked at random: its title and text
        assertTrue(brandResource(portal()).matches("(?s).*<h1>Brand resource: amlodipine .*</h1><p>.+</p>.*"));
    }

    /** A brand-portal drug's monograph replaces the cached brand resources with its brand's; Brand Resources then opens one of those. */
    @Test
    public void brandResourceAfterBrandPortalMonograph() throws Exception {
        DiseasePortalNewActivity p = portal();
        openFirstDrug(section(p, p.getString(R.string.str_drug_information), DrugSearchDRCActivity.class));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the monograph's brand-portal step waits a second
        // Waits until the brand-list cache holds a RESOURCE_BRAND list, after which Brand
        // Resources must open a Norvasc resource.
        await(() -> new ContentCache(p, CacheKey.BRAND_LIST).getPubNewsList(NewsSectionType.RESOURCE_BRAND) != null);
        assertTrue(brandResource(p).matches("(?s).*<h1>Brand resource: Norvasc .*</h1><p>.+</p>.*"));
    }

    @Test
    public void conferenceReportsOpenTopic() throws Exception {
        DiseasePortalNewActivity p = portal();
        Activity c = section(p, p.getString(R.string.str_conference_reports), PubDRCConferenceHighlightActivity.class);
        // The conference list uses android.R.id.list as its list id, with a pull-to-refresh
        // header, and tapFirstOfTwo taps the first report.
        Activity s = tapFirstOfTwo(c, android.R.id.list, PubDRCConferenceSubListActivity.class);
        LinearLayout rows = s.findViewById(R.id.test_layout);
        // The sub-list's rows are plain children of a LinearLayout rather than list items, so the
        // test waits for two children and clicks the first.
        await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(PubDRCConferenceDetailActivity.class.getName(), i.getComponent().getClassName());
        SpecialReportTest.assertPages(Robolectric.buildActivity(PubDRCConferenceDetailActivity.class, i).setup().get());
    }

    /** Heart failure has no conference reports: pulling up the empty list ends the refresh. */
    @Test
    public void conferenceReportsPullUpWithNoReports() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PubDRCConferenceHighlightActivity.class)
                .putExtra("diseaseId", "9002").putExtra("name", "Heart failure");
        PubDRCConferenceHighlightActivity c = Robolectric.buildActivity(PubDRCConferenceHighlightActivity.class, i).setup().get();
        // Waits until the cached PUB_DRCCONFERENCE_HIGHLIGHT list exists, which means the empty
        // reply has been handled.
        await(() -> new ContentCache(c, CacheKey.A).getPubConferenceList(PubListType.PUB_DRCCONFERENCE_HIGHLIGHT) != null);
        PullToRefreshListView l = ((PullToRefreshListFragment) c.getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list)).getPullToRefreshListView();
        l.setRefreshing(false); // the pull-up gesture: the spinner shows and the handler runs
        c.onPullUpToRefresh(l);
        ShadowLooper.idleMainLooper();
        // The refresh must have ended after the handler ran and the looper was idled.
        assertFalse(l.isRefreshing());
    }

    @Test
    public void unknownDiseaseShowsNoSections() throws Exception {
        HashMap<String, Object> m = new HashMap<>();
        // These three keys are all that Specialty.fromMap is given for a disease the server does
        // not know.
        m.put("DisplayName", "Unknown"); m.put("TreatmentGuidelineName", "Unknown"); m.put("SafeUrl", "no-such-disease");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiseasePortalNewActivity.class)
                .putExtra("disease_resource", new Specialty().fromMap(m)).putExtra("specialty_safe_url", "cardiology");
        Activity p = Robolectric.buildActivity(DiseasePortalNewActivity.class, i).setup().get();
        // The sleep and idle give the portal's requests time to answer. The list never receiving
        // an adapter means no sections were shown.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(list(p, R.id.list_view));
    }

    /**
     * Builds a GuidelinesActivity whose EXTRA_DATA_KEY map carries the guideline's uuid and name.
     */
    static GuidelinesActivity guideline(String uuid, String name) {
        HashMap<String, Object> g = new HashMap<>();
        g.put("uuid", uuid); g.put("name", name);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GuidelinesActivity.class)
                .putExtra(GuidelinesActivity.EXTRA_DATA_KEY, g);
        return Robolectric.buildActivity(GuidelinesActivity.class, i).setup().get();
    }

    @Test
    public void guidelineDocumentDownloadsAndShowsPages() throws Exception {
        GuidelinesActivity a = guideline("gl-htn-2023", "Hypertension 2023");
        ViewPager pager = a.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // Pages are saved under the files directory at mimsmobile/India/ followed by the guideline
        // name, so the second of the two pages is page2.png there.
        assertTrue(new File(a.getFilesDir(), "mimsmobile/India/Hypertension 2023/page2.png").isFile());
    }

    @Test
    public void guidelineZipWithFoldersIsExtracted() throws Exception {
        GuidelinesActivity a = guideline("gl-htn-2023", "Hypertension 2023");
        // Waits for the first guideline to finish so that its download does not run alongside the
        // one below.
        await(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
        File zip = new File(a.getCacheDir(), "folders.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            // The zip has a directory entry and two one-byte files in different folders. The
            // directory entry is written with no data.
            for (String name : new String[] {"pages/", "pages/page1.png", "more/page2.png"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                if (!name.endsWith("/")) out.write(1);
            }
        }
        // AsyncTask.get blocks until the task has extracted the zip from its file URI under the
        // name Folder Guide.
        new GuidelinesDownloadTask(a, a, "Folder Guide").execute(zip.toURI().toString()).get();
        // The cache lists the files in zip order with their folder paths and leaves out the
        // directory entry.
        assertEquals(java.util.Arrays.asList("pages/page1.png", "more/page2.png"),
                new ContentCache(a, CacheKey.GUIDELINES).getContent().groupedItems.get("Folder Guide"));
        // Extraction keeps the folder structure under the guideline's own directory.
        assertTrue(new File(a.getFilesDir(), "mimsmobile/India/Folder Guide/more/page2.png").isFile());
    }

    @Test
    public void failedGuidelineDownloadShowsError() throws Exception {
        GuidelinesActivity a = guideline("gl-dm-2022", "Diabetes 2022");
        // A progress dialog shows while the download runs, so the wait looks for a dialog of any
        // other type, which is the error.
        await(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d != null && !(d instanceof ProgressDialog); });
        // After the failed download the pager still has no adapter, so no pages are shown.
        assertNull(((ViewPager) a.findViewById(R.id.pager)).getAdapter());
    }
}
