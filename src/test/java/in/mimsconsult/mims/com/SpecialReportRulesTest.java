/*
 * Two rules for special reports, each checked on both the screen and the cache. A conference
 * without topics clears a sub list that was cached earlier. An empty next page of multimedia
 * reports changes neither the list nor its cache. Both tests log in first and wait for the list to
 * fill before acting.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priratec.mimsconsult.MultimediaListActivity;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.PubConferenceListActivity;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecialReportRulesTest {
    /** Conference c2 has no topics: no rows, and its empty list replaces the cached sub list. */
    @Test
    public void conferenceWithoutTopicsShowsEmptySubList() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestSession.login(c);
        // An empty BadgeCounts is saved in the main cache before the conference list opens, as in
        // SpecialReportTest.
        new ContentCache(c, CacheKey.MAIN).saveBadgeCounts(new BadgeCounts());
        ContentCache cache = new ContentCache(c, CacheKey.CONFERENCE_SUBLIST);
        // A one-item sub list is cached first, so the emptiness check at the end proves it was
        // replaced, not merely never written.
        CacheEntry old = new CacheEntry();
        old.newsList = new ArrayList<News>();
        old.newsList.add(new News());
        cache.savePubNewsList(old, NewsSectionType.PUB_CONFERENCE_SUBLIST);
        Activity a = Robolectric.buildActivity(PubConferenceListActivity.class).setup().get();
        ListView l = a.findViewById(android.R.id.list);
        // More than three entries are needed before position 2 can be tapped.
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 3);
        l.performItemClick(null, 2, 2);
        Intent i = shadowOf(a).getNextStartedActivity();
        Activity s = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // The dialog shown while the sub list loads is captured right after the screen is built.
        // The wait for it to close marks the end of loading.
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        GuideTest.await(() -> !wait.isShowing());
        assertEquals("National Diabetes Summit 2024", ((TextView) s.findViewById(R.id.tvTitleInfo)).getText().toString());
        // The topic container has no child rows for this conference.
        assertEquals(0, ((LinearLayout) s.findViewById(R.id.test_layout)).getChildCount());
        assertTrue(cache.getPubNewsList(NewsSectionType.PUB_CONFERENCE_SUBLIST).newsList.isEmpty());
    }

    /** Pulling up past the last multimedia report gets an empty page: list and cache stay as they were. */
    @Test
    public void emptyNextPageKeepsReports() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestSession.login(c);
        MultimediaListActivity a = Robolectric.buildActivity(MultimediaListActivity.class).setup().get();
        ListView l = a.findViewById(android.R.id.list);
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
        int rows = l.getAdapter().getCount();
        // Triggers the pull-up with no view. The private loadTask is then read through reflection
        // so the test can wait until the task is FINISHED before comparing.
        a.onPullUpToRefresh(null);
        Field f = MultimediaListActivity.class.getDeclaredField("loadTask");
        f.setAccessible(true);
        AsyncTask<?, ?, ?> t = (AsyncTask<?, ?, ?>) f.get(a);
        GuideTest.await(() -> t.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(rows, l.getAdapter().getCount());
        // The multimedia cache must still hold its 2 reports after the empty page.
        assertEquals(2, new ContentCache(c, CacheKey.MULTIMEDIA).getMultimediaList().items.size());
    }
}
