/*
 * Tests the bookmarks and history screens: a drug bookmarked from search is listed, opened and
 * deleted, news history survives a refresh, and the screen survives a recreate. Robolectric's
 * TabHost starts no tab content and places indicators differently from a device. So the test swaps
 * in a TabHost shadow and builds each tab's activity itself with embed, nesting the layout, tab
 * and list activities. The action, embed and drugs helpers are reused by BookmarksRulesTest
 * through a static import.
 */
package in.mimsconsult.mims.com;

import static in.mimsconsult.mims.com.DrugSearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.priratec.mimsconsult.*;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;
import com.priratec.mimsconsult.utils.OverlaySearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.*;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookmarksHistoryTest.TabHostShadow.class)
public class BookmarksHistoryTest {
    /** Robolectric's TabHost puts tab indicators on the host; a device puts them in the TabWidget, where the badges look. */
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowTabHost {
        /**
         * The TabHost this shadow stands in for, injected by Robolectric.
         */
        @RealObject TabHost host;

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            // Reads the indicator view from the shadow of the spec just added.
            View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
            // The indicator is removed from the host first, because a view that still has a parent
            // cannot be added to another.
            if (indicator != null) { host.removeView(indicator); getTabWidget().addView(indicator); }
        }
    }

    /** The action-bar button whose action is of the named class. */
    static View action(View v, String name) {
        // Depth-first search on the simple class name of each view's tag. Returns null if no view
        // in the tree matches.
        if (v.getTag() != null && v.getTag().getClass().getSimpleName().equals(name)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = action(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    /** Robolectric's TabHost starts no tab content, so the test embeds each tab's activity under its parent. */
    static Activity embed(Class<? extends Activity> c, Activity parent, Intent i) {
        org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i);
        // The parent is set before setup so the embedded activity's lifecycle callbacks already
        // see it.
        shadowOf(ctl.get()).setParent(parent);
        return ctl.setup().get();
    }

    static ListView drugs(Activity layout, Class<? extends Activity> tab, Class<? extends Activity> list) {
        // Three levels: the layout holds the tab activity, which holds the list activity opened
        // for the KEY_DRUGS type.
        return embed(list, embed(tab, layout, new Intent()), new Intent().putExtra("type", "KEY_DRUGS")).findViewById(R.id.listView);
    }

    @Test
    public void bookmarkedMonographListedOpenedIntoHistoryThenDeleted() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        DrugSearchActivity search = Robolectric.buildActivity(DrugSearchActivity.class).setup().get();
        ListView results = search.findViewById(R.id.list_view);
        OverlaySearchBar bar = search.findViewById(R.id.overlaySearchBar);
        bar.searchInput.setText("glucophage");
        // An ArrayAdapter on the result list marks the typed query as handled before search is
        // pressed.
        waitFor(() -> results.getAdapter() instanceof android.widget.ArrayAdapter);
        bar.searchButton.performClick();
        // Results are ready once the list is visible, no longer on the ArrayAdapter, and shows
        // exactly one row besides its footers.
        waitFor(() -> results.getVisibility() == View.VISIBLE && !(results.getAdapter() instanceof android.widget.ArrayAdapter) && results.getCount() - results.getFooterViewsCount() == 1);
        results.performItemClick(null, 0, 0);
        // The monograph is built from the intent the search screen started when its row was
        // clicked.
        Activity mono = Robolectric.buildActivity(MonographActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        action(mono.getWindow().getDecorView(), "BookmarkToggleAction").performClick();

        Activity layout = Robolectric.buildActivity(BookmarkLayoutActivity.class).setup().get();
        ListView bookmarks = drugs(layout, BookmarkActivity.class, BookmarkListView.class);
        assertEquals(1, bookmarks.getCount());
        bookmarks.performItemClick(null, 0, 0);
        assertEquals(MonographActivity.class.getName(), shadowOf((Activity) bookmarks.getContext()).getNextStartedActivity().getComponent().getClassName());
        // The history list also holds one drug.
        assertEquals(1, drugs(layout, HistoryActivity.class, HistoryListView.class).getCount());

        // Ticks the first row's checkbox through a view taken straight from the adapter. Idling
        // the looper lets the selection reach the delete action.
        bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.ckItem).performClick();
        ShadowLooper.idleMainLooper();
        action(layout.getWindow().getDecorView(), "DeleteAction").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, bookmarks.getCount());
        // Deleting the bookmark empties the bookmark store but leaves the history entry in place.
        assertEquals(0, new ContentCache(layout, CacheKey.BOOKMARK).getDrugs().size());
        assertEquals(1, new ContentCache(layout, CacheKey.HISTORY).getDrugs().size());
    }

    @Test
    public void clinicalNewsOpenedFromHistoryKeepsTheHistoryListOnRefresh() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        ContentCache history = new ContentCache(RuntimeEnvironment.getApplication(), CacheKey.HISTORY);
        // Two news topics in channel 201 are written into history directly under the NEWS_CME
        // section.
        for (String id : new String[] {"2001", "2002"}) {
            HashMap<String, Object> channel = new HashMap<>(), row = new HashMap<>();
            channel.put("MIMSChannelId", "201");
            row.put("Id", id); row.put("Title", "Topic " + id); row.put("HeadlineBait", "Topic " + id);
            row.put("PriorityMIMSChannelTopicMapping", channel);
            history.saveNews(row, NewsSectionType.NEWS_CME);
        }
        Activity layout = Robolectric.buildActivity(BookmarkLayoutActivity.class).setup().get();
        ListView news = embed(HistoryListView.class, embed(HistoryActivity.class, layout, new Intent()), new Intent().putExtra("type", "KEY_NEWS")).findViewById(R.id.listView);
        assertEquals(3, news.getCount()); // the select-all header and the two rows
        // Position 1 is the first topic, just below the select-all header.
        news.performItemClick(null, 1, 1);
        assertEquals(ClinicalNewsDetailActivity.class.getName(), shadowOf((Activity) news.getContext()).getNextStartedActivity().getComponent().getClassName());
        // Sends the history-changed notice for news and runs the looper so the list refreshes
        // before it is counted again.
        DataUtils.notifyHistoryChanged(layout, "KEY_NEWS");
        ShadowLooper.idleMainLooper();
        assertEquals(3, news.getCount());
    }

    @Test
    public void bookmarksScreenSurvivesRotationBeforeAnySelection() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // recreate() destroys and rebuilds the activity as a configuration change would, before
        // any tab or row has been selected.
        Activity layout = Robolectric.buildActivity(BookmarkLayoutActivity.class).setup().recreate().get();
        assertEquals(2, ((TabHost) layout.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
    }
}
