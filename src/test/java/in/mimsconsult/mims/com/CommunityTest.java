/*
 * Exercises the community screens. One test reaches a topic from the profile web page, posts a
 * comment, likes the topic and the comment, and reopens the topic. Two others check the spinner
 * and the message when a topic is missing or a comment is refused. rows, topic and text are
 * package-private static helpers built on GuideTest.await, which fails after 15 seconds. Each
 * screen that a tap starts is taken and built through Host.follow, so every step runs against the
 * intent the previous screen produced.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.priratec.mimsconsult.DisplayWebPageActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.community.CommunityTopicDetailNewActivity;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.CommunityListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Waits until the adapter holds exactly count items. RecyclerView only creates child views
     * during layout, so the list is then measured with unspecified specs and laid out 480 by 8000
     * pixels, which leaves room for every row to exist for getChildAt.
     */
    static RecyclerView rows(android.app.Activity a, int id, int count) throws Exception {
        RecyclerView l = a.findViewById(id);
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() == count);
        l.measure(0, 0);
        l.layout(0, 0, 480, 8000);
        return l;
    }

    /** Opens the topic with this id, logged in, and waits until its spinner is hidden. */
    static CommunityTopicDetailNewActivity topic(String id) throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // Only the id is filled in, and the two type lists are set to empty lists rather than left
        // null before the topic is passed as EXTRA_TOPIC.
        Topic t = new Topic();
        t.id = id;
        t.discussionTypes = new ArrayList<String>();
        t.discussionSubTypes = new ArrayList<String>();
        CommunityTopicDetailNewActivity d = Robolectric.buildActivity(CommunityTopicDetailNewActivity.class,
                new Intent().putExtra(CommunityTopicDetailNewActivity.EXTRA_TOPIC, t)).setup().get();
        // The wait for the progress bar to reach GONE is the whole check in
        // missingTopicHidesSpinner, because await fails the test if the spinner never hides.
        GuideTest.await(() -> d.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return d;
    }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    @Test
    public void profilePageLeadsToTopicThatTakesCommentAndKeepsLikes() throws Exception {
        MainActivity main = LoginTest.home();
        // Activity checking is switched on only after LoginTest.home has built the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The profile page URL carries the test account's email as its query.
        String page = "https://mobile.sso.medref.example/managecustomprofile?email=" + TestSession.EMAIL;
        main.startActivity(new Intent(main, DisplayWebPageActivity.class).putExtra("page_url", page).putExtra("TITLE", "")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        DisplayWebPageActivity web = (DisplayWebPageActivity) Host.follow();
        WebView view = web.findViewById(R.id.webpage);
        // the host's part: the page loads, then the user taps its community link
        String link = Jsoup.connect(shadowOf(view).getLastLoadedUrl()).ignoreContentType(true).get().select("a:contains(Community)").attr("href");
        // Robolectric's WebView loads nothing and calls none of its client's methods. The test
        // therefore reads the link with Jsoup from the URL the view was asked to load and calls
        // onPageFinished itself.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        // A true result means the app handles the community link itself, and the list screen it
        // starts is taken next.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        CommunityListActivity list = (CommunityListActivity) Host.follow();
        // The list must hold two topics, and a click on the first row's view opens that topic.
        rows(list, R.id.recyclerView, 2).getChildAt(0).performClick();
        CommunityTopicDetailNewActivity d = (CommunityTopicDetailNewActivity) Host.follow();
        // Position 0 of the detail list is the topic header that carries the title, and the second
        // item follows it.
        assertEquals("Statins in the elderly", text(rows(d, R.id.recycler_view, 2).getChildAt(0), R.id.tv_title));

        ((EditText) d.findViewById(R.id.edit_comment)).setText("Check renal function first.");
        d.findViewById(R.id.btn_post).performClick();
        // Posting ends by starting a new detail screen. Host.settle runs for up to 15 seconds
        // until such a start is queued, and the new screen is followed instead of the old one
        // being reused.
        Host.settle(15000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CommunityTopicDetailNewActivity d2 = (CommunityTopicDetailNewActivity) Host.follow();
        // The new detail lists three items: the header, the existing comment, and the posted
        // comment at index 2. The header's total reads 2.
        RecyclerView l = rows(d2, R.id.recycler_view, 3);
        assertEquals("Check renal function first.", text(l.getChildAt(2), R.id.html_info_desc));
        assertEquals("2", text(l.getChildAt(0), R.id.tv_summary_total_comments));

        // The header and the new comment are taken from the same laid-out list, so the like counts
        // checked below are on the views that were clicked.
        View header = l.getChildAt(0), comment = l.getChildAt(2);
        header.findViewById(R.id.img_like).performClick();
        comment.findViewById(R.id.tv_like).performClick();
        // Both like counts must reach 1, and after its own like the comment's label flips to
        // Unlike.
        GuideTest.await(() -> text(header, R.id.tv_likeCount).equals("1") && text(comment, R.id.tv_likeCount).equals("1"));
        assertEquals("Unlike", text(comment, R.id.tv_like));

        // The detail screen is closed and the topic is reopened from the original list, so the
        // header's count of 1 is read from a freshly loaded screen.
        d2.finish();
        rows(list, R.id.recyclerView, 2).getChildAt(0).performClick();
        assertEquals("1", text(rows((CommunityTopicDetailNewActivity) Host.follow(), R.id.recycler_view, 3).getChildAt(0), R.id.tv_likeCount));
    }

    /** A topic the server does not find hides the spinner. */
    @Test
    public void missingTopicHidesSpinner() throws Exception {
        // Passes only if the spinner for an unknown topic id reaches GONE within await's 15
        // seconds.
        topic("no-such-topic");
    }

    /** Posting an empty box, or a comment the server refuses (blank once trimmed), hides the spinner; a refusal also tells the user. */
    @Test
    public void refusedCommentHidesSpinnerAndTellsUser() throws Exception {
        CommunityTopicDetailNewActivity d = topic("t1");
        d.findViewById(R.id.btn_post).performClick(); // an empty box sends nothing
        // No wait is needed here because nothing was sent, so the spinner must already be hidden.
        assertEquals(View.GONE, d.findViewById(R.id.progressBar).getVisibility());
        ((EditText) d.findViewById(R.id.edit_comment)).setText(" ");
        d.findViewById(R.id.btn_post).performClick();
        // A single space is not an empty box, so a request goes out. The test waits for any toast
        // and then checks its text and that the spinner has hidden again.
        GuideTest.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not post the comment.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.progressBar).getVisibility());
    }
}
