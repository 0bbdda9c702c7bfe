/*
 * Shows the user's history as tabs, one per enabled content module, each hosting an embedded
 * HistoryListView activity that is told which module to list through a key such as "KEY_DRUGS".
 * onCreate builds a LocalActivityManager and the broadcast receiver, then calls initTabs, which
 * reads per-module counts from a history ContentCache and adds the tabs with those counts as
 * badges. One key string serves as the tab tag, the "type" extra, the tabTags entry and the lookup
 * key into BookmarkLayoutActivity.historyData, and refreshTabBadge maps it back to a module to
 * update one badge. The receiver is registered in onResume and unregistered in onPause, and the
 * manager passes this activity's pause, resume and destroy on to the embedded activities. The
 * selected tab index is carried across recreation in BookmarkLayoutActivity.historyCount.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;
import com.readystatesoftware.BadgeView_Bookmark;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * dataStore, enabledTabs, the per-module badge views, addTab, setBadgeCount, setupTabs and
 * callPhone are inherited, since none is declared here.
 */
public class HistoryActivity extends BaseBookmarkHistory {
	/**
	 * Holds the embedded per-tab activities. It is created in onCreate before initTabs because
	 * tabHost.setup needs it, and it is forwarded each lifecycle call.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Tags of the tabs that initTabs added, in the order they were added; onDestroy empties it.
	 */
	private Queue<String> tabTags = new LinkedList<String>();
	// Broadcast Receiver
	private HistoryBroadcastReceiver receiver;

	/**
	 * Assigned in initTabs from the layout's android.R.id.tabhost; refreshTabBadge and the tab
	 * listener read it, so neither may run before initTabs.
	 */
	TabHost tabHost;
	/**
	 * Number of history entries per module, each the size of the matching ContentCache list.
	 * initTabs sets them all, and refreshTabBadge updates them one at a time before showing them
	 * as badge counts.
	 */
	int drugCount, calcCount, newsCount, guidelineCount, diseasePortalCount, industryHighlightCount, conferenceReportCount, diseaseFocusCount, multimediaCount, medicalEventCount, generalNewsCount;

	// Reloads the history count of the given module and refreshes its tab badge
	static void refreshTabBadge(HistoryActivity activity, String key) {
		// Each branch follows one pattern: recount the module from dataStore, find its position in
		// enabledTabs and, if the module has a tab, set its badge. The tab index is taken to equal
		// the position in enabledTabs, which holds while initTabs adds one tab per enabled type in
		// list order. Example: with enabledTabs [DRUG, NEWS, CALC] and key "KEY_CALCS", calcCount
		// is reloaded, index is 2 and calcBadge shows the new count. A key that matches no branch
		// changes nothing, and the key must not be null because equals is called on it.
		if (key.equals("KEY_DRUGS")) {
			activity.drugCount = activity.dataStore.getDrugs().size();
			int index = activity.enabledTabs.indexOf(ContentType.DRUG);
			// indexOf gives -1 when the module is not enabled. The count is still refreshed, but
			// no badge is touched because no tab exists for it.
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.drugBadge;
				int count = activity.drugCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_CALCS")) {
			activity.calcCount = activity.dataStore.getCalcs().size();
			int index = activity.enabledTabs.indexOf(ContentType.CALC);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.calcBadge;
				int count = activity.calcCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_NEWS")) {
			activity.newsCount = activity.dataStore.getNewsItems(NewsSectionType.NEWS_CME).size();
			int index = activity.enabledTabs.indexOf(ContentType.NEWS);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.newsBadge;
				int count = activity.newsCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_GUIDELINES")) {
			activity.guidelineCount = activity.dataStore.getGuidelines().size();
			int index = activity.enabledTabs.indexOf(ContentType.GUIDELINE);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.guidelineBadge;
				int count = activity.guidelineCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_DISEASE_PORTAL")) {
			activity.diseasePortalCount = activity.dataStore.getDiseasePortals().size();
			int index = activity.enabledTabs.indexOf(ContentType.DISEASE_PORTAL);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.diseasePortalBadge;
				int count = activity.diseasePortalCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_INDUSTRY_HIGHLIGHT")) {
			activity.industryHighlightCount = activity.dataStore.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT).size();
			int index = activity.enabledTabs.indexOf(ContentType.INDUSTRY_HIGHLIGHT);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.industryHighlightBadge;
				int count = activity.industryHighlightCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_CONFERENCE_REPORT")) {
			activity.conferenceReportCount = activity.dataStore.getConferences().size();
			int index = activity.enabledTabs.indexOf(ContentType.CONFERENCE_REPORT);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.conferenceBadge;
				int count = activity.conferenceReportCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_DISEASE_FOCUS_REMAKE")) {
			activity.diseaseFocusCount = activity.dataStore.getDiseaseFocusRows().size();
			int index = activity.enabledTabs.indexOf(ContentType.DISEASE_FOCUS);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.diseaseFocusBadge;
				int count = activity.diseaseFocusCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_DISEASE_FOCUS")) {
			activity.multimediaCount = activity.dataStore.getMultimediaRows().size();
			int index = activity.enabledTabs.indexOf(ContentType.MULTIMEDIA);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.multimediaBadge;
				int count = activity.multimediaCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_MEDICAL_EVENT")) {
			activity.medicalEventCount = activity.dataStore.getMedicalEvents().size();
			int index = activity.enabledTabs.indexOf(ContentType.MEDICAL_EVENTS);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.medicalEventBadge;
				int count = activity.medicalEventCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		} else if (key.equals("KEY_GENERAL_NEWS")) {
			activity.generalNewsCount = activity.dataStore.getNewsItems(NewsSectionType.GENERAL_NEWS).size();
			int index = activity.enabledTabs.indexOf(ContentType.GENERAL_NEWS);
			if (index != -1) {
				View tabView = activity.tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				BadgeView_Bookmark badge = activity.generalNewsBadge;
				int count = activity.generalNewsCount;
				tabView.getContext();
				activity.setBadgeCount(badge, count);
			}
		}
	}
	
	/**
	 * Builds every tab. setupTabs is called before enabledTabs is read, and dataStore is assigned
	 * here, which refreshTabBadge later depends on.
	 */
	private void initTabs() {
		// Get content cache and enabled tabs
		setupTabs();
		// Opened with CacheKey.HISTORY, so all counts here and in refreshTabBadge come from
		// history.
		dataStore = new ContentCache(getApplicationContext(), CacheKey.HISTORY);
		
		drugCount = dataStore.getDrugs().size();
		calcCount = dataStore.getCalcs().size();
		newsCount = dataStore.getNewsItems(NewsSectionType.NEWS_CME).size();
		guidelineCount = dataStore.getGuidelines().size();
		diseasePortalCount = dataStore.getDiseasePortals().size();
		diseaseFocusCount = dataStore.getDiseaseFocusRows().size();
		industryHighlightCount = dataStore.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT).size();
		conferenceReportCount = dataStore.getConferences().size();
		multimediaCount = dataStore.getMultimediaRows().size();
		medicalEventCount = dataStore.getMedicalEvents().size();
		generalNewsCount = dataStore.getNewsItems(NewsSectionType.GENERAL_NEWS).size();
		
		// Setup tabhost and its contents
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost needs this form of setup, with a LocalActivityManager, when a tab's content is
		// an activity intent.
		tabHost.setup(localActivityManager);
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		// Tabs are added in enabledTabs order, and that order is what lets refreshTabBadge and
		// onTabChanged convert between a module and a tab index.
		for (int i = 0; i < enabledTabs.size(); i++) {			
			if (enabledTabs.get(i).equals(ContentType.DRUG)) {
				// Each tab starts HistoryListView with the module key as its "type" extra.
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_DRUGS");
				TextView textView = new TextView(this);
				// The label, the tab tag and the "type" extra are the same key. refreshTabBadge
				// and onDestroy find the tab again by that key.
				addTab("KEY_DRUGS", drugCount, intent, tabHost, "KEY_DRUGS");
				// Remembers each tab tag in insertion order so onDestroy can destroy exactly the
				// embedded activities created here.
				tabTags.add("KEY_DRUGS");
			} else if (enabledTabs.get(i).equals(ContentType.CALC)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_CALCS");
				TextView textView = new TextView(this);
				addTab("KEY_CALCS", calcCount, intent, tabHost, "KEY_CALCS");
				tabTags.add("KEY_CALCS");
			} else if (enabledTabs.get(i).equals(ContentType.NEWS)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_NEWS");
				TextView textView = new TextView(this);
				addTab("KEY_NEWS", newsCount, intent, tabHost, "KEY_NEWS");
				tabTags.add("KEY_NEWS");
			} else if (enabledTabs.get(i).equals(ContentType.GUIDELINE)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_GUIDELINES");
				TextView textView = new TextView(this);
				addTab("KEY_GUIDELINES", guidelineCount, intent, tabHost, "KEY_GUIDELINES");
				tabTags.add("KEY_GUIDELINES");
			} else if (enabledTabs.get(i).equals(ContentType.DISEASE_PORTAL)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_DISEASE_PORTAL");
				TextView textView = new TextView(this);
				addTab("KEY_DISEASE_PORTAL", diseasePortalCount, intent, tabHost, "KEY_DISEASE_PORTAL");
				tabTags.add("KEY_DISEASE_PORTAL");
			} else if (enabledTabs.get(i).equals(ContentType.INDUSTRY_HIGHLIGHT)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_INDUSTRY_HIGHLIGHT");
				TextView textView = new TextView(this);
				addTab("KEY_INDUSTRY_HIGHLIGHT", industryHighlightCount, intent, tabHost, "KEY_INDUSTRY_HIGHLIGHT");
				tabTags.add("KEY_INDUSTRY_HIGHLIGHT");
			} else if (enabledTabs.get(i).equals(ContentType.CONFERENCE_REPORT)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_CONFERENCE_REPORT");
				TextView textView = new TextView(this);
				addTab("KEY_CONFERENCE_REPORT", conferenceReportCount, intent, tabHost, "KEY_CONFERENCE_REPORT");
				tabTags.add("KEY_CONFERENCE_REPORT");
			} else if (enabledTabs.get(i).equals(ContentType.DISEASE_FOCUS)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_DISEASE_FOCUS_REMAKE");
				TextView textView = new TextView(this);
				addTab("KEY_DISEASE_FOCUS_REMAKE", diseaseFocusCount, intent, tabHost, "KEY_DISEASE_FOCUS_REMAKE");
				tabTags.add("KEY_DISEASE_FOCUS_REMAKE");
			} else if (enabledTabs.get(i).equals(ContentType.MULTIMEDIA)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_DISEASE_FOCUS");
				TextView textView = new TextView(this);
				addTab("KEY_DISEASE_FOCUS", multimediaCount, intent, tabHost, "KEY_DISEASE_FOCUS");
				tabTags.add("KEY_DISEASE_FOCUS");
			} else if (enabledTabs.get(i).equals(ContentType.MEDICAL_EVENTS)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_MEDICAL_EVENT");
				TextView textView = new TextView(this);
				addTab("KEY_MEDICAL_EVENT", medicalEventCount, intent, tabHost, "KEY_MEDICAL_EVENT");
				tabTags.add("KEY_MEDICAL_EVENT");
			} else if (enabledTabs.get(i).equals(ContentType.GENERAL_NEWS)) {
				Intent intent = new Intent().setClass(this, HistoryListView.class);
				intent.putExtra("type", "KEY_GENERAL_NEWS");
				TextView textView = new TextView(this);
				addTab("KEY_GENERAL_NEWS", generalNewsCount, intent, tabHost, "KEY_GENERAL_NEWS");
				tabTags.add("KEY_GENERAL_NEWS");
			}
		}
	}

	public final void openTab(String tag) {
		callPhone(tag, this);
	}

	/**
	 * The order matters: the manager must exist and receive dispatchCreate before initTabs sets up
	 * the TabHost, and initTabs must run before the tab is restored and the listener attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_activity_layout);
		// Dispatch context creation
		localActivityManager = new LocalActivityManager(this, false);
		// Passes the saved state to the manager before initTabs starts any embedded activity.
		localActivityManager.dispatchCreate(savedInstanceState);
		// Instantiate Broadcast Receiver
		receiver = new HistoryBroadcastReceiver(this);
		//Setup Tab
		initTabs();
		// Restores the tab that onSaveInstanceState remembered. The change listener is attached
		// afterwards, so this restore sends no selection. TabHost ignores an out-of-range index
		// and keeps the first tab.
		tabHost.setCurrentTab(BookmarkLayoutActivity.historyCount);	
		
		// Set a listener for carrying out process after tab selection
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				ArrayList<HashMap<String, Object>> history;
				// Maps the selected tab index back to its module by walking enabledTabs to that
				// position, which relies on the tabs having been added in the same order. Example:
				// tab 1 with enabledTabs [DRUG, NEWS] gives NEWS.toString().
				int currTabID = tabHost.getCurrentTab();
				int i = 0;
				String currModuleName = null;
				for (ContentType type : enabledTabs) {
					if (currTabID == i) {
						currModuleName = type.toString();
						break;
					} else {
						i++;
					}
				}
				// Each branch looks up that module's rows in BookmarkLayoutActivity.historyData by
				// its key and passes the rows and the key to DataUtils.sendSelection. Multimedia
				// uses "KEY_DISEASE_FOCUS" and disease focus uses "KEY_DISEASE_FOCUS_REMAKE", as
				// in initTabs.
				if (currModuleName.equals(ContentType.DRUG.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_DRUGS");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_DRUGS");
				} else if (currModuleName.equals(ContentType.CALC.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_CALCS");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_CALCS");
				} else if (currModuleName.equals(ContentType.NEWS.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_NEWS");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_NEWS");
				} else if (currModuleName.equals(ContentType.GUIDELINE.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_GUIDELINES");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_GUIDELINES");
				} else if (currModuleName.equals(ContentType.DISEASE_PORTAL.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_DISEASE_PORTAL");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_DISEASE_PORTAL");
				} else if (currModuleName.equals(ContentType.INDUSTRY_HIGHLIGHT.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_INDUSTRY_HIGHLIGHT");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_INDUSTRY_HIGHLIGHT");
				} else if (currModuleName.equals(ContentType.CONFERENCE_REPORT.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_CONFERENCE_REPORT");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_CONFERENCE_REPORT");
				} else if (currModuleName.equals(ContentType.MULTIMEDIA.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_DISEASE_FOCUS");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_DISEASE_FOCUS");
				} else if (currModuleName.equals(ContentType.GENERAL_NEWS.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_GENERAL_NEWS");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_GENERAL_NEWS");
				} else if (currModuleName.equals(ContentType.DISEASE_FOCUS.toString())) {
					history = BookmarkLayoutActivity.historyData.get("KEY_DISEASE_FOCUS_REMAKE");
					DataUtils.sendSelection(HistoryActivity.this, history, "KEY_DISEASE_FOCUS_REMAKE");
				}
			}
		});
	}

	// Dispatch onPause() to the current activity.
	@Override
	protected void onPause() {
		super.onPause();
		// Embedded activities are paused along with this one.
		localActivityManager.dispatchPause(isFinishing());
		// Undoes the registration made in onResume. The two calls must stay paired, because
		// Android throws IllegalArgumentException when a receiver that is not registered is
		// unregistered.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Draining the queue destroys each tab's activity once. A later call finds the queue
		// empty and destroys nothing more.
		while (tabTags.size() != 0) {
			// With true, each embedded activity is finished under the tag it was started with.
			localActivityManager.destroyActivity(tabTags.remove(), true);
		}
		// Tears down whatever the manager still holds, before the superclass is destroyed.
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	// Dispatch onResume() to the current activity.
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the embedded activities together with this one.
		localActivityManager.dispatchResume();
		// Register broadcast receiver
		IntentFilter filter = new IntentFilter("com.priratec.mimsconsult.HISTORY_NOTIFY_DATA_CHANGES");
		registerReceiver(receiver, filter);
	}

	// The value of the current selected tab is saved so it can be restored
	// when the activity is recreated.
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// The index goes into a static field of BookmarkLayoutActivity, not into outstate, and
		// onCreate reads it back from that field rather than from the Bundle.
		BookmarkLayoutActivity.historyCount = tabHost.getCurrentTab();
		super.onSaveInstanceState(outstate);
	}

}
