/*
 * Checks that report list screens lead through two taps to an article detail. tapFirst waits for a
 * list to load, taps its first real row, and builds whichever activity that tap asked to start.
 * opens logs in, saves a profile, applies tapFirst twice starting from the given list screen, and
 * then waits for the article text. Each test names one list screen and the title and body text its
 * first article must show.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priratec.mimsconsult.DiseaseFocusListActivity;
import com.priratec.mimsconsult.MultimediaListActivity;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTest {
    /** Taps row 1 (row 0 is the pull-to-refresh header) once the list has loaded; starts what it opens. */
    @SuppressWarnings("unchecked")
    static Activity tapFirst(Activity a) throws Exception {
        ListView l = a.findViewById(android.R.id.list);
        // The count must exceed 2, so the header at position 0 alone, or the header plus a single
        // row, is not enough to go on.
        Host.settle(15000, () -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
        l.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The target class comes from the started intent's component name, so the same helper
        // works for whatever screen a row opens. setup takes it through create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Report list → first report's articles → first article's detail, which shows that article. */
    static void opens(Class<? extends Activity> list, String title, String text) throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // the profile LoginActivity stores from the user info (the detail page reads the SSO id)
        new SessionPreferences(RuntimeEnvironment.getApplication()).saveProfile("Asha", "", "Rao", "", "", "Cardiology", "sso-1", "", "Doctor", "", "India", "false");
        // The first tapFirst opens the report's article list, and the second opens that list's
        // first article.
        View d = tapFirst(tapFirst(Robolectric.buildActivity(list).setup().get())).getWindow().getDecorView();
        // The body text may arrive late, so this waits up to 20 seconds for it before asserting
        // that both title and body are shown.
        Host.settle(20000, () -> HomeDetailTest.shows(d, text));
        assertTrue(title, HomeDetailTest.shows(d, title) && HomeDetailTest.shows(d, text));
    }

    @Test
    public void multimediaListOpensArticleDetail() throws Exception {
        opens(MultimediaListActivity.class, "Choosing an injection site", "Rotate sites within the abdomen");
    }

    @Test
    public void diseaseFocusListOpensArticleDetail() throws Exception {
        opens(DiseaseFocusListActivity.class, "HbA1c targets in older adults", "Relaxed targets avoid hypoglycaemia");
    }
}
