package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bookmark list for one content type, picked by the "type" extra. It holds a list and adapter
 * field per type, but onCreate fills only the pair for that type; all other pairs stay null. Rows
 * come from the BOOKMARKS cache.
 */
public class BookmarkListView extends AbstractActivity {
	private LocalActivityManager localActivityManager;
	private DataTypeReceiver receiver;
	private String contentType;
	ContentCache dataManager;

	// Reloads the bookmarks of the given type and refreshes the matching adapter
	static void refreshList(BookmarkListView view, String type) {
		// A type this screen was not opened with finds its adapter null and falls through, so only
		// the screen's own type ever refreshes.
		if (view.dataManager != null && type != null) {
			if (type.equals("KEY_DRUGS") && view.drugAdapter != null) {
				// The list is cleared and refilled in place because this is the instance onCreate
				// passed to the adapter. Assigning a fresh list would leave the adapter's instance
				// unchanged.
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getDrugs();
				if (view.drugList != null) {
					view.drugList.clear();
					view.drugList.addAll(tempList);
					view.drugAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_CALCS") && view.calculatorAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getCalcs();
				if (view.calculatorList != null) {
					view.calculatorList.clear();
					view.calculatorList.addAll(tempList);
					view.calculatorAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_NEWS") && view.newsAdapter != null) {
				// News bookmarks share one getNewsItems store, split by NewsSectionType: NEWS_CME
				// here, INDUSTRY_HIGHLIGHT and GENERAL_NEWS further down.
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getNewsItems(NewsSectionType.NEWS_CME);
				if (view.newsList != null) {
					view.newsList.clear();
					view.newsList.addAll(tempList);
					view.newsAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_VIDEOS")) {
				// videos have no bookmark list in this screen
			} else if (type.equals("KEY_GUIDELINES") && view.guidelinesAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getGuidelines();
				if (view.guidelinesList != null) {
					view.guidelinesList.clear();
					view.guidelinesList.addAll(tempList);
					view.guidelinesAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_DISEASE_PORTAL") && view.diseasePortalAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getDiseasePortals();
				if (view.diseasePortalList != null) {
					view.diseasePortalList.clear();
					view.diseasePortalList.addAll(tempList);
					view.diseasePortalAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_INDUSTRY_HIGHLIGHT") && view.industryHighlightAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT);
				if (view.industryHighlightList != null) {
					view.industryHighlightList.clear();
					view.industryHighlightList.addAll(tempList);
					view.industryHighlightAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_CONFERENCE_REPORT") && view.conferenceReportAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getConferences();
				if (view.conferenceReportList != null) {
					view.conferenceReportList.clear();
					view.conferenceReportList.addAll(tempList);
					view.conferenceReportAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_DISEASE_FOCUS") && view.diseaseFocusAdapter != null) {
				// KEY_DISEASE_FOCUS reads multimedia rows and KEY_DISEASE_FOCUS_REMAKE reads
				// disease-focus rows, the same pairing onCreate uses.
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getMultimediaRows();
				if (view.diseaseFocusList != null) {
					view.diseaseFocusList.clear();
					view.diseaseFocusList.addAll(tempList);
					view.diseaseFocusAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_DISEASE_FOCUS_REMAKE") && view.diseaseFocusRemakeAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getDiseaseFocusRows();
				if (view.diseaseFocusRemakeList != null) {
					view.diseaseFocusRemakeList.clear();
					view.diseaseFocusRemakeList.addAll(tempList);
					view.diseaseFocusRemakeAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_MEDICAL_EVENT")) {
				// Medical events are Event objects, not row maps.
				ArrayList<Event> tempList = view.dataManager.getMedicalEvents();
				if (view.medicalEventList != null) {
					view.medicalEventList.clear();
					view.medicalEventList.addAll(tempList);
					view.medicalEventAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("KEY_GENERAL_NEWS") && view.generalNewsAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getNewsItems(NewsSectionType.GENERAL_NEWS);
				if (view.generalNewsList != null) {
					view.generalNewsList.clear();
					view.generalNewsList.addAll(tempList);
					view.generalNewsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Its create, pause and resume are forwarded from this activity's own lifecycle. Keep the
		// dispatch calls paired with onCreate, onPause and onResume.
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		// Created once here, but registered only between onResume and onPause.
		receiver = new DataTypeReceiver(this, (byte) 0);
		Intent intent = getIntent();
		// Lists here read the BOOKMARKS store, while item clicks record views into the separate
		// HISTORY store.
		dataManager = new ContentCache(getApplicationContext(),
				CacheKey.BOOKMARKS);
		// A missing or unknown type sets no layout and leaves every list and adapter null, so
		// refreshList then does nothing.
		contentType = intent.getStringExtra("type");
		if (contentType != null) {
			if (contentType.equals("KEY_DRUGS")) {
				setContentView(R.layout.listview_layout);
				drugList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getDrugs();
				// The size check only skips an empty addAll. With no bookmarks the adapter still
				// gets an empty list.
				if (tempList.size() > 0) {
					drugList.addAll(tempList);
				}
				drugAdapter = new SearchResultAdapter(this, drugList, null);
				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(drugAdapter);
				// Each type has its own listener class. The class numbers do not follow branch
				// order: medical event uses $2 and general news uses $3.
				lv.setOnItemClickListener(new BookmarkListView$1(this));

			} else if (contentType.equals("KEY_CALCS")) {
				setContentView(R.layout.listview_layout);
				calculatorList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getCalcs();
				if (tempList.size() > 0) {
					calculatorList.addAll(tempList);
				}
				calculatorAdapter = new CalculatorListAdapter(this, calculatorList);
				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(calculatorAdapter);
				lv.setOnItemClickListener(new BookmarkListView$4(this));
			} else if (contentType.equals("KEY_NEWS")) {
				setContentView(R.layout.listview_layout);
				newsList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getNewsItems(NewsSectionType.NEWS_CME);
				if (tempList.size() > 0) {
					newsList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				newsAdapter = new NewsList(this, newsList);
				lv.setAdapter(newsAdapter);
				lv.setOnItemClickListener(new BookmarkListView$5(this));
			} else if (contentType.equals("KEY_GUIDELINES")) {
				setContentView(R.layout.listview_layout);
				guidelinesList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getGuidelines();
				if (tempList.size() > 0) {
					guidelinesList.addAll(tempList);
				}
				guidelinesAdapter = new GuidelinesAdapter(this, guidelinesList);
				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(guidelinesAdapter);
				lv.setOnItemClickListener(new BookmarkListView$6(this));
			} else if (contentType.equals("KEY_DISEASE_PORTAL")) {
				setContentView(R.layout.listview_layout);
				diseasePortalList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getDiseasePortals();
				if (tempList.size() > 0) {
					diseasePortalList.addAll(tempList);
				}
				diseasePortalAdapter = new DiseasePortalListAdapter(this,
						diseasePortalList);
				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(diseasePortalAdapter);
				lv.setOnItemClickListener(new BookmarkListView$7(this));
			} else if (contentType.equals("KEY_INDUSTRY_HIGHLIGHT")) {
				setContentView(R.layout.listview_layout);
				industryHighlightList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT);
				if (tempList.size() > 0) {
					industryHighlightList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				industryHighlightAdapter = new IndustryHighlightList(this, industryHighlightList);
				lv.setAdapter(industryHighlightAdapter);
				lv.setOnItemClickListener(new BookmarkListView$8(this));
				
			} else if (contentType.equals("KEY_CONFERENCE_REPORT")) {
				setContentView(R.layout.listview_layout);
				conferenceReportList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getConferences();
				if (tempList.size() > 0) {
					conferenceReportList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				conferenceReportAdapter = new ConferenceListAdapter(this, conferenceReportList);
				lv.setAdapter(conferenceReportAdapter);
				lv.setOnItemClickListener(new BookmarkListView$9(this));
				
				
			}
			else if (contentType.equals("KEY_DISEASE_FOCUS_REMAKE")) {
				setContentView(R.layout.listview_layout);
				diseaseFocusRemakeList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager.getDiseaseFocusRows();
				if (tempList.size() > 0) {
					diseaseFocusRemakeList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				diseaseFocusRemakeAdapter = new DiseaseFocusRemakeList(this, diseaseFocusRemakeList);
				lv.setAdapter(diseaseFocusRemakeAdapter);
				lv.setOnItemClickListener(new BookmarkListView$10(this));
			}
			else if (contentType.equals("KEY_DISEASE_FOCUS")) {
				setContentView(R.layout.listview_layout);
				diseaseFocusList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager.getMultimediaRows();
				if (tempList.size() > 0) {
					diseaseFocusList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				diseaseFocusAdapter = new DiseaseFocusList(this, diseaseFocusList);
				lv.setAdapter(diseaseFocusAdapter);
				lv.setOnItemClickListener(new BookmarkListView$11(this));
			}
			else if (contentType.equals("KEY_MEDICAL_EVENT")) {
				setContentView(R.layout.listview_layout);
				medicalEventList = new ArrayList<Event>();
				ArrayList<Event> tempList = dataManager.getMedicalEvents();
				
				if (tempList.size() > 0) {
					medicalEventList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				medicalEventAdapter = new EventListAdapter(this, medicalEventList);
				lv.setAdapter(medicalEventAdapter);
				lv.setOnItemClickListener(new BookmarkListView$2(this));
			} else if (contentType.equals("KEY_GENERAL_NEWS")) {
				setContentView(R.layout.listview_layout);
				generalNewsList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getNewsItems(NewsSectionType.GENERAL_NEWS);
				if (tempList.size() > 0) {
					generalNewsList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				generalNewsAdapter = new GeneralNewsAdapter(this,
						generalNewsList);
				lv.setAdapter(generalNewsAdapter);
				lv.setOnItemClickListener(new BookmarkListView$3(this));
			}
		}
	}
	
	/**
	 * Package-private so refreshList and the listener classes can read them. At most one
	 * list/adapter pair is non-null per screen.
	 */
	ArrayList<HashMap<String, Object>> drugList;
	SearchResultAdapter drugAdapter;
	ArrayList<HashMap<String, Object>> calculatorList;
	CalculatorListAdapter calculatorAdapter;
	ArrayList<HashMap<String, Object>> newsList;
	NewsList newsAdapter;
	ArrayList<HashMap<String, Object>> guidelinesList;
	GuidelinesAdapter guidelinesAdapter;
	ArrayList<HashMap<String, Object>> diseasePortalList;
	DiseasePortalListAdapter diseasePortalAdapter;
	ArrayList<HashMap<String, Object>> conferenceReportList;
	ConferenceListAdapter conferenceReportAdapter;
	ArrayList<Event> medicalEventList;
	EventListAdapter medicalEventAdapter;
	ArrayList<HashMap<String, Object>> generalNewsList;
	GeneralNewsAdapter generalNewsAdapter;
	ArrayList<HashMap<String, Object>> industryHighlightList;
	IndustryHighlightList industryHighlightAdapter;
	ArrayList<HashMap<String, Object>> diseaseFocusList;
	DiseaseFocusList diseaseFocusAdapter;
	ArrayList<HashMap<String, Object>> diseaseFocusRemakeList;
	DiseaseFocusRemakeList diseaseFocusRemakeAdapter;
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether this pause ends the screen.
		localActivityManager.dispatchPause(isFinishing());
		// Must stay paired with registerReceiver in onResume. Unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
		// Bookmark-change broadcasts reach this screen only while it is resumed.
		IntentFilter filter = new IntentFilter(
				"com.priratec.mimsconsult.BOOKMARK_NOTIFY_DATA_CHANGES");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
