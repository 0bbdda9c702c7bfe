package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.DiseasePortalNewActivity;
import com.priratec.mimsconsult.GuidelineReferenceActivity;
import com.priratec.mimsconsult.GuidelinesActivity;
import com.priratec.mimsconsult.SpecialtyActivity;
import com.priratec.mimsconsult.domain.Specialty;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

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
    public void login() throws Exception { TestSession.login(RuntimeEnvironment.getApplication()); }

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
        return a.getHeight() > 0 && pa[1] + a.getHeight() <= pb[1];
    }

    static ListAdapter list(Activity a, int id) { return ((ListView) a.findViewById(id)).getAdapter(); }

    static <T extends Activity> T tap(Activity a, int listId, int position, Class<T> next) throws Exception {
        ListView l = a.findViewById(listId);
        shadowOf(l).populateItems();
        l.performItemClick(l.getChildAt(position), position, position);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(next, i).setup().get();
    }

    static DiseasePortalNewActivity portal() throws Exception {
        SpecialtyActivity s = Robolectric.buildActivity(SpecialtyActivity.class).setup().get();
        await(() -> list(s, R.id.specialty_list) != null);
        assertEquals(2, list(s, R.id.specialty_list).getCount());
        Activity d = tap(s, R.id.specialty_list, 0, com.priratec.mimsconsult.DiseaseResourceListBySpecialtyActivity.class);
        await(() -> list(d, R.id.diseaseresource_list) != null);
        assertEquals(2, list(d, R.id.diseaseresource_list).getCount());
        Activity p = tap(d, R.id.diseaseresource_list, 0, DiseasePortalNewActivity.class);
        await(() -> list(p, R.id.list_view) != null && list(p, R.id.list_view).getCount() == 6);
        return (DiseasePortalNewActivity) p;
    }

    @Test
    public void specialtyDiseasePortal() throws Exception {
        DiseasePortalNewActivity p = portal();
        ShadowLooper.idleMainLooper();
        assertTrue("title bar, then the disease, then its sections", above(p.findViewById(R.id.actionbar), p.findViewById(R.id.tvTitle))
                && above(p.findViewById(R.id.tvTitle), p.findViewById(R.id.list_view)));
        ListAdapter a = list(p, R.id.list_view);
        String[] want = {"Overview", "Diagnosis", "Treatment", null, null, "Brand Resources"};
        for (int i = 0; i < want.length; i++) if (want[i] != null) assertEquals(want[i], a.getItem(i));
    }

    @Test
    public void guidelineReference() throws Exception {
        DiseasePortalNewActivity p = portal();
        GuidelineReferenceActivity g = tap(p, R.id.list_view, 4, GuidelineReferenceActivity.class);
        WebView w = g.findViewById(R.id.webview);
        await(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("Hypertension in adults"));
    }

    @Test
    public void unknownDiseaseShowsNoSections() throws Exception {
        HashMap<String, Object> m = new HashMap<>();
        m.put("DisplayName", "Unknown"); m.put("TreatmentGuidelineName", "Unknown"); m.put("SafeUrl", "no-such-disease");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiseasePortalNewActivity.class)
                .putExtra("disease_resource", new Specialty().fromMap(m)).putExtra("specialty_safe_url", "cardiology");
        Activity p = Robolectric.buildActivity(DiseasePortalNewActivity.class, i).setup().get();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(list(p, R.id.list_view));
    }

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
        assertTrue(new File(a.getFilesDir(), "mimsmobile/India/Hypertension 2023/page2.png").isFile());
    }

    @Test
    public void failedGuidelineDownloadShowsError() throws Exception {
        GuidelinesActivity a = guideline("gl-dm-2022", "Diabetes 2022");
        await(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d != null && !(d instanceof ProgressDialog); });
        assertNull(((ViewPager) a.findViewById(R.id.pager)).getAdapter());
    }
}
