/*
 * Tests of several rules: a denied camera permission, the community topic and comment flows, and
 * the in-app web page. The @Before method logs in with the shared application context. list()
 * opens the community list, keeps it in a field so tests can read the intents it starts, and waits
 * for its rows. firstComment reopens a topic screen from a saved intent and lays it out to reach a
 * comment row. The web page tests build DisplayWebPageActivity and drive its WebView client,
 * download listener and cookies directly.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.priratec.mimsconsult.DisplayWebPageActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.ScannerZxingActivity;
import com.priratec.mimsconsult.community.CommunityTopicDetailNewActivity;
import com.priratec.mimsconsult.community.task.GetTopicListTask;
import com.priratec.mimsconsult.home.CommunityListActivity;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerCommunityRulesTest {
    /**
     * This is the application context that is shared for login, preferences and building intents
     * in every test.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This is set by list() so tests can read the activities the list started via shadowOf(list).
     */
    CommunityListActivity list;

    @Before
    public void login() throws Exception {
        TestSession.login(ctx);
    }

    CommunityListActivity list() throws Exception {
        list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        // This holds until CommunityTest.rows accepts the recyclerView with 2 as its count, before
        // any test taps a row.
        CommunityTest.rows(list, R.id.recyclerView, 2);
        return list;
    }

    @Test
    public void deniedCameraOpensNoScanner() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same lookup is made before the permission result and again after it. The assertion
        // relies on the later call returning null.
        AcctTest.next(ScannerZxingActivity.class);
        // The request code is 1, with CAMERA reported as denied.
        m.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(AcctTest.next(ScannerZxingActivity.class));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        ((RecyclerView) list().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // This is the intent started by tapping row 1 of the topic list. It is reused below to
        // reopen the same topic.
        Intent i = shadowOf(list).getNextStartedActivity();
        CommunityTopicDetailNewActivity d = Robolectric.buildActivity(CommunityTopicDetailNewActivity.class, i).setup().get();
        CommunityTest.rows(d, R.id.recycler_view, 1);
        d.findViewById(R.id.btn_post).performClick();
        // A real one-second sleep lets background work finish. Idling the main looper then runs
        // whatever it posted before the checks.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Pressing post with an empty comment must not start another topic detail screen.
        assertNull(AcctTest.next(CommunityTopicDetailNewActivity.class));
        // The topic, opened again from the same intent, must still pass the one-row check, so no
        // empty comment was added.
        CommunityTest.rows(Robolectric.buildActivity(CommunityTopicDetailNewActivity.class, i).setup().get(), R.id.recycler_view, 1);
    }

    /** The first comment's row on the topic screen that i opens (comments that other tests post come after it). */
    View firstComment(Intent i) throws Exception {
        RecyclerView l = Robolectric.buildActivity(CommunityTopicDetailNewActivity.class, i).setup().get().findViewById(R.id.recycler_view);
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() > 1);
        l.measure(0, 0);
        // The tall 8000-pixel layout makes the RecyclerView bind enough children for position 1 to
        // exist.
        l.layout(0, 0, 480, 8000);
        return l.getChildAt(1);
    }

    @Test
    public void likedCommentShowsUnlikeWhenItsTopicOpensAgain() throws Exception {
        ((RecyclerView) list().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        View comment = firstComment(i);
        comment.findViewById(R.id.tv_like).performClick();
        // The label first turns to "Unlike" on the screen where it was tapped. A freshly built
        // screen for the same topic must show it too, so the state survives reopening.
        GuideTest.await(() -> CommunityTest.text(comment, R.id.tv_like).equals("Unlike"));
        assertEquals("Unlike", CommunityTest.text(firstComment(i), R.id.tv_like));
    }

    @Test
    public void pagePastLastTopicAddsNothing() throws Exception {
        // The first adapter is kept by reference, because the wait below compares identity to see
        // the task install a new adapter.
        RecyclerView.Adapter first = ((RecyclerView) list().findViewById(R.id.recyclerView)).getAdapter();
        UserCredentials c = new SessionPreferences(ctx).getUserProfile();
        // This runs the list's own task for the recommended topics, with the stored email, token
        // and claimed identifier followed by the fixed arguments "RECOMMENDED", "20" and "2".
        new GetTopicListTask(list, ApiAction.GET_RECOMMENDED_TOPIC).execute(new String[]{c.email, c.token, c.claimedIdentifier, "RECOMMENDED", "20", "2"});
        RecyclerView l = list.findViewById(R.id.recyclerView);
        AcctTest.await(() -> l.getAdapter() != first);
        // After the adapter is replaced, the list must still hold 2 items, so the extra page added
        // none.
        assertEquals(2, l.getAdapter().getItemCount());
    }

    @Test
    public void otherLinkOnProfilePageStaysWithReferer() {
        Intent i = new Intent(ctx, DisplayWebPageActivity.class).putExtra("TITLE", "")
                .putExtra("page_url", "https://mobile.sso.medref.example/managecustomprofile?email=" + TestSession.EMAIL);
        DisplayWebPageActivity web = Robolectric.buildActivity(DisplayWebPageActivity.class, i).setup().get();
        WebView v = web.findViewById(R.id.webpage);
        // Returning true means the client handled the load itself: it loaded the URL in the same
        // WebView with a Referer header, and the activity keeps running.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://mobile.sso.medref.example/terms"));
        assertEquals("https://mobile.sso.medref.example/terms", shadowOf(v).getLastLoadedUrl());
        assertEquals("https://www.medref.example", shadowOf(v).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(web.isFinishing());
    }

    /** A PDF link tapped before storage may be written asks for the permission and enqueues no download yet. */
    @Test
    public void pdfBeforeStoragePermissionDownloadsNothing() {
        String pdf = "https://pub.medref.example/files/amlodipine-dosing.pdf";
        DisplayWebPageActivity web = Robolectric.buildActivity(DisplayWebPageActivity.class, new Intent().putExtra("TITLE", "").putExtra("page_url", pdf)).setup().get();
        // This simulates the WebView starting a PDF download with a content length of 1000,
        // without any storage permission granted.
        shadowOf((WebView) web.findViewById(R.id.webpage)).getDownloadListener().onDownloadStart(pdf, "", null, "application/pdf", 1000);
        assertNotNull(shadowOf(web).getLastRequestedPermission());
        // The DownloadManager must have received no request, while a permission request was made.
        assertEquals(0, shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** The profile page keeps the cookies stored for other sites and hands its own to the community site. */
    @Test
    public void profilePageKeepsCookies() {
        // Two cookies are seeded first. After onPageFinished, the one for the other site must be
        // unchanged, and the community site must carry the sign-in page's JSESSIONID value.
        CookieManager.getInstance().setCookie("https://mobile.sso.medref.example", "JSESSIONID=sso1");
        CookieManager.getInstance().setCookie("https://api.pelvalia.com/resources/login/clinicstaff", "staff=nurse");
        String page = "https://mobile.sso.medref.example/managecustomprofile?email=" + TestSession.EMAIL;
        DisplayWebPageActivity web = Robolectric.buildActivity(DisplayWebPageActivity.class, new Intent().putExtra("TITLE", "").putExtra("page_url", page)).setup().get();
        WebView v = web.findViewById(R.id.webpage);
        shadowOf(v).getWebViewClient().onPageFinished(v, page);
        assertEquals("staff=nurse", CookieManager.getInstance().getCookie("https://api.pelvalia.com/resources/login/clinicstaff"));
        assertEquals("JSESSIONID=sso1", CookieManager.getInstance().getCookie("https://community.medref.example/topics"));
    }
}
