/*
 * Drives the home screen and the highlight detail screen under Robolectric. The tests check that a
 * home highlight opens its detail page, that paging the detail asks for a new banner, that the
 * blocked-notification dialog survives pause and resume, and that an unfilled home banner gives
 * its room back. find and shows walk the view tree depth first. openHighlight logs in, scrolls the
 * feed, taps the highlight card and builds the detail activity from the intent that tap started.
 * quiet and Host.settle run the main looper so background replies reach the views before
 * assertions read them.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priratec.mimsconsult.AppConstants;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.home.SuperHighlightDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailTest {
    static final String TITLE = "Monsoon brings spike in dengue cases";

    /** First TextView under v showing text. */
    static View find(View v, String text) {
        // contentEquals compares the characters of the shown CharSequence, so styled text matches
        // too, but a partial match does not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth first: the first match in child order wins and ends the search.
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Whether a web view under v has loaded a page containing text. */
    static boolean shows(View v, String text) {
        // Only data passed to loadDataWithBaseURL counts, and only the last such call; a page
        // loaded by URL is not seen here.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for the requests of detail screen d to be answered, pages it to page and says whether that asked for a new banner. */
    static boolean pagingRequestsABanner(Activity d, int page) throws Exception {
        // Settling first means a banner swapped in by an earlier reply is not taken for one caused
        // by paging.
        quiet();
        ViewGroup slot = d.findViewById(R.id.ads_layout);
        View banner = slot.getChildAt(0);
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(page);
        // Compares identity, not equality: true only if paging put a different view at the slot's
        // first position.
        return slot.getChildAt(0) != banner;
    }

    /** Waits until no request is running and no reply waits for the main thread. */
    static void quiet() throws Exception {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        GuideTest.await(() -> {
            // Runs posted main-thread work on each check, so finished background results are
            // delivered before idleness is judged.
            ShadowLooper.idleMainLooper();
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(android.os.Looper.getMainLooper()).isIdle();
        });
    }

    /** Taps the home feed's highlight and builds its detail screen. */
    static SuperHighlightDetailActivity openHighlight() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView feed = main.findViewById(R.id.recyclerView);
        Host.settle(20000, () -> { feed.scrollBy(0, 100); return find(feed, TITLE) != null; }); // scroll past the header as a user would
        View card = find(main.getWindow().getDecorView(), TITLE);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        Intent i;
        // Drains the queue of started intents, skipping any for other activities, until it reaches
        // the detail's intent or the queue ends; a null there fails the assertion below.
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !SuperHighlightDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        assertNotNull("detail opened", i);
        return Robolectric.buildActivity(SuperHighlightDetailActivity.class, i).setup().get();
    }

    @Test
    public void homeHighlightOpensItsDetail() throws Exception {
        SuperHighlightDetailActivity d = openHighlight();
        // settle gives up without error after 20 seconds, so the assertion below is what reports a
        // page that never loaded.
        Host.settle(20000, () -> shows(d.getWindow().getDecorView(), TITLE));
        assertTrue(shows(d.getWindow().getDecorView(), TITLE));
    }

    /** Paging on from the highlight asks for the banner of the article paged to. */
    @Test
    public void highlightDetailRequestsTheBannerOfTheArticlePagedTo() throws Exception {
        SuperHighlightDetailActivity d = openHighlight();
        // Pages one past the current item, for example from item 3 to item 4.
        assertTrue(pagingRequestsABanner(d, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem() + 1));
    }

    @Test
    public void mainScreenStillShowsBlockedNotificationDialogAfterPauseAndResume() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // Pauses and then resumes before the broadcast, so the receiver must still be registered
        // once the screen comes back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(AppConstants.notificationBlockedAction));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so idling it lets
        // the dialog appear.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialog shown", dialog);
        assertEquals("Please turn on the notification in App Setting.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void homeRequestsItsBannerAndFreesItsRoomWhenUnfilled() throws Exception {
        // Makes Robolectric reject starts of activities not declared in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSession.login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup slot = main.findViewById(R.id.ads_layout);
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.main_layout).getLayoutParams();
        PublisherAdView banner = (PublisherAdView) slot.getChildAt(0);
        assertEquals("/YOUR_DFP_NETWORK_CODE/CIMS_FP_Mobile_Ads", banner.getAdUnitId());
        // While the banner is pending, the content keeps a bottom margin to leave room for it.
        assertTrue(content.bottomMargin > 0);
        // The ad library can't fill it here; it answers as it does then: the content takes back the banner's room and the slot stays hidden.
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(0, content.bottomMargin);
        assertEquals(View.GONE, slot.getVisibility());
    }
}
