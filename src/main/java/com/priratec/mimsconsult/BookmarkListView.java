/*
 * Shows one kind of bookmarked content as a list and opens a tapped item in its detail screen.
 * onCreate reads the "type" extra, loads the matching rows from a ContentCache opened on
 * CacheKey.BOOKMARKS, and wires one list/adapter pair and its click listener; the other pairs stay
 * null. refreshList re-reads the store for a type and refills that pair in place, and a
 * DataTypeReceiver built on this activity is registered for the bookmark-change broadcast only
 * between onResume and onPause. For news-style rows, the static listener classes write a one-entry
 * list into the bookmarks cache and then start a detail activity at index 0.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsDetailActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkListView extends AbstractActivity {
	/**
	 * Created in onCreate, and this activity's onCreate, onPause and onResume forward to it. It
	 * must therefore exist before onPause or onResume run.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Built once in onCreate and handed this activity. It is registered in onResume and
	 * unregistered in onPause, so it gets the bookmark-change broadcast only while the screen is
	 * in the foreground.
	 */
	private DataTypeReceiver receiver;
	/**
	 * Set once from the "type" extra; it picks the single list/adapter pair that onCreate builds.
	 */
	private String contentType;
	/**
	 * Package-private so refreshList and the listeners can reach it. It is opened on
	 * CacheKey.BOOKMARKS, and OpenConferenceReportListener replaces it with a new instance on the
	 * same key.
	 */
	ContentCache dataManager;

	// Reloads the bookmarks of the given type and refreshes the matching adapter
	static void refreshList(BookmarkListView view, String type) {
		// Nothing happens before onCreate has set dataManager, or for a null type. Only the pair
		// built in onCreate has a non-null adapter, so a type not on screen matches no branch. For
		// example, with the screen opened as KEY_CALCS, a call with KEY_DRUGS fails the
		// drugAdapter check and every later test, then returns.
		if (view.dataManager != null && type != null) {
			if (type.equals("KEY_DRUGS") && view.drugAdapter != null) {
				ArrayList<HashMap<String, Object>> tempList = view.dataManager.getDrugs();
				if (view.drugList != null) {
					// The adapter was built around this same list object in onCreate. The list is
					// therefore cleared and refilled in place rather than replaced, and
					// notifyDataSetChanged then redraws the rows.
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
				// KEY_DISEASE_FOCUS reads the multimedia rows, while KEY_DISEASE_FOCUS_REMAKE
				// below reads getDiseaseFocusRows, so the two types draw on different stores.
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
				// This branch holds Event objects rather than row maps, matching the
				// EventListAdapter built in onCreate.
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

		// Created with single mode off and given the saved state, so its lifecycle follows this
		// activity's from the start.
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		receiver = new DataTypeReceiver(this);
		Intent intent = getIntent();
		// Every list on this screen comes from the BOOKMARKS cache. The listeners open separate
		// HISTORY caches when an item is opened.
		dataManager = new ContentCache(getApplicationContext(),
				CacheKey.BOOKMARKS);
		// A null type, or one that no branch below names (such as KEY_VIDEOS), leaves the activity
		// with no content view at all.
		contentType = intent.getStringExtra("type");
		if (contentType != null) {
			if (contentType.equals("KEY_DRUGS")) {
				// Every branch inflates the same listview_layout and finds R.id.listView. The
				// branches differ only in the store getter, the adapter class and the click
				// listener.
				setContentView(R.layout.listview_layout);
				drugList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> tempList = dataManager
						.getDrugs();
				// An empty store skips the copy, but the adapter is still attached. The screen
				// then shows an empty list that refreshList can fill later.
				if (tempList.size() > 0) {
					drugList.addAll(tempList);
				}
				drugAdapter = new SearchResultAdapter(this, drugList, null);
				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(drugAdapter);
				// Each type has its own listener class.
				lv.setOnItemClickListener(new OpenDrugListener(this));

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
				lv.setOnItemClickListener(new OpenCalculatorListener(this));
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
				lv.setOnItemClickListener(new OpenNewsListener(this));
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
				lv.setOnItemClickListener(new OpenGuidelineListener(this));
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
				lv.setOnItemClickListener(new OpenDiseasePortalListener(this));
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
				lv.setOnItemClickListener(new OpenIndustryHighlightListener(this));
				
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
				lv.setOnItemClickListener(new OpenConferenceReportListener(this));
				
				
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
				lv.setOnItemClickListener(new OpenDiseaseFocusRemakeListener(this));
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
				lv.setOnItemClickListener(new OpenDiseaseFocusListener(this));
			}
			else if (contentType.equals("KEY_MEDICAL_EVENT")) {
				setContentView(R.layout.listview_layout);
				// The list is typed to Event, so OpenMedicalEventListener reads rows as Event and
				// checks for headers through rawData.
				medicalEventList = new ArrayList<Event>();
				ArrayList<Event> tempList = dataManager.getMedicalEvents();
				
				if (tempList.size() > 0) {
					medicalEventList.addAll(tempList);
				}
				ListView lv = (ListView) findViewById(R.id.listView);
				medicalEventAdapter = new EventListAdapter(this, medicalEventList);
				lv.setAdapter(medicalEventAdapter);
				lv.setOnItemClickListener(new OpenMedicalEventListener(this));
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
				lv.setOnItemClickListener(new OpenGeneralNewsListener(this));
			}
		}
	}
	
	/**
	 * One list/adapter pair per bookmark type, package-private so refreshList and the listeners
	 * can use them. onCreate assigns only the pair for contentType, and the rest stay null for the
	 * life of the activity.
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
		// isFinishing tells the manager whether this activity is finishing while it pauses.
		localActivityManager.dispatchPause(isFinishing());
		// Pairs with the registration in onResume. Because onPause follows onResume, each
		// unregister has a matching register.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
		// Only broadcasts with exactly this action reach the receiver, and only while the activity
		// is resumed.
		IntentFilter filter = new IntentFilter(
				"com.priratec.mimsconsult.BOOKMARK_NOTIFY_DATA_CHANGES");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Opens a bookmarked drug: it records the drug in history, then hands the row map to
	 * MonographActivity.
	 */
	private static final class OpenDrugListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenDrugListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			// Rows are looked up by position in drugList. Its order matches the adapter's, because
			// the adapter was built on this list.
			HashMap<String, Object> resultMap = bookmarkListView.drugList
					.get(position);
			if (resultMap != null) {
				// A row with a non-null KEY_HEADER value is ignored; only rows without it open a
				// screen. Every listener below applies the same test.
				if (resultMap.get("KEY_HEADER") == null) {
					
					ContentCache manager = new ContentCache(
							bookmarkListView.getApplicationContext(), CacheKey.HISTORY);
					// The HISTORY cache is separate from the BOOKMARKS one this screen lists, so
					// opening a drug adds it to history without touching bookmarks.
					manager.saveDrug(resultMap);
					
					Intent intent = new Intent(
							bookmarkListView.getApplicationContext(), MonographActivity.class);
					// HashMap is Serializable, so the whole row map travels as the KEY_DATA extra.
					intent.putExtra("KEY_DATA", resultMap);
					bookmarkListView.startActivity(intent);

				}
			}
		}
	}

	/**
	 * Opens a bookmarked event in EventPageActivity without recording it in history.
	 */
	private static final class OpenMedicalEventListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenMedicalEventListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			Event resultMap = bookmarkListView.medicalEventList
					.get(position);
			if ((bookmarkListView.medicalEventList != null)
					&& (resultMap.rawData.get("KEY_HEADER") == null)) {
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						EventPageActivity.class);
				// The Event object itself is the DATA extra, so Event must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("DATA", resultMap);
				bookmarkListView.startActivity(intent);
			}
		}
	}

	/**
	 * Opens a bookmarked general news item through GeneralNewsDetailActivity. That activity gets
	 * an index into a list stored in the cache, not the item itself.
	 */
	private static final class OpenGeneralNewsListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenGeneralNewsListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.generalNewsList.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {
					
					// This writes into the row map held by generalNewsList, so the null
					// HAS_LOADED_KEY stays on the displayed row. It is also present when the map
					// is saved to history and wrapped below.
					resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
					
					ContentCache contentCache = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					
					contentCache.saveNews(resultMap,
							NewsSectionType.GENERAL_NEWS);
					
					ArrayList<News> data = new ArrayList<News>();
					// General news is wrapped with TODAY_MIDDLEWARE, whereas the clinical,
					// industry, conference and disease-focus listeners use PUB_MIDDLEWARE.
					data.add(new News(MiddlewareType.TODAY_MIDDLEWARE).getInstance(resultMap));
					
					// save list of data into the cache
					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.BOOKMARKS);
					CacheEntry entry = new CacheEntry();
					entry.newsList = data;
					// The one-item list is stored under GENERAL_NEWS in the bookmarks cache. The
					// detail screen is then started at index 0, the only position in that list.
					dataManager.savePubNewsList(entry,
							NewsSectionType.GENERAL_NEWS);
					
					Intent intent = new Intent(bookmarkListView.getApplicationContext(),
							GeneralNewsDetailActivity.class);
					intent.putExtra(GeneralNewsDetailActivity.INDEX_KEY, 0);
					// A second News is built from the wrapped item's map to read its channel id.
					// The item must resolve to a non-null newsPriorityChannel, since its
					// MIMSChannelId is read directly.
					News news = new News().getInstance(data.get(0).map);
					String priorityChannelId = news.newsPriorityChannel.MIMSChannelId;
					intent.putExtra("channel_id", priorityChannelId);
					// The "Bookmark" caller value tells the detail activity that the launch came
					// from this screen.
					intent.putExtra(GeneralNewsDetailActivity.CALLER_KEY, "Bookmark");
					bookmarkListView.startActivity(intent);
					
				}
			}
		}

	}

	/**
	 * Opens a bookmarked calculator: it records the calculator in history and passes the row map
	 * as DATA to CalculatorActivity.
	 */
	private static final class OpenCalculatorListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenCalculatorListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.calculatorList.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {
					
					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					dataManager.saveCalc(resultMap);
					
					Intent intent = new Intent(bookmarkListView.getApplicationContext(),
							CalculatorActivity.class);
					intent.putExtra("DATA", resultMap);
					bookmarkListView.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Follows the same steps as OpenGeneralNewsListener, but for clinical news. It uses the
	 * NEWS_CME section, PUB_MIDDLEWARE and ClinicalNewsDetailActivity, and adds a channel_safe_url
	 * extra.
	 */
	private static final class OpenNewsListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenNewsListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.newsList.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {
					
					// Nulled on the displayed row before it is saved and wrapped, so the history
					// entry and the cached list entry both carry HAS_LOADED_KEY as null.
					resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
					
					ContentCache contentCache = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					
					contentCache.saveNews(resultMap,
							NewsSectionType.NEWS_CME);
					
					ArrayList<News> data = new ArrayList<News>();
					data.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap));
					
					// save list of data into the cache
					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.BOOKMARKS);
					CacheEntry entry = new CacheEntry();
					entry.newsList = data;
					// Written under NEWS_CME; the INDEX_KEY of 0 below selects this single entry.
					dataManager.savePubNewsList(entry,
							NewsSectionType.NEWS_CME);
					
					Intent intent = new Intent(bookmarkListView.getApplicationContext(),
							ClinicalNewsDetailActivity.class);
					intent.putExtra(
							ClinicalNewsDetailActivity.INDEX_KEY, 0);
					News news = new News().getInstance(data.get(0).map);
					String priorityChannelId = news.newsPriorityChannel.MIMSChannelId;
					intent.putExtra("channel_id", priorityChannelId);
					intent.putExtra(
							ClinicalNewsDetailActivity.CALLER_KEY,
							"Bookmark");
					// Besides MIMSChannelId, the channel's safeUrl is read, so newsChannel under
					// the priority channel must also be set.
					intent.putExtra("channel_safe_url", news.newsPriorityChannel.newsChannel.safeUrl);
					bookmarkListView.startActivity(intent);
					
				}
			}
		}

	}

	/**
	 * Opens a bookmarked guideline: it saves the guideline to history and passes the row map under
	 * GuidelinesActivity.EXTRA_DATA_KEY.
	 */
	private static final class OpenGuidelineListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenGuidelineListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.guidelinesList.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {
					
					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					dataManager.saveGuideline(resultMap);
					
					Intent intent = new Intent(bookmarkListView.getApplicationContext(),
							GuidelinesActivity.class);
					intent.putExtra(GuidelinesActivity.EXTRA_DATA_KEY, resultMap);
					bookmarkListView.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Opens a bookmarked disease portal after recording it in history.
	 */
	private static final class OpenDiseasePortalListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenDiseasePortalListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.diseasePortalList
					.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {

					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					dataManager.saveDiseasePortal(resultMap);
					
					Intent intent = new Intent(
							bookmarkListView.getApplicationContext(),
							DiseasePortalNewActivity.class);
					// The row map is turned into a Specialty for the disease_resource extra. The
					// safe url comes from the bookmark-specific key, whose value must be present
					// because toString is called on it.
					intent.putExtra("disease_resource", new Specialty().fromMap(resultMap));
					intent.putExtra("specialty_safe_url", resultMap.get("specialty_safe_url_bookmark").toString());
					bookmarkListView.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Industry highlights follow the clinical news steps, but the detail screen gets only the
	 * index and no channel extras.
	 */
	private static final class OpenIndustryHighlightListener implements AdapterView.OnItemClickListener {
		
		private BookmarkListView bookmarkListView;

		OpenIndustryHighlightListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			HashMap<String, Object> resultMap = bookmarkListView.industryHighlightList.get(position);
			if (resultMap != null) {
				if (resultMap.get("KEY_HEADER") == null) {
					
					resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
					
					ContentCache contentCache = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.HISTORY);
					
					contentCache.saveNews(resultMap,
							NewsSectionType.INDUSTRY_HIGHLIGHT);
					
					ArrayList<News> data = new ArrayList<News>();
					data.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap));
					
					// save list of data into the cache
					ContentCache dataManager = new ContentCache(
							bookmarkListView.getApplicationContext(),
							CacheKey.BOOKMARKS);
					CacheEntry entry = new CacheEntry();
					entry.newsList = data;
					dataManager.savePubNewsList(entry,
							NewsSectionType.INDUSTRY_HIGHLIGHT);
					
					Intent intent = new Intent(bookmarkListView.getApplicationContext(),
							PubIndustryHighlightDetailActivity.class);
					// The index key comes from PubAbstractTopicDetailActivity. This listener, the
					// conference listener and both disease-focus listeners all use it.
					intent.putExtra(
							PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
					bookmarkListView.startActivity(intent);
					
				}
			}
		}

	}

	/**
	 * Opens a conference report. Unlike the news listeners, it writes no history entry.
	 */
	private static final class OpenConferenceReportListener implements AdapterView.OnItemClickListener {
		
		private BookmarkListView bookmarkListView;

		OpenConferenceReportListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			HashMap<String, Object> resultMap = bookmarkListView.conferenceReportList.get(position);
			if ((bookmarkListView.conferenceReportList != null) && (resultMap.get("KEY_HEADER") == null)) {
				
				resultMap.put(PubConferenceDetailActivity.HAS_LOADED_KEY, null);
				ArrayList<News> data = new ArrayList<News>();
				data.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap));
				
				// save list of data into the cache
				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.BOOKMARKS);
				// The new BOOKMARKS cache also replaces the activity's dataManager, so later
				// refreshList calls read through this instance.
				bookmarkListView.dataManager = dataManager;
				CacheEntry entry = new CacheEntry();
				entry.newsList = data;
				// Stored under PUB_CONFERENCE_SUBLIST; PubConferenceDetailActivity is then started
				// at index 0 of that one-item list.
				dataManager.savePubNewsList(entry,
						NewsSectionType.PUB_CONFERENCE_SUBLIST);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						PubConferenceDetailActivity.class);
				intent.putExtra(
						PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
				bookmarkListView.startActivity(intent);
			}
		}

	}

	/**
	 * Opens a KEY_DISEASE_FOCUS_REMAKE row: the one-item list goes under DISEASE_FOCUS, and
	 * DiseaseFocusDetailActivity shows index 0.
	 */
	private static final class OpenDiseaseFocusRemakeListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenDiseaseFocusRemakeListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.diseaseFocusRemakeList.get(position);
			if ((bookmarkListView.diseaseFocusRemakeList != null) && (resultMap.get("KEY_HEADER") == null)) {
				
				resultMap.put(DiseaseFocusDetailActivity.HAS_LOADED_KEY, null);
				ArrayList<News> data = new ArrayList<News>();
				data.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap));
				
				// save list of data into the cache
				ContentCache dataManager = new ContentCache(bookmarkListView.getApplicationContext(), CacheKey.BOOKMARKS);
				CacheEntry entry = new CacheEntry();
				entry.newsList = data;
				dataManager.savePubNewsList(entry, NewsSectionType.DISEASE_FOCUS);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(), DiseaseFocusDetailActivity.class);
				intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
				bookmarkListView.startActivity(intent);
			}
		}
	}

	/**
	 * Opens a KEY_DISEASE_FOCUS row, which this screen loads from the multimedia store. The row is
	 * cached under MULTIMEDIA and shown by MultimediaDetailActivity.
	 */
	private static final class OpenDiseaseFocusListener implements AdapterView.OnItemClickListener {

		private BookmarkListView bookmarkListView;

		OpenDiseaseFocusListener(BookmarkListView bookmarkListView) {
			super();
			this.bookmarkListView = bookmarkListView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			HashMap<String, Object> resultMap = bookmarkListView.diseaseFocusList.get(position);
			if ((bookmarkListView.diseaseFocusList != null) && (resultMap.get("KEY_HEADER") == null)) {
				
				// Uses MultimediaDetailActivity's HAS_LOADED_KEY, matching the activity started
				// below; each listener nulls the key of its own detail screen.
				resultMap.put(MultimediaDetailActivity.HAS_LOADED_KEY, null);
				ArrayList<News> data = new ArrayList<News>();
				data.add(new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap));
				
				// save list of data into the cache
				ContentCache dataManager = new ContentCache(bookmarkListView.getApplicationContext(), CacheKey.BOOKMARKS);
				CacheEntry entry = new CacheEntry();
				entry.newsList = data;
				dataManager.savePubNewsList(entry, NewsSectionType.MULTIMEDIA);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(), MultimediaDetailActivity.class);
				intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
				bookmarkListView.startActivity(intent);
			}
		}
	}
}
