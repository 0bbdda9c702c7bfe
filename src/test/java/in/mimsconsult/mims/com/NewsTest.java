package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.MultimediaListActivity;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.ClinicalNewsListActivity;
import com.priratec.mimsconsult.home.ClinicalNewsSearchDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsListActivity;
import com.priratec.mimsconsult.home.GeneralNewsSearchDetailActivity;
import com.priratec.mimsconsult.utils.AppUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Test
    public void generalNewsListOpensDetail() throws Exception {
        listOpensDetail(GeneralNewsListActivity.class, GeneralNewsDetailActivity.class);
    }

    /** The clinical list shows the publication's newest article first, also after a multimedia report's articles have been opened. */
    @Test
    public void clinicalNewsListOpensDetail() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        MultimediaTest.tapFirst(Robolectric.buildActivity(MultimediaListActivity.class).setup().get());
        assertEquals("SGLT2 inhibitors in heart failure with preserved ejection fraction",
                listOpensDetail(ClinicalNewsListActivity.class, ClinicalNewsDetailActivity.class));
    }

    @Test
    public void generalNewsSearchListsMatchesAndOpensOne() throws Exception {
        // the three articles of the Health & Lifestyle channel
        searchOpensDetail(GeneralNewsListActivity.class, "lifestyle", GeneralNewsSearchDetailActivity.class, 3, "Sleep and heart health: what new data show");
    }

    @Test
    public void clinicalNewsSearchListsMatchesAndOpensOne() throws Exception {
        searchOpensDetail(ClinicalNewsListActivity.class, "Oncology", ClinicalNewsSearchDetailActivity.class, 2, "Immunotherapy response in cervical cancer");
    }

    /** A one-paragraph intro, which a list row reports as three lines with its paragraph break, is shown whole rather than cut and ended with dots. */
    @Test
    public void shortIntroIsShownWhole() {
        TextView body = new TextView(RuntimeEnvironment.getApplication());
        body.setText(Html.fromHtml("<p>Statins lower LDL.</p>"));
        assertEquals(body.getText().toString(), AppUtils.ellipsizeText(body.getPaint(), body.getText().toString(), 400));
    }

    /** Paging a news detail screen to the next article asks for that article's banner. */
    @Test
    public void newsDetailRequestsTheBannerOfTheArticlePagedTo() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        Class<?>[][] screens = {{ClinicalNewsListActivity.class, ClinicalNewsDetailActivity.class}, {GeneralNewsListActivity.class, GeneralNewsDetailActivity.class}};
        for (Class<?>[] s : screens) {
            Activity a = Robolectric.buildActivity(s[0].asSubclass(Activity.class)).setup().get();
            RecyclerView l = a.findViewById(R.id.recyclerView);
            GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() > 1);
            HomeDetailTest.quiet(); // rows may show from the cache before the list's own reply replaces the channel's entry
            l.measure(0, 0);
            l.layout(0, 0, 480, 4000);
            l.getChildAt(0).performClick();
            Intent i;
            do i = shadowOf(a).getNextStartedActivity();
            while (!s[1].getName().equals(i.getComponent().getClassName()));
            i.putExtra("channel_safe_url", "latest-news"); // the channel's ad tag, as the list of a named channel passes it
            assertTrue(s[1].getName(), HomeDetailTest.pagingRequestsABanner(Robolectric.buildActivity(s[1].asSubclass(Activity.class), i).setup().get(), 1));
        }
    }

    /** From the list screen's search button: types the query, sees one row per match with the newest first, taps it; the detail screen shows it. */
    static void searchOpensDetail(Class<? extends Activity> list, String query, Class<? extends Activity> detail, int matches, String newest) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSession.login(RuntimeEnvironment.getApplication());
        shadowOf(Robolectric.buildActivity(list).setup().get()).clickMenuItem(R.id.action_search);
        Activity s = Host.follow();
        EditText field = s.findViewById(R.id.search_text);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView l = s.findViewById(R.id.recyclerView);
        GuideTest.await(() -> l.getAdapter().getItemCount() > 0);
        assertEquals(matches, l.getAdapter().getItemCount());
        l.measure(0, 0);
        l.layout(0, 0, 480, 4000);
        assertEquals(newest, Host.texts(l.getChildAt(0), new ArrayList<String>()).get(0));
        l.getChildAt(0).performClick();
        Activity d = Host.follow();
        assertEquals(detail, d.getClass());
        Host.settle(20000, () -> HomeDetailTest.shows(d.getWindow().getDecorView(), newest));
        assertTrue(newest, HomeDetailTest.shows(d.getWindow().getDecorView(), newest));
    }

    /** Taps the first row of the list screen's news list; the detail screen shows that row's headline, which is returned. */
    static String listOpensDetail(Class<? extends Activity> list, Class<? extends Activity> detail) throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(list).setup().get();
        RecyclerView l = a.findViewById(R.id.recyclerView);
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() > 1);
        ShadowLooper.idleMainLooper();
        assertTrue("rows one under another", l.getChildCount() > 1 && GuideTest.above(l.getChildAt(0), l.getChildAt(1)));
        l.measure(0, 0);
        l.layout(0, 0, 480, 4000);
        String title = Host.texts(l.getChildAt(0), new java.util.ArrayList<String>()).get(0);
        l.getChildAt(0).performClick();
        Intent i;
        do i = shadowOf(a).getNextStartedActivity();
        while (i != null && !detail.getName().equals(i.getComponent().getClassName()));
        assertNotNull("detail opened", i);
        Activity d = Robolectric.buildActivity(detail, i).setup().get();
        assertTrue(((ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount() > 1);
        Host.settle(20000, () -> HomeDetailTest.shows(d.getWindow().getDecorView(), title));
        assertTrue(title, HomeDetailTest.shows(d.getWindow().getDecorView(), title));
        return title;
    }
}
