/*
 * Tests of the rules behind the news screens: paging, paging after the session ends, unknown
 * topics, cache reuse, and outside links. latest opens the latest-news list and waits for rows.
 * nextPage finds the list's fragment and, through reflection, calls its private loadNews the way a
 * scroll to the end does, then waits until paging may start again. topic opens a notification
 * topic screen for one channel id. The shared ContentCache reads and writes the latest-news entry
 * that the list keeps.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.priratec.mimsconsult.domain.pub.NewsChannel;
import com.priratec.mimsconsult.home.BaseNotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.ClinicalNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsListActivity;
import com.priratec.mimsconsult.home.GeneralNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.home.NewsListFragment2;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    /**
     * This is opened fresh before each test, after login, on the general-news key, so tests can
     * read and rewrite the channel entry that the list screen stores.
     */
    ContentCache cache;

    @Before
    public void setUp() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        cache = new ContentCache(RuntimeEnvironment.getApplication(), CacheKey.GENERAL_NEWS);
    }

    /** The latest-news list as shown, once its first page arrived. */
    static RecyclerView latest() throws Exception {
        Activity a = Robolectric.buildActivity(GeneralNewsListActivity.class).setup().get();
        RecyclerView l = a.findViewById(R.id.recyclerView);
        // More than one item means the first page has arrived, not just an empty or placeholder
        // adapter.
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() > 1);
        return l;
    }

    /** Asks l's fragment for the next page, as scrolling to the end does, and waits until paging may start again. */
    static void nextPage(RecyclerView l) throws Exception {
        Fragment f = null;
        // The fragment chosen is the one whose view contains this exact RecyclerView. If several
        // match, the last one wins. If none match, f stays null and the reflective calls below
        // fail.
        for (Fragment x : ((AppCompatActivity) l.getContext()).getSupportFragmentManager().getFragments())
            if (x.getView() != null && x.getView().findViewById(R.id.recyclerView) == l) f = x;
        // Both fields are private to NewsListFragment2, so they are opened with setAccessible
        // before they are read or set.
        Field more = NewsListFragment2.class.getDeclaredField("canLoadMore"), last = NewsListFragment2.class.getDeclaredField("lastNewsId");
        more.setAccessible(true);
        last.setAccessible(true);
        more.setBoolean(f, false); // as the scroll listener does before asking for the next page
        java.lang.reflect.Method load = NewsListFragment2.class.getDeclaredMethod("loadNews", String.class, String.class);
        load.setAccessible(true);
        // The request continues from the fragment's current lastNewsId, with "next" as the
        // direction.
        load.invoke(f, last.get(f), "next");
        Fragment g = f;
        // The wait ends when canLoadMore is true again, which shows the page's reply has been
        // handled. Checked exceptions are wrapped because the lambda cannot throw them.
        GuideTest.await(() -> { try { return more.getBoolean(g); } catch (Exception e) { throw new RuntimeException(e); } });
    }

    /** Opens the topic with this id on a notification topic screen, as a tapped notification does. */
    static <T extends BaseNotificationTopicDetailActivity> T topic(Class<T> screen, String id) {
        NewsChannel c = new NewsChannel();
        c.id = id;
        // Only the channel id is set. The topic screen receives this NewsChannel as an extra under
        // TOPIC_CONTENT_INSTANCE.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BaseNotificationTopicDetailActivity.TOPIC_CONTENT_INSTANCE, c);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    @Test
    public void pagingPastTheEndAddsNothing() throws Exception {
        RecyclerView l = latest();
        int n = l.getAdapter().getItemCount();
        nextPage(l);
        assertEquals(n, l.getAdapter().getItemCount());
        // The cached channel must hold the same n entries as the adapter shows, so the empty page
        // has not been appended to the cache either.
        assertEquals(n, cache.getGeneralNewsChannel(GeneralNewsListActivity.LATEST_NEWS_ID).newsList.size());
    }

    /** A page refused because the session has ended (401) lets paging start again. */
    @Test
    public void refusedPageLetsPagingResume() throws Exception {
        RecyclerView l = latest();
        // Saving a login with the token "ended-session" makes the next page request refused. The
        // test passes only if nextPage's wait for canLoadMore returns.
        new com.priratec.mimsconsult.utils.SessionPreferences(RuntimeEnvironment.getApplication())
                .saveLogin(TestSession.EMAIL, TestSession.PASSWORD, "Doctor", "Cardiology", "ended-session");
        nextPage(l);
    }

    @Test
    public void unknownTopicShowsTheRequestError() throws Exception {
        BaseNotificationTopicDetailActivity d = topic(GeneralNews_NotificationTopicDetailActivity.class, "999999");
        GuideTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The title must be the request-error string, and news stays null because no topic was
        // loaded.
        assertEquals(d.getString(R.string.str_request_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(d.news);
    }

    @Test
    public void listShownAgainComesFromTheCache() throws Exception {
        latest();
        CacheEntry e = cache.getGeneralNewsChannel(GeneralNewsListActivity.LATEST_NEWS_ID);
        // The first cached headline is rewritten and saved back, so the second latest() can only
        // show "Kept in the cache" if its rows come from the cache.
        e.newsList.get(0).headlineBait = "Kept in the cache";
        cache.saveGeneralNewsChannel(e, GeneralNewsListActivity.LATEST_NEWS_ID);
        RecyclerView l = latest();
        // Measure and layout on a tall 480-by-4000 area make the RecyclerView create child views,
        // without which getChildAt(0) would be null.
        l.measure(0, 0);
        l.layout(0, 0, 480, 4000);
        assertTrue(Host.texts(l.getChildAt(0), new java.util.ArrayList<String>()).contains("Kept in the cache"));
    }

    /** An article's link to a site whose name only contains "mims" opens without the user's email and token. */
    @Test
    public void linkToAnotherSiteCarriesNoCredentials() throws Exception {
        Activity d = topic(ClinicalNews_NotificationTopicDetailActivity.class, "2002");
        WebView[] w = {null};
        // The assignment inside the condition keeps the WebView once it is found. The wait goes on
        // until that view's client is the NewsDetailWebViewClient, so the link goes to the client
        // under test.
        GuideTest.await(() -> (w[0] = AcctTest.webView(d.getWindow().getDecorView())) != null && shadowOf(w[0]).getWebViewClient().getClass().getSimpleName().equals("NewsDetailWebViewClient"));
        shadowOf(w[0]).getWebViewClient().shouldOverrideUrlLoading(w[0], "https://www.mimshop.example/offer");
        // The started activity's data must equal the tapped URL exactly, with no email or token
        // query added to it.
        assertEquals("https://www.mimshop.example/offer", shadowOf(d).getNextStartedActivity().getDataString());
    }
}
