/*
 * Checks that browser links reach the right screen. Each test builds a VIEW intent for a link,
 * confirms that the package manager resolves it to exactly one activity, AppIndexingActivity, and
 * builds that activity with the intent. The screen it then starts is inspected for an article
 * headline or a list of drugs, or must be absent. open is the shared entry point, and shows and
 * articleLinkOpens add the article checks on top of it.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.priratec.mimsconsult.AppIndexingActivity;
import com.priratec.mimsconsult.DrugSearchAppIndexingActivity;
import com.priratec.mimsconsult.home.ClinicalNews_AppIndexActivity;
import com.priratec.mimsconsult.home.GeneralNews_AppIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Links tapped in a browser: a VIEW intent that the manifest resolves, then the screen AppIndexingActivity opens for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest {
    /** Resolves the link as the system does, starts what it resolves to, follows what that opens; returns the last screen. */
    static Activity open(String link) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSession.login(RuntimeEnvironment.getApplication());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // queryIntentActivities matches the link against the manifest's intent filters, so the
        // first two assertions check that the scheme, host and path are declared for exactly that
        // one activity. The link itself is the failure message.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(link, 1, found.size());
        assertEquals(AppIndexingActivity.class.getName(), found.get(0).activityInfo.name);
        // Setting the class name makes the intent explicit, as the system's resolution would,
        // before the activity is built with it.
        view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Robolectric.buildActivity(AppIndexingActivity.class, view).setup();
        // For a link that leads nowhere, the channel-without-country test expects null here.
        return Host.follow();
    }

    /** Lays out the screen's list and tells whether its article page shows text. */
    static boolean shows(Activity a, String text) {
        RecyclerView l = a.findViewById(R.id.recyclerView);
        l.measure(0, 0);
        // A 480 by 4000 layout gives the RecyclerView its child views so that HomeDetailTest.shows
        // has rows to search.
        l.layout(0, 0, 480, 4000);
        return HomeDetailTest.shows(l, text);
    }

    /** Opens the link; the screen it lands on is of this type and its article page shows the headline. */
    static void articleLinkOpens(String link, Class<? extends Activity> screen, String headline) throws Exception {
        Activity a = open(link);
        assertTrue(screen.isInstance(a));
        // Host.settle polls for up to 20 seconds. The assertion after it is what fails the test if
        // the headline never shows.
        Host.settle(20000, () -> shows(a, headline));
        assertTrue(shows(a, headline));
    }

    @Test
    public void generalNewsLinkOpensTheArticle() throws Exception {
        articleLinkOpens("https://today.priratec.com/topic/1004", GeneralNews_AppIndexActivity.class, "Heat-wave advisory issued for northern states");
    }

    @Test
    public void generalNewsLinkWithChannelButNoCountryOpensNothing() throws Exception {
        // A channel parameter without a country must end with no screen opened at all.
        assertNull(open("https://today.priratec.com/topic/1004?channel=health"));
    }

    @Test
    public void clinicalNewsLinkOpensTheArticle() throws Exception {
        articleLinkOpens("https://specialty.priratec.com/topic/2004", ClinicalNews_AppIndexActivity.class, "Once-weekly insulin compared with daily glargine");
    }

    @Test
    public void drugSearchLinkListsTheDrugs() throws Exception {
        Activity a = open("https://in.consultapp.medref.example/india/drug/search?q=amox");
        assertTrue(a instanceof DrugSearchAppIndexingActivity);
        ListView list = a.findViewById(R.id.list_view);
        // Waits until the list is visible and holds three drugs, not counting the footer.
        DrugSearchTest.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 3);
        List<String> names = new ArrayList<String>();
        // Each row's view is built straight from the adapter, and the first string Host.texts
        // gathers from it is taken as the drug name, so the expected list also fixes the server's
        // order.
        for (int i = 0; i < 3; i++) names.add(Host.texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()).get(0));
        assertEquals(java.util.Arrays.asList("Amoxil", "Augmentin", "Amoxicillin"), names);
    }
}
