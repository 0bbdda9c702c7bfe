/*
 * Checks the bookmark list's rules for several content types: the select-all header, ticking rows,
 * deleting and the tab badges. Each test writes bookmarks straight into the store and then calls
 * open. open logs in, builds the layout, embeds the bookmark tabs and the list for one type, and
 * keeps the layout and tabs in fields for the delete action and badges. The shadowed TabHost from
 * BookmarksHistoryTest places tab indicators in the TabWidget.
 */
package in.mimsconsult.mims.com;

import static in.mimsconsult.mims.com.BookmarksHistoryTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabWidget;

import com.priratec.mimsconsult.*;
import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookmarksHistoryTest.TabHostShadow.class)
public class BookmarksRulesTest {
    /**
     * Both are null until open runs, so a test must call open before using the delete action or
     * badges.
     */
    Activity layout, tabs;
    /**
     * Writes to the bookmark store. Rows saved here before open are listed when the list screen
     * loads.
     */
    ContentCache store = new ContentCache(RuntimeEnvironment.getApplication(), CacheKey.BOOKMARK);

    ListView open(String type) throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        layout = Robolectric.buildActivity(BookmarkLayoutActivity.class).setup().get();
        tabs = embed(BookmarkActivity.class, layout, new Intent());
        return embed(BookmarkListView.class, tabs, new Intent().putExtra("type", type)).findViewById(R.id.listView);
    }

    void click(View v) {
        v.performClick();
        // Runs the looper after each click so posted list and selection updates happen before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Puts one value under the given key and also under "name" and "display_name". For example,
     * row("p_name", "Zocor") maps all three to "Zocor".
     */
    HashMap<String, Object> row(String k, String v) {
        HashMap<String, Object> m = new HashMap<>();
        m.put(k, v);
        m.put("name", v);
        m.put("display_name", v);
        return m;
    }

    @Test
    public void selectAllThenDeleteEmptiesTheList() throws Exception {
        store.saveMedicalEvent(new Event().fromMap(row("event_name", "Cardio")));
        store.saveMedicalEvent(new Event().fromMap(row("event_name", "Renal")));
        ListView list = open("KEY_MEDICAL_EVENT");
        // Two events plus the select-all header make three entries.
        assertEquals(3, list.getCount());
        for (int i = 2; i >= 0; i--) list.getAdapter().getView(i, null, list);
        // Position 0 is the select-all header, so ticking it selects both events for one delete.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ckItem));
        click(action(layout.getWindow().getDecorView(), "DeleteAction"));
        assertEquals(0, list.getCount());
        assertEquals(0, store.getMedicalEvents().size());
    }

    /** Ticks both rows under the header one by one: select-all must end up ticked. */
    void tickingBothRowsTicksSelectAll(ListView list) {
        assertEquals(3, list.getCount());
        CheckBox selectAll = list.getAdapter().getView(0, null, list).findViewById(R.id.ckItem);
        // Positions 1 and 2 are the two rows under the header.
        for (int n = 1; n <= 2; n++) click(list.getAdapter().getView(n, null, list).findViewById(R.id.ckItem));
        assertTrue(selectAll.isChecked());
    }

    @Test
    public void checkingEveryCalculatorChecksSelectAll() throws Exception {
        store.saveCalc(row("name", "BMI"));
        store.saveCalc(row("name", "eGFR"));
        tickingBothRowsTicksSelectAll(open("KEY_CALCS"));
    }

    @Test
    public void conferenceReportsListShowsItsHeader() throws Exception {
        for (String id : new String[] {"1", "2"}) {
            HashMap<String, Object> c = row("Title", "Congress " + id);
            c.put("Id", id);
            c.put("DisplayName", "Congress " + id);
            c.put("ConferenceChannels", new ArrayList<Object>());
            store.savePubConference(c, PubListType.PUB_NEWS_CONFERENCE);
        }
        ListView list = open("KEY_CONFERENCE_REPORT");
        // Two conference reports plus the header make three entries.
        assertEquals(3, list.getCount());
        assertNotNull(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void tickingEveryGuidelineTicksSelectAll() throws Exception {
        store.saveGuideline(row("uuid", "Asthma"));
        store.saveGuideline(row("uuid", "Diabetes"));
        tickingBothRowsTicksSelectAll(open("KEY_GUIDELINES"));
    }

    @Test
    public void deletingTheLastItemLeavesNoHeader() throws Exception {
        store.saveDrug(row("p_name", "Glucophage"));
        store.saveDrug(row("p_name", "Zocor"));
        ListView list = open("KEY_DRUGS");
        assertEquals(3, list.getCount());
        // Starting from header plus two drugs (3), deleting the drug at position 1 leaves one
        // entry and no header. Deleting position 0 then leaves 0.
        for (int n = 1; n >= 0; n--) {
            click(list.getAdapter().getView(n, null, list).findViewById(R.id.ckItem));
            click(action(layout.getWindow().getDecorView(), "DeleteAction"));
            assertEquals(n, list.getCount());
        }
        assertEquals(0, store.getDrugs().size());
    }

    @Test
    public void typeWithNothingStoredShowsEmptyListAndNoBadge() throws Exception {
        store.saveDrug(row("p_name", "Glucophage"));
        // A drug is stored but no calculator, so the calculator list starts empty.
        assertEquals(0, open("KEY_CALCS").getCount());
        // Runs the bookmarks-changed notice for calculators, then idles so the badges refresh
        // before they are read.
        DataUtils.notifyBookmarksChanged(layout, "KEY_CALCS");
        ShadowLooper.idleMainLooper();
        TabWidget widget = tabs.findViewById(android.R.id.tabs);
        // The first tab's badge must be shown and the second tab's hidden.
        assertEquals(View.VISIBLE, badge(widget.getChildTabViewAt(0)).getVisibility());
        assertEquals(View.GONE, badge(widget.getChildTabViewAt(1)).getVisibility());
    }

    /**
     * The badge is the view right after the tab title in the same parent. ViewGroup.getChildAt
     * returns null if the title is the last child.
     */
    static View badge(View tab) {
        View title = tab.findViewById(R.id.tabTitle);
        ViewGroup p = (ViewGroup) title.getParent();
        return p.getChildAt(p.indexOfChild(title) + 1);
    }
}
