/*
 * Shows bookmarked content as a TabHost of embedded BookmarkListView activities, one tab per
 * enabled content type, each with a badge counting that type's bookmarks. onCreate builds the tabs
 * through setupTabs2, which reads counts from a bookmark ContentCache and queues each added tab's
 * key. A receiver registered between onResume and onPause then recomputes every queued key's badge
 * through updateTabBadge whenever the bookmark change broadcast arrives. Switching tabs passes
 * that tab's list from the static BookmarkLayoutActivity.bookmarkData to DataUtils.sendSelection,
 * and the static BookmarkLayoutActivity.selectedTab carries the selected position across
 * recreation.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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

public class BookmarkActivity extends BaseBookmarkHistory {

    /**
     * Found in setupTabs2; its tab positions follow the order of enabledTabs, which the badge,
     * resume and tab-change code all rely on when turning a position into a content type or back.
     */
    TabHost tabHost;
    /**
     * Created in onCreate before onResume first registers it; it is registered in onResume and
     * unregistered in onPause, so it only reacts while this activity is in the foreground.
     */
    private BookmarkDataReceiver dataReceiver;
    /**
     * Hosts the embedded list activities of the tabs; it is created with singleMode false in
     * onCreate and is forwarded this activity's create, pause, resume and destroy events.
     */
    private LocalActivityManager localActivityManager;

    /** The loaded tab keys queue */
    private Queue<String> pendingTabKeys = new LinkedList<>();

    /**
     * Refreshes the bookmark count and the badge of the tab with the given key
     */
    private void updateTabBadge(String key)
    {
		// Each branch re-reads one bookmark list's size from dataStore into the same count field
		// setupTabs2 fills, then writes it to that type's badge if the type is enabled; e.g. after
		// a fourth drug is bookmarked, getDrugs().size() is 4 and drugBadge shows 4. A key that
		// matches no branch changes nothing.
		if(key.equals("KEY_DRUGS")){
			tabCountH = dataStore.getDrugs().size();
			// indexOf gives -1 when drugs are not among the enabled tabs, in which case no tab
			// exists and the badge is left as it was.
			int index = enabledTabs.indexOf(ContentType.DRUG);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(drugBadge, tabCountH);
			}
		}
		else if(key.equals("KEY_CALCS")){
			tabCountI = dataStore.getCalcs().size();
			int index = enabledTabs.indexOf(ContentType.CALC);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(calcBadge, tabCountI);
			}
		}
		else if(key.equals("KEY_NEWS")){
			tabCountJ = dataStore.getNewsItems(NewsSectionType.NEWS_CME).size();
			int index = enabledTabs.indexOf(ContentType.NEWS);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(newsBadge, tabCountJ);
			}
		}
		else if(key.equals("KEY_GUIDELINES")){
			tabCountK = dataStore.getGuidelines().size();
			int index = enabledTabs.indexOf(ContentType.GUIDELINE);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(guidelineBadge, tabCountK);
			}
		}
		else if(key.equals("KEY_DISEASE_PORTAL")){
			tabCountP = dataStore.getDiseasePortals().size();
			int index = enabledTabs.indexOf(ContentType.DISEASE_PORTAL);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(diseasePortalBadge, tabCountP);
			}
		}
		else if(key.equals("KEY_INDUSTRY_HIGHLIGHT")){
			tabCountL = dataStore.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT).size();
			int index = enabledTabs.indexOf(ContentType.INDUSTRY_HIGHLIGHT);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(industryHighlightBadge, tabCountL);
			}
		}
		else if(key.equals("KEY_CONFERENCE_REPORT")){
			tabCountM = dataStore.getConferences().size();
			int index = enabledTabs.indexOf(ContentType.CONFERENCE_REPORT);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(conferenceBadge, tabCountM);
			}
		}
		else if(key.equals("KEY_DISEASE_FOCUS_REMAKE")){
			// The disease focus count lives in the inherited currentTab field rather than a
			// tabCount field, the same field setupTabs2 fills and passes to addTab.
			currentTab = dataStore.getDiseaseFocusRows().size();
			int index = enabledTabs.indexOf(ContentType.DISEASE_FOCUS);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(diseaseFocusBadge, currentTab);
			}
		}
		else if(key.equals("KEY_DISEASE_FOCUS")){
			tabCountN = dataStore.getMultimediaRows().size();
			int index = enabledTabs.indexOf(ContentType.MULTIMEDIA);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(multimediaBadge, tabCountN);
			}
		}
		else if(key.equals("KEY_MEDICAL_EVENT")){
			tabCountO = dataStore.getMedicalEvents().size();
			int index = enabledTabs.indexOf(ContentType.MEDICAL_EVENTS);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(medicalEventBadge, tabCountO);
			}
		}
		else if(key.equals("KEY_GENERAL_NEWS")){
			tabCountQ = dataStore.getNewsItems(NewsSectionType.GENERAL_NEWS).size();
			int index = enabledTabs.indexOf(ContentType.GENERAL_NEWS);
			if(index != -1){
				View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
				tabView.findViewById(R.id.tabTitle);
				tabView.getContext();
				setBadgeCount(generalNewsBadge, tabCountQ);
			}
		}
    }

    /**
     * Static entry point that refreshes one tab's badge on the given activity by forwarding to
     * updateTabBadge.
     */
    static void onDataTypeReceived(BookmarkActivity activity, String key) {
        activity.updateTabBadge(key);
    }

    /**
     * Add the tabs to the tab host
     */
    private void setupTabs2()
    {
        // Setup the tabs
        setupTabs();


        // Opens the bookmark cache with the application context; every initial count is read from
        // it before any tab is added, so addTab receives the current numbers.
        dataStore = new ContentCache(getApplicationContext(), CacheKey.BOOKMARK);
        tabCountH = dataStore.getDrugs().size();
        tabCountI = dataStore.getCalcs().size();
        tabCountJ = dataStore.getNewsItems(NewsSectionType.NEWS_CME).size();
        tabCountK = dataStore.getGuidelines().size();
        tabCountP = dataStore.getDiseasePortals().size();
        currentTab = dataStore.getDiseaseFocusRows().size();

        dataStore.getMultimediaRows().size();
        
        tabCountL = dataStore.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT).size();
        tabCountM = dataStore.getConferences().size();
        tabCountN = dataStore.getMultimediaRows().size();
        tabCountO = dataStore.getMedicalEvents().size();
        tabCountQ = dataStore.getNewsItems(NewsSectionType.GENERAL_NEWS).size();

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost whose tabs use an Intent as content needs the activity manager passed here, so
        // this call must come before the loop that adds tabs.
        tabHost.setup(localActivityManager);
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);


        // Tabs are added in enabledTabs order, one per recognised type, and each key is queued for
        // the receiver; tab positions line up with enabledTabs indexes only while every enabled
        // type has a branch here.
        for(int i=0;i<enabledTabs.size();i++){
			//Drug
			if(enabledTabs.get(i).equals(ContentType.DRUG)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				// The type extra tells BookmarkListView which bookmark list to show; the same
				// string is the key used by updateTabBadge and for the bookmarkData lookup on tab
				// change.
				intent.putExtra("type", "KEY_DRUGS");
				TextView indicator = new TextView(this);
				addTab("KEY_DRUGS", tabCountH , intent, tabHost, "KEY_DRUGS");
				pendingTabKeys.add("KEY_DRUGS");

			}
			//Calculator
			else if(enabledTabs.get(i).equals(ContentType.CALC)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_CALCS");
				TextView indicator = new TextView(this);
				addTab("KEY_CALCS", tabCountI, intent, tabHost, "KEY_CALCS");
				pendingTabKeys.add("KEY_CALCS");
			}
			//News
			else if(enabledTabs.get(i).equals(ContentType.NEWS)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_NEWS");
				TextView indicator = new TextView(this);
				addTab("KEY_NEWS", tabCountJ, intent, tabHost, "KEY_NEWS");
				pendingTabKeys.add("KEY_NEWS");
			}
			//Guideline
			else if(enabledTabs.get(i).equals(ContentType.GUIDELINE)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_GUIDELINES");
				TextView indicator = new TextView(this);
				addTab("KEY_GUIDELINES", tabCountK, intent, tabHost, "KEY_GUIDELINES");
				pendingTabKeys.add("KEY_GUIDELINES");
			}
			//Portal
			else if(enabledTabs.get(i).equals(ContentType.DISEASE_PORTAL)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_DISEASE_PORTAL");
				TextView indicator = new TextView(this);
				addTab("KEY_DISEASE_PORTAL", tabCountP, intent, tabHost, "KEY_DISEASE_PORTAL");
				pendingTabKeys.add("KEY_DISEASE_PORTAL");
			}
			//Industry Highlight
			else if(enabledTabs.get(i).equals(ContentType.INDUSTRY_HIGHLIGHT)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_INDUSTRY_HIGHLIGHT");
				TextView indicator = new TextView(this);
				addTab("KEY_INDUSTRY_HIGHLIGHT", tabCountL, intent, tabHost, "KEY_INDUSTRY_HIGHLIGHT");
				pendingTabKeys.add("KEY_INDUSTRY_HIGHLIGHT");
			}
			//Conference
			else if(enabledTabs.get(i).equals(ContentType.CONFERENCE_REPORT)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_CONFERENCE_REPORT");
				TextView indicator = new TextView(this);
				addTab("KEY_CONFERENCE_REPORT", tabCountM, intent, tabHost,
						"KEY_CONFERENCE_REPORT");
				pendingTabKeys.add("KEY_CONFERENCE_REPORT");
			}
			else if(enabledTabs.get(i).equals(ContentType.DISEASE_FOCUS)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_DISEASE_FOCUS_REMAKE");
				TextView indicator = new TextView(this);
				addTab("KEY_DISEASE_FOCUS_REMAKE", currentTab, intent, tabHost,
						"KEY_DISEASE_FOCUS_REMAKE");
				pendingTabKeys.add("KEY_DISEASE_FOCUS_REMAKE");
			}
			//Multimedia
			else if(enabledTabs.get(i).equals(ContentType.MULTIMEDIA)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_DISEASE_FOCUS");
				TextView indicator = new TextView(this);
				addTab("KEY_DISEASE_FOCUS", tabCountN, intent, tabHost, "KEY_DISEASE_FOCUS");
				pendingTabKeys.add("KEY_DISEASE_FOCUS");
			}
			//Medical Events
			else if(enabledTabs.get(i).equals(ContentType.MEDICAL_EVENTS)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_MEDICAL_EVENT");
				TextView indicator = new TextView(this);
				addTab("KEY_MEDICAL_EVENT", tabCountO, intent, tabHost, "KEY_MEDICAL_EVENT");
				pendingTabKeys.add("KEY_MEDICAL_EVENT");
			}
			//General News
			else if(enabledTabs.get(i).equals(ContentType.GENERAL_NEWS)){
				Intent intent = new Intent().setClass(this, BookmarkListView.class);
				intent.putExtra("type", "KEY_GENERAL_NEWS");
				TextView indicator = new TextView(this);
				addTab("KEY_GENERAL_NEWS", tabCountQ, intent, tabHost, "KEY_GENERAL_NEWS");
				pendingTabKeys.add("KEY_GENERAL_NEWS");
			}
        }



    }

	/**
	 * Delegates to the inherited callPhone with the given tag and this activity.
	 */
	public final void showTab(final String tabTag){
		callPhone(tabTag,this);
	}

    @Override
    protected void onPause() {
    	// Pauses the embedded tab activities, then stops listening for bookmark changes, undoing
    	// the registration made in onResume.
    	localActivityManager.dispatchPause(isFinishing());
    	unregisterReceiver(dataReceiver);
    	super.onPause();
    }

    @Override
	protected void onResume() {
    	localActivityManager.dispatchResume();
        super.onResume();
        if(enabledTabs.get(tabHost.getCurrentTab()) == ContentType.GENERAL_NEWS){
    		localActivityManager.getActivity("KEY_GENERAL_NEWS");
    	}
    	// The receiver listens only for this action, and it is registered again on every resume
    	// because onPause removes it.
    	IntentFilter intentFilter = new IntentFilter("com.priratec.mimsconsult.BOOKMARK_NOTIFY_DATA_CHANGES");
        registerReceiver(dataReceiver, intentFilter);
    }

	@Override
	protected void onDestroy() {
		// Destroys the embedded tab activities, telling them whether this activity is finishing.
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the tab position in a static field that onCreate reads back, so the selection
		// survives recreation as long as the process lives.
		BookmarkLayoutActivity.selectedTab = tabHost.getCurrentTab();
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.bookmark_activity_layout);
    	// Created and given the saved state before setupTabs2, because tabHost.setup in that
    	// method needs this manager.
    	localActivityManager = new LocalActivityManager(this, false);
    	localActivityManager.dispatchCreate(savedInstanceState);
    	dataReceiver = new BookmarkDataReceiver();
    	setupTabs2();
    	// Restores the position saved by onSaveInstanceState; the listener is attached only
    	// afterwards, so this initial selection does not call DataUtils.sendSelection.
    	tabHost.setCurrentTab(BookmarkLayoutActivity.selectedTab);
    	
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
            	// Maps the position back to its content type by walking enabledTabs; e.g. position
            	// 2 with enabledTabs [DRUG, CALC, NEWS] yields NEWS and sends bookmarkData's
            	// KEY_NEWS list. A position past the end leaves currentTab null, and
            	// MEDICAL_EVENTS matches no branch, so switching to it sends nothing.
            	int currentTabPos = tabHost.getCurrentTab();
            	// find the module shown at the current tab position
            	String currentTab = null;
            	int index = 0;
            	for (ContentType type : enabledTabs) {
            		if (currentTabPos == index) {
            			currentTab = type.toString();
            			break;
            		}
            		index++;
            	}
            	if(currentTab.equals(ContentType.DRUG.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_DRUGS");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_DRUGS");
            	} else if(currentTab.equals(ContentType.CALC.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_CALCS");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_CALCS");
            	} else if(currentTab.equals(ContentType.NEWS.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_NEWS");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_NEWS");
            	} else if(currentTab.equals(ContentType.GUIDELINE.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_GUIDELINES");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_GUIDELINES");
            	} else if(currentTab.equals(ContentType.DISEASE_PORTAL.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_DISEASE_PORTAL");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_DISEASE_PORTAL");
            	} else if(currentTab.equals(ContentType.INDUSTRY_HIGHLIGHT.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_INDUSTRY_HIGHLIGHT");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_INDUSTRY_HIGHLIGHT");
            	} else if(currentTab.equals(ContentType.CONFERENCE_REPORT.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_CONFERENCE_REPORT");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_CONFERENCE_REPORT");
            	} else if(currentTab.equals(ContentType.MULTIMEDIA.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_DISEASE_FOCUS");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_DISEASE_FOCUS");
            	} else if(currentTab.equals(ContentType.GENERAL_NEWS.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_GENERAL_NEWS");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_GENERAL_NEWS");
            	} else if(currentTab.equals(ContentType.DISEASE_FOCUS.toString())) {
            		ArrayList<HashMap<String, Object>> dataSource = BookmarkLayoutActivity.bookmarkData.get("KEY_DISEASE_FOCUS_REMAKE");
            		DataUtils.sendSelection(BookmarkActivity.this
            				, dataSource, "KEY_DISEASE_FOCUS_REMAKE");
            	}
			}
		});    	
    }

    /**
     * Refreshes the tab badges when the bookmark data changes
     */
    private class BookmarkDataReceiver extends BroadcastReceiver{
    	/**
    	 * The intent's contents are not read, so each broadcast recomputes the badge of every key
    	 * queued by setupTabs2 from dataStore.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent){
    		for (String key : pendingTabKeys) {
    			updateTabBadge(key);
    		}
    	}
    }
}
