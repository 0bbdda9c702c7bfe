/*
 * Checks that special report list screens open their detail screens. tapFirst waits for a
 * pull-to-refresh list to fill, taps its first real row, checks which screen was asked for and
 * builds it. assertPages checks that a detail screen's ViewPager has at least one page. The
 * conference test goes one step further than the industry highlight test, through a sub list that
 * shows the conference intro and its topics.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.PubConferenceDetailActivity;
import com.priratec.mimsconsult.PubConferenceListActivity;
import com.priratec.mimsconsult.PubConferenceSubListActivity;
import com.priratec.mimsconsult.PubIndustryHighlightDetailActivity;
import com.priratec.mimsconsult.PubIndustryHighlightListActivity;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialReportTest {
    /** Taps row 1 (row 0 is the pull-to-refresh header) of a pull-to-refresh list once it has rows. */
    static <T extends Activity> T tapFirst(Activity a, Class<T> next) throws Exception {
        ListView l = a.findViewById(android.R.id.list);
        // A count above 2 is required, so the header at position 0 alone never counts as loaded.
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
        l.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The requested screen is checked before it is built, so a wrong tap fails with the two
        // class names and not with a later cast or view error.
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup().get();
    }

    static void assertPages(Activity d) {
        // The pager must have at least one page.
        assertTrue(((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount() > 0);
    }

    @Test
    public void industryHighlightListOpensDetail() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(PubIndustryHighlightListActivity.class).setup().get();
        assertPages(tapFirst(a, PubIndustryHighlightDetailActivity.class));
    }

    @Test
    public void conferenceListOpensSubListAndDetail() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // An empty BadgeCounts entry is cached before the conference list opens.
        new ContentCache(RuntimeEnvironment.getApplication(), CacheKey.MAIN).saveBadgeCounts(new BadgeCounts());
        Activity a = Robolectric.buildActivity(PubConferenceListActivity.class).setup().get();
        Activity s = tapFirst(a, PubConferenceSubListActivity.class);
        LinearLayout rows = s.findViewById(R.id.test_layout);
        // The wait is for exactly two topic rows, not just some rows, so later checks can use
        // children 0 and 1.
        GuideTest.await(() -> rows.getChildCount() == 2);
        // The intro is read from the last loadDataWithBaseURL call on the WebView found inside
        // html5Layout, and it must contain the conference paragraph.
        String intro = shadowOf(AcctTest.webView(s.findViewById(R.id.html5Layout))).getLastLoadDataWithBaseURL().data;
        assertTrue(intro, intro.contains("<p>Highlights from the congress in Delhi.</p>"));
        // Idling the main looper lets the pending layout finish before the positions are compared.
        ShadowLooper.idleMainLooper();
        assertTrue("conference title, then its topics one under another", GuideTest.above(s.findViewById(R.id.tvTitleInfo), rows)
                && GuideTest.above(rows.getChildAt(0), rows.getChildAt(1)));
        // Tapping the first topic row must start PubConferenceDetailActivity, which is built from
        // that intent and checked for pages.
        rows.getChildAt(0).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(PubConferenceDetailActivity.class.getName(), i.getComponent().getClassName());
        assertPages(Robolectric.buildActivity(PubConferenceDetailActivity.class, i).setup().get());
    }
}
