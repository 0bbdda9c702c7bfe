/*
 * Hosts two embedded child activities, a bookmark list and a history list, as tabs in one screen,
 * and shows a delete action in the action bar only when the current tab holds selected entries for
 * the current data type. The public static maps bookmarkData and historyData hold those
 * selections, keyed by data type. They are created empty on a cold start and cleared when the
 * activity finishes. A DeleteDataReceiver is registered between onResume and onPause, and each
 * resume or tab change calls refreshKeys. The embedded activities run under a
 * LocalActivityManager, and this class forwards create, resume, pause and destroy to it.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Activity gives listing of bookmarks and history in tabs view.
 *
 */
public class BookmarkLayoutActivity extends AbstractActivity {
    /**
     * Selected bookmark entries per data type. Being static, the map outlives one instance and is
     * reachable from other classes. It is reset to empty in onCreate when there is no saved state
     * and set to null in onDestroy when finishing.
     */
    public static HashMap<String, ArrayList<HashMap<String, Object>>> bookmarkData = null;
    /**
     * History counterpart of bookmarkData, with the same lifetime rules.
     */
    public static HashMap<String, ArrayList<HashMap<String, Object>>> historyData = null;

    /**
     * This class only resets these counters, to zero in onDestroy when finishing.
     */
    public static int bookmarkCount = 0;
    public static int historyCount = 0;
    public static int selectedTab = 0;

    TabHost tabHost = null;

    /**
     * Records whether the delete action is already on the action bar, so showDelete never adds it
     * twice.
     */
    private boolean showDeleteAction;

    /**
     * Tab tags in creation order, which are also the titles passed to addTab. onDestroy drains
     * this queue to destroy each embedded activity by the id the TabHost gave it.
     */
    private Queue<String> pendingTabIds = new LinkedList<>();
    private LocalActivityManager localActivityManager;

    private ActionBar actionBar;
    private DeleteDataReceiver selectionReceiver;
    private DeleteAction deleteActionListener;

    /**
     * Saved and restored with the instance state. classType picks the map that decides the delete
     * action on restore, and dataType picks the entry inside it.
     */
    ArrayList<HashMap<String, Object>> dataToDelete;
    String classType;
    String dataType;

    /**
     * Adds view for each tab.
     *
     * @param title  - Tab text
     * @param intent - Activity to load when tab is clicked
     */
    private void addTab(String title, Intent intent) {
        // Each tab gets a custom indicator with its title in tabsText. The title also becomes the
        // tab tag, so two tabs with the same title would clash.
        LayoutInflater tabInflater = LayoutInflater.from(tabHost.getContext());
        View tabIndicator = tabInflater.inflate(R.layout.tab_item_underline, null);

        TextView text = (TextView) tabIndicator.findViewById(R.id.tabsText);
        text.setText(title);

        // hide first left divider
        View leftDivider = tabIndicator.findViewById(R.id.leftDivider);
        // The widget has no children only while the first tab is being added, so only the leftmost
        // tab hides its left divider.
        if (tabHost.getTabWidget().getChildCount() == 0) {
            leftDivider.setVisibility(View.INVISIBLE);
        }

        // Intent content makes the TabHost start the activity through the manager given to setup,
        // so setup must run before any addTab.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title)
                .setIndicator(tabIndicator)
                .setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /**
     * Kept from onCreate; it is null on a cold start.
     */
    public Bundle savedState = null;

    /**
     * Every DataUtils.notifyBookmarksChanged call for the fixed key list runs before any
     * DataUtils.notifyHistoryChanged call for the same keys. Keep both lists in step when adding a key.
     */
    final void refreshKeys() {
        // Twelve keys in all, each notice sent with this activity as context.
        DataUtils.notifyBookmarksChanged(this, "KEY_DRUGS");
        DataUtils.notifyBookmarksChanged(this, "KEY_CALCS");
        DataUtils.notifyBookmarksChanged(this, "KEY_NEWS");
        DataUtils.notifyBookmarksChanged(this, "KEY_VIDEOS");
        DataUtils.notifyBookmarksChanged(this, "KEY_GUIDELINES");
        DataUtils.notifyBookmarksChanged(this, "KEY_DISEASE_PORTAL");
        DataUtils.notifyBookmarksChanged(this, "KEY_INDUSTRY_HIGHLIGHT");
        DataUtils.notifyBookmarksChanged(this, "KEY_CONFERENCE_REPORT");
        DataUtils.notifyBookmarksChanged(this, "KEY_DISEASE_FOCUS_REMAKE");
        DataUtils.notifyBookmarksChanged(this, "KEY_DISEASE_FOCUS");
        DataUtils.notifyBookmarksChanged(this, "KEY_MEDICAL_EVENT");
        DataUtils.notifyBookmarksChanged(this, "KEY_GENERAL_NEWS");

        DataUtils.notifyHistoryChanged(this, "KEY_DRUGS");
        DataUtils.notifyHistoryChanged(this, "KEY_CALCS");
        DataUtils.notifyHistoryChanged(this, "KEY_NEWS");
        DataUtils.notifyHistoryChanged(this, "KEY_VIDEOS");
        DataUtils.notifyHistoryChanged(this, "KEY_GUIDELINES");
        DataUtils.notifyHistoryChanged(this, "KEY_DISEASE_PORTAL");
        DataUtils.notifyHistoryChanged(this, "KEY_INDUSTRY_HIGHLIGHT");
        DataUtils.notifyHistoryChanged(this, "KEY_CONFERENCE_REPORT");
        DataUtils.notifyHistoryChanged(this, "KEY_DISEASE_FOCUS_REMAKE");
        DataUtils.notifyHistoryChanged(this, "KEY_DISEASE_FOCUS");
        DataUtils.notifyHistoryChanged(this, "KEY_MEDICAL_EVENT");
        DataUtils.notifyHistoryChanged(this, "KEY_GENERAL_NEWS");
    }

    /**
     * Adds the action only once. While it is shown, repeated calls do nothing, and before onCreate
     * builds the listener, both this method and hideDelete do nothing.
     */
    public final void showDelete() {
        if (deleteActionListener != null) {
            if (!showDeleteAction) {
                actionBar.addAction(deleteActionListener);
                showDeleteAction = true;
            }
        }
    }

    /**
     * Removes the action without checking the flag, so calling it when the action is not shown is
     * expected.
     */
    public final void hideDelete() {
        if (deleteActionListener != null) {
            actionBar.removeAction(deleteActionListener);
            showDeleteAction = false;
        }
    }

    /**
     * Method loads tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedState = savedInstanceState;
        // Only a cold start gets new empty maps. On recreation, onRestoreInstanceState replaces
        // them from the saved bundle.
        if (savedInstanceState == null) {
            bookmarkData = new HashMap<>();
            historyData = new HashMap<>();
        }
        setContentView(R.layout.bookmark_layout);

        showDeleteAction = false;

        // false means the manager is not in single mode. The saved state is forwarded so the child
        // activities can restore theirs.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(savedInstanceState);

        // Both are built before the tabs exist, so showDelete and hideDelete work as soon as tab
        // changes begin.
        selectionReceiver = new DeleteDataReceiver(this);
        deleteActionListener = new DeleteAction(this);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.bookmarks_title);
        actionBar.setHomeAction(new BookmarkBackAction(this));

        // Add the tabs
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(localActivityManager);
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        Intent intent;
        View tab;

        // Add Bookmark tab
        intent = new Intent().setClass(this, BookmarkActivity.class);
        tab = new TextView(this);
        addTab(getString(R.string.bookmarks_bookmark), intent);
        // Must match the tag passed to addTab above, or onDestroy would not find this child.
        pendingTabIds.add(getString(R.string.bookmarks_bookmark));

        // Add History tab
        intent = new Intent().setClass(this, HistoryActivity.class);
        tab = new TextView(this);
        addTab(getString(R.string.bookmarks_history), intent);
        pendingTabIds.add(getString(R.string.bookmarks_history));

        // On every switch, the refresh notices go out first, then the delete action follows the
        // new tab. Tab 0 checks bookmarkData and any other tab checks historyData, and delete is
        // shown only if the list for dataType exists and is non-empty. Example: moving from
        // history with two entries under dataType to bookmarks with no entry for it hides delete.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                refreshKeys();
                if (tabHost.getCurrentTab() == 0) {
                    if (bookmarkData.containsKey(dataType)) {
                        if (bookmarkData.get(dataType).size() != 0) {
                            showDelete();
                        } else {
                            hideDelete();
                        }
                    } else {
                        hideDelete();
                    }
                } else {
                    if (historyData.containsKey(dataType)) {
                        if (historyData.get(dataType).size() != 0) {
                            showDelete();
                        } else {
                            hideDelete();
                        }
                    } else {
                        hideDelete();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clean up
        if (this.isFinishing()) {
            // Static state is cleared only on a real finish, not on a configuration change, so a
            // recreated instance can still read its selections.
            bookmarkCount = 0;
            historyCount = 0;

            bookmarkData = null;
            historyData = null;
        }

        // Each child tab activity and its state is destroyed before the manager itself is.
        while (pendingTabIds.size() != 0) {
            localActivityManager.destroyActivity(pendingTabIds.remove(), true);
        }
        localActivityManager.dispatchDestroy(this.isFinishing());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        localActivityManager.dispatchPause(this.isFinishing());
        // Pairs with the registration in onResume, so each resume and pause registers and
        // unregisters exactly once.
        unregisterReceiver(selectionReceiver);
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // All state sits in one nested bundle written by onSaveInstanceState. Without it nothing
        // is restored and the maps from onCreate stay.
        Bundle restoreState = savedInstanceState.getBundle("bundle");
        if (restoreState != null) {
            classType = restoreState.getString("strClassType");
            dataType = restoreState.getString("strDataType");
            dataToDelete = (ArrayList<HashMap<String, Object>>) restoreState.getSerializable("dataToDelete");
            bookmarkData = (HashMap<String, ArrayList<HashMap<String, Object>>>) restoreState.getSerializable("dataToDelete_Bookmark");
            historyData = (HashMap<String, ArrayList<HashMap<String, Object>>>) restoreState.getSerializable("dataToDelete_History");
            // If the saved tab differs from the current one, this fires the tab listener, which
            // already sees the dataType restored above.
            tabHost.setCurrentTab(restoreState.getInt("TAB_STATE"));

            // Both the list view and activity class names select a map. A missing list for
            // dataType is created empty, which hides delete. Example: classType HistoryActivity
            // with three saved entries shows delete.
            if (BookmarkListView.class.getSimpleName().equals(classType) || BookmarkActivity.class.getSimpleName().equals(classType)) {
                if (bookmarkData.get(dataType) == null) {
                    bookmarkData.put(dataType, new ArrayList<HashMap<String, Object>>());
                }
                if (bookmarkData.get(dataType).size() > 0) {
                    showDelete();
                } else {
                    hideDelete();
                }
            } else if (HistoryListView.class.getSimpleName().equals(classType) || HistoryActivity.class.getSimpleName().equals(classType)) {
                if (historyData.get(dataType) == null) {
                    historyData.put(dataType, new ArrayList<HashMap<String, Object>>());
                }
                if (historyData.get(dataType).size() > 0) {
                    showDelete();
                } else {
                    hideDelete();
                }
            }
            
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        localActivityManager.dispatchResume();
        // Get selected checkboxes status
        final IntentFilter intentFilter = new IntentFilter("com.priratec.mimsconsult.GET_SELECTED_CHECKBOX");
        // Listens only while resumed, for the GET_SELECTED_CHECKBOX broadcast.
        registerReceiver(selectionReceiver, intentFilter);
        refreshKeys();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // SHOW_DELETE_ACTION is written, but onRestoreInstanceState recomputes the action from the
        // maps and does not read it.
        Bundle state = new Bundle();
        state.putInt("TAB_STATE", tabHost.getCurrentTab());
        state.putBoolean("SHOW_DELETE_ACTION", showDeleteAction);
        state.putString("strClassType", classType);
        state.putString("strDataType", dataType);
        state.putSerializable("dataToDelete", dataToDelete);
        state.putSerializable("dataToDelete_Bookmark", bookmarkData);
        state.putSerializable("dataToDelete_History", historyData);
        savedInstanceState.putBundle("bundle", state);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
