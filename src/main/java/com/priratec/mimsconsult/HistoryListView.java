/*
 * Shows one history list, picked by the "type" intent extra, with rows read from a ContentCache
 * opened on the HISTORY key. onCreate builds only the list field and adapter for that type, and
 * the other pairs stay null; refreshList checks for null before touching any of them. While the
 * activity is resumed, a HistoryListBroadcastReceiver holding this activity is registered for a
 * data-change action, and refreshList reloads the matching list in place. For most news-style
 * rows, a click wraps the row as a single News item, saves it to a ContentCache on the DEFAULT
 * key, and starts the detail screen at index 0.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsDetailActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryListView extends AbstractActivity {

	/**
	 * Value of the "type" extra, compared by exact string in onCreate. A missing or unrecognised
	 * value builds no list and never calls setContentView.
	 */
	private String listType;
	/**
	 * Created in onCreate and driven by this activity's lifecycle: dispatchCreate here,
	 * dispatchPause in onPause, dispatchResume in onResume.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Each row list is the backing list handed to its adapter. Refreshes clear and refill the same
	 * instance, because the adapter keeps that reference. Only the list for the current type is
	 * created.
	 */
	ArrayList<HashMap<String, Object>> drugs;
	ArrayList<HashMap<String, Object>> calcs;
	ArrayList<HashMap<String, Object>> news;
	ArrayList<HashMap<String, Object>> guidelines;
	ArrayList<HashMap<String, Object>> diseasePortal;
	ArrayList<HashMap<String, Object>> industryHighlights;
	ArrayList<HashMap<String, Object>> conferenceReports;
	ArrayList<HashMap<String, Object>> diseaseFocus;
	ArrayList<HashMap<String, Object>> diseaseFocusRemake;
	/**
	 * Holds Event objects rather than maps; header rows are detected through each event's rawData
	 * map.
	 */
	ArrayList<Event> medicalEvents;
	ArrayList<HashMap<String, Object>> generalNews;
	/**
	 * Each adapter is non-null only for the type built in onCreate, so refreshList ignores
	 * broadcasts for any other type.
	 */
	SearchResultAdapter drugsAdapter;
	CalculatorListAdapter calcsAdapter;
	NewsList newsAdapter;
	GuidelinesAdapter guidelinesAdapter;
	DiseasePortalListAdapter diseasePortalAdapter;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it only receives
	 * broadcasts while the activity is in the foreground.
	 */
	private HistoryListBroadcastReceiver dataChangeReceiver;
	IndustryHighlightList industryHighlightAdapter;
	ConferenceListAdapter conferenceReportAdapter;
	DiseaseFocusList diseaseFocusAdapter;
	DiseaseFocusRemakeList diseaseFocusRemakeAdapter;
	EventListAdapter medicalEventAdapter;
	GeneralNewsAdapter generalNewsAdapter;
	/**
	 * History cache opened on CacheKey.HISTORY. It supplies both the initial rows and the rows
	 * reloaded by refreshList.
	 */
	ContentCache dataManager;

	// Reloads the list of the given type from the cache after a data-change broadcast.
	void refreshList(String type) {
		// A null type or cache does nothing. The type strings match the ones onCreate tests. For
		// example, a screen showing KEY_CALCS that receives "KEY_DRUGS" finds drugsAdapter null,
		// and every later branch fails its equals test, so nothing changes.
		if (dataManager != null && type != null) {
			if (type.equals("KEY_DRUGS") && drugsAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getDrugs();
				if (drugs != null) {
					// Clearing and refilling, instead of assigning the new list, keeps the
					// adapter's reference valid; notifyDataSetChanged then redraws the rows.
					drugs.clear();
					drugs.addAll(updated);
					drugsAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_CALCS") && calcsAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getCalcs();
				if (calcs != null) {
					calcs.clear();
					calcs.addAll(updated);
					calcsAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_NEWS") && newsAdapter != null) {
				// News history reads the NEWS_CME section, the same section onCreate loads for
				// this type.
				ArrayList<HashMap<String, Object>> updated = dataManager.getNewsItems(NewsSectionType.NEWS_CME);
				if (news != null) {
					news.clear();
					news.addAll(updated);
					newsAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_VIDEOS")) {
				// videos have no history list to refresh
			}
			else if (type.equals("KEY_GUIDELINES") && guidelinesAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getGuidelines();
				if (guidelines != null) {
					guidelines.clear();
					guidelines.addAll(updated);
					guidelinesAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_DISEASE_PORTAL") && diseasePortalAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getDiseasePortals();
				if (diseasePortal != null) {
					diseasePortal.clear();
					diseasePortal.addAll(updated);
					diseasePortalAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_INDUSTRY_HIGHLIGHT") && industryHighlights != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT);
				if (industryHighlights != null) {
					industryHighlights.clear();
					industryHighlights.addAll(updated);
					industryHighlightAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_CONFERENCE_REPORT") && conferenceReportAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getConferences();
				if (conferenceReports != null) {
					conferenceReports.clear();
					conferenceReports.addAll(updated);
					conferenceReportAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_DISEASE_FOCUS_REMAKE") && diseaseFocusRemakeAdapter != null) {
				// The remake type reads getDiseaseFocusRows. The plain KEY_DISEASE_FOCUS type
				// below reads getMultimediaRows instead.
				ArrayList<HashMap<String, Object>> updated = dataManager.getDiseaseFocusRows();
				if (diseaseFocusRemake != null) {
					diseaseFocusRemake.clear();
					diseaseFocusRemake.addAll(updated);
					diseaseFocusRemakeAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_DISEASE_FOCUS") && diseaseFocusAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getMultimediaRows();
				if (diseaseFocus != null) {
					diseaseFocus.clear();
					diseaseFocus.addAll(updated);
					diseaseFocusAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_MEDICAL_EVENT")) {
				// No adapter test here. medicalEvents and medicalEventAdapter are both set only in
				// the KEY_MEDICAL_EVENT branch of onCreate, and the list null check below guards
				// the refill.
				ArrayList<Event> updated = dataManager.getMedicalEvents();
				if (medicalEvents != null) {
					medicalEvents.clear();
					medicalEvents.addAll(updated);
					medicalEventAdapter.notifyDataSetChanged();
				}
			}
			else if (type.equals("KEY_GENERAL_NEWS") && generalNewsAdapter != null) {
				ArrayList<HashMap<String, Object>> updated = dataManager.getNewsItems(NewsSectionType.GENERAL_NEWS);
				if (generalNews != null) {
					generalNews.clear();
					generalNews.addAll(updated);
					generalNewsAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local activity manager is created before the cache and receiver and gets the saved
		// state through dispatchCreate.
		this.localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		// The receiver is created once here but is only registered in onResume.
		dataChangeReceiver = new HistoryListBroadcastReceiver(this);
		Intent intent = getIntent();
		// Row source for this screen. The click handlers below write to separate caches on
		// CacheKey.DEFAULT, so this field always stays on the HISTORY cache.
		dataManager = new ContentCache(getApplicationContext(), CacheKey.HISTORY);
		listType = intent.getStringExtra("type");
		
		// With no type, the activity shows no layout and no list, but onPause and onResume still
		// register and unregister the receiver.
		if (null != listType) {
			if (listType.equals("KEY_DRUGS")) {
				// Every branch uses the same layout and looks up R.id.listView, so only the
				// adapter and click handling differ between types.
				setContentView(R.layout.listview_layout);
				drugs = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> drugs1 = dataManager.getDrugs();
				
				// size() is called on the returned list, so each cache getter used here must
				// return a list, possibly empty, and never null. An empty result leaves an empty
				// list bound to the adapter.
				if (drugs1.size() > 0)
					drugs.addAll(drugs1);
				
				drugsAdapter = new SearchResultAdapter(HistoryListView.this, drugs, null);
				ListView drugsListView = (ListView) findViewById(R.id.listView);
				drugsListView.setAdapter(drugsAdapter);
				
				drugsListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the backing list directly, matching the adapter's
						// order. Rows carrying a KEY_HEADER entry are section headers and open
						// nothing.
						HashMap<String, Object> data = drugs.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							Intent intent = new Intent(getApplicationContext(), MonographActivity.class);
							// The whole row map is passed as the extra, under "KEY_DATA" here but
							// "DATA" for calculators below.
							intent.putExtra("KEY_DATA", data);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_CALCS")) {
				setContentView(R.layout.listview_layout);
				calcs = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> calcs1 = dataManager.getCalcs();
				if (calcs1.size() > 0)
					calcs.addAll(calcs1);
				calcsAdapter = new CalculatorListAdapter(this, calcs);
				ListView calcsListView = (ListView) findViewById(R.id.listView);
				calcsListView.setAdapter(calcsAdapter);
				
				calcsListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same pattern as drugs: header rows are skipped, and the row map goes to
						// CalculatorActivity under the "DATA" key.
						HashMap<String, Object> data = calcs.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							Intent intent = new Intent(getApplicationContext(), CalculatorActivity.class);
							intent.putExtra("DATA", data);
							startActivity(intent);
						}
					}
				});
				
			}
			else if (listType.equals("KEY_NEWS")) {
				setContentView(R.layout.listview_layout);
				news = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> news1 = dataManager.getNewsItems(NewsSectionType.NEWS_CME);
				if (news1.size() > 0)
					news.addAll(news1);
				
				ListView newsListView = (ListView) findViewById(R.id.listView);
				newsAdapter = new NewsList(HistoryListView.this, news);
				newsListView.setAdapter(newsAdapter);
				newsListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = news.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							// A single-element list, so the INDEX_KEY of 0 below points at this
							// clicked item.
							ArrayList<News> clinicalNews = new ArrayList<News>();
							News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
							clinicalNews.add(item);
							
							// The cache here is a local instance, so the dataManager field, which
							// refreshList reads, keeps the history cache.
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							// The CacheEntry carries the one-item list, and savePubNewsList stores
							// it in the DEFAULT cache under the NEWS_CME section before the detail
							// screen starts.
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = clinicalNews;
							cache.savePubNewsList(cacheEntry, NewsSectionType.NEWS_CME);
							
							Intent intent = new Intent(getApplicationContext(), ClinicalNewsDetailActivity.class);
							intent.putExtra(ClinicalNewsDetailActivity.INDEX_KEY, 0);
							// The channel id is read by re-parsing the stored item's map with a
							// default-constructed News and taking its priority channel's
							// MIMSChannelId.
							intent.putExtra("channel_id", new News().getInstance(clinicalNews.get(0).map).newsPriorityChannel.MIMSChannelId);
							// Marks the detail screen as opened from this history list with the
							// caller value "Bookmark".
							intent.putExtra(ClinicalNewsDetailActivity.CALLER_KEY, "Bookmark");
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_GUIDELINES")) {
				setContentView(R.layout.listview_layout);
				guidelines = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> guidelines1 = dataManager.getGuidelines();
				if (guidelines1.size() > 0)
					guidelines.addAll(guidelines1);
				guidelinesAdapter = new GuidelinesAdapter(this, guidelines);
				ListView guidelinesListView = (ListView) findViewById(R.id.listView);
				guidelinesListView.setAdapter(guidelinesAdapter);
				
				guidelinesListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The guideline row map is passed under GuidelinesActivity.EXTRA_DATA_KEY;
						// header rows are ignored.
						HashMap<String, Object> data = guidelines.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							Intent intent = new Intent(getApplicationContext(), GuidelinesActivity.class);
							intent.putExtra(GuidelinesActivity.EXTRA_DATA_KEY, data);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_DISEASE_PORTAL")) {
				setContentView(R.layout.listview_layout);
				diseasePortal = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> diseasePortal1 = dataManager.getDiseasePortals();
				if (diseasePortal1.size() > 0)
					diseasePortal.addAll(diseasePortal1);
				diseasePortalAdapter = new DiseasePortalListAdapter(this, diseasePortal);
				ListView diseasePortalListView = (ListView) findViewById(R.id.listView);
				diseasePortalListView.setAdapter(diseasePortalAdapter);
				diseasePortalListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = diseasePortal.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							// The clicked row is saved to the DEFAULT cache with
							// saveDiseasePortal, and the same map is also converted to a Specialty
							// and passed as the "disease_resource" extra.
							new ContentCache(getApplicationContext(), CacheKey.DEFAULT).saveDiseasePortal(data);
							Intent intent = new Intent(getApplicationContext(), DiseasePortalNewActivity.class);
							intent.putExtra("disease_resource", new Specialty().fromMap(data));
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_INDUSTRY_HIGHLIGHT")) {
				setContentView(R.layout.listview_layout);
				industryHighlights = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> industryHighlights1 = dataManager.getNewsItems(NewsSectionType.INDUSTRY_HIGHLIGHT);
				if (industryHighlights1.size() > 0)
					industryHighlights.addAll(industryHighlights1);
				ListView industryHighlightListView = (ListView) findViewById(R.id.listView);
				industryHighlightAdapter = new IndustryHighlightList(HistoryListView.this, industryHighlights);
				industryHighlightListView.setAdapter(industryHighlightAdapter);
				industryHighlightListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = industryHighlights.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							ArrayList<News> drugInformation = new ArrayList<News>();
							// Industry highlights are parsed as PUB_MIDDLEWARE items; general news
							// below uses TODAY_MIDDLEWARE.
							News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
							drugInformation.add(item);
							
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = drugInformation;
							// Stored under INDUSTRY_HIGHLIGHT, and INDEX_EXTRA 0 below refers to
							// this single saved item.
							cache.savePubNewsList(cacheEntry, NewsSectionType.INDUSTRY_HIGHLIGHT);
							
							Intent intent = new Intent(getApplicationContext(), PubIndustryHighlightDetailActivity.class);
							intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_CONFERENCE_REPORT")) {
				setContentView(R.layout.listview_layout);
				conferenceReports = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> conferences = dataManager.getConferences();
				if (conferences.size() > 0)
					conferenceReports.addAll(conferences);
				ListView conferenceListView = (ListView) findViewById(R.id.listView);
				conferenceReportAdapter = new ConferenceListAdapter(HistoryListView.this, conferenceReports);
				conferenceListView.setAdapter(conferenceReportAdapter);
				conferenceListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = conferenceReports.get(position);
						if ((conferenceReports != null) && (data.get("KEY_HEADER") == null)) {
							// data is the same map held in conferenceReports, so setting
							// HAS_LOADED_KEY to null also leaves that key with a null value in
							// the list row for later clicks and refreshes.
							data.put(PubConferenceDetailActivity.HAS_LOADED_KEY, null);
							
							ArrayList<News> conferences = new ArrayList<News>();
							News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
							conferences.add(item);
							
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = conferences;
							// Conference reports are stored under the PUB_CONFERENCE_SUBLIST
							// section, not a section named for reports.
							cache.savePubNewsList(cacheEntry, NewsSectionType.PUB_CONFERENCE_SUBLIST);
							
							Intent intent = new Intent(getApplicationContext(), PubConferenceDetailActivity.class);
							intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_DISEASE_FOCUS_REMAKE")) {
				setContentView(R.layout.listview_layout);
				diseaseFocusRemake = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> pubDiseaseFocusRows = dataManager.getDiseaseFocusRows();
				if (pubDiseaseFocusRows.size() > 0)
					diseaseFocusRemake.addAll(pubDiseaseFocusRows);
				ListView diseaseFocusListView = (ListView) findViewById(R.id.listView);
				diseaseFocusRemakeAdapter = new DiseaseFocusRemakeList(HistoryListView.this, diseaseFocusRemake);
				diseaseFocusListView.setAdapter(diseaseFocusRemakeAdapter);
				diseaseFocusListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = diseaseFocusRemake.get(position);
						if ((diseaseFocusRemake != null) && (data.get("KEY_HEADER") == null)) {
							// Same in-place change as conferences, using
							// DiseaseFocusDetailActivity.HAS_LOADED_KEY: the stored row map keeps
							// this key with a null value.
							data.put(DiseaseFocusDetailActivity.HAS_LOADED_KEY, null);
							
							ArrayList<News> diseaseFocusRemakes = new ArrayList<News>();
							News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
							diseaseFocusRemakes.add(item);
							
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = diseaseFocusRemakes;
							// Stored under DISEASE_FOCUS and opened in DiseaseFocusDetailActivity
							// at index 0.
							cache.savePubNewsList(cacheEntry, NewsSectionType.DISEASE_FOCUS);
							
							Intent intent = new Intent(getApplicationContext(), DiseaseFocusDetailActivity.class);
							intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_DISEASE_FOCUS")) {
				setContentView(R.layout.listview_layout);
				diseaseFocus = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> diseaseFoci = dataManager.getMultimediaRows();
				if (diseaseFoci.size() > 0)
					diseaseFocus.addAll(diseaseFoci);
				ListView multimediaListView = (ListView) findViewById(R.id.listView);
				diseaseFocusAdapter = new DiseaseFocusList(HistoryListView.this, diseaseFocus);
				multimediaListView.setAdapter(diseaseFocusAdapter);
				multimediaListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = diseaseFocus.get(position);
						if ((diseaseFocus != null) && (data.get("KEY_HEADER") == null)) {
							// The plain disease-focus type nulls
							// PubAbstractTopicDetailActivity.KEY_HAS_LOADED on the shared row map,
							// saves under MULTIMEDIA and opens MultimediaDetailActivity. Its data
							// and screen differ from the remake type.
							data.put(PubAbstractTopicDetailActivity.KEY_HAS_LOADED, null);
							
							ArrayList<News> multimediaRows = new ArrayList<News>();
							News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(data);
							multimediaRows.add(item);
							
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = multimediaRows;
							cache.savePubNewsList(cacheEntry, NewsSectionType.MULTIMEDIA);
							
							Intent intent = new Intent(getApplicationContext(), MultimediaDetailActivity.class);
							intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_MEDICAL_EVENT")) {
				setContentView(R.layout.listview_layout);
				medicalEvents = new ArrayList<Event>();
				ArrayList<Event> medicalEvents1 = dataManager.getMedicalEvents();
				if (medicalEvents1.size() > 0)
					medicalEvents.addAll(medicalEvents1);
				ListView medicalEventListView = (ListView) findViewById(R.id.listView);
				medicalEventAdapter = new EventListAdapter(this,medicalEvents);
				medicalEventListView.setAdapter(medicalEventAdapter);
				medicalEventListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Event data = medicalEvents.get(position);
						// The header test reads the event's rawData map. The whole Event, not a
						// map, is passed as the "DATA" extra.
						if (medicalEvents != null && data.rawData.get("KEY_HEADER") == null)
						{
							Intent intent = new Intent(getApplicationContext(), EventPageActivity.class);
							intent.putExtra("DATA", data);
							startActivity(intent);
						}
					}
				});
			}
			else if (listType.equals("KEY_GENERAL_NEWS")) {
				setContentView(R.layout.listview_layout);
				generalNews = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> generalNews1 = dataManager.getNewsItems(NewsSectionType.GENERAL_NEWS);
				if (generalNews1.size() > 0)
					generalNews.addAll(generalNews1);
				ListView generalNewsListView = (ListView) findViewById(R.id.listView);
				generalNewsAdapter = new GeneralNewsAdapter(HistoryListView.this, generalNews);
				generalNewsListView.setAdapter(generalNewsAdapter);
				generalNewsListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> data = generalNews.get(position);
						if ((data != null) && (data.get("KEY_HEADER") == null)) {
							ArrayList<News> generalNewsArrayList = new ArrayList<News>();
							// General news rows are parsed with TODAY_MIDDLEWARE before being
							// saved under GENERAL_NEWS.
							News item = new News(MiddlewareType.TODAY_MIDDLEWARE).getInstance(data);
							generalNewsArrayList.add(item);
							
							ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
							CacheEntry cacheEntry = new CacheEntry();
							cacheEntry.newsList = generalNewsArrayList;
							cache.savePubNewsList(cacheEntry, NewsSectionType.GENERAL_NEWS);
							
							Intent intent = new Intent(getApplicationContext(), GeneralNewsDetailActivity.class);
							intent.putExtra(GeneralNewsDetailActivity.INDEX_KEY, 0);
							// As for clinical news, the channel id comes from re-parsing the saved
							// item's map, and the caller is marked "Bookmark".
							intent.putExtra("channel_id", new News().getInstance(generalNewsArrayList.get(0).map).newsPriorityChannel.MIMSChannelId);
							intent.putExtra(GeneralNewsDetailActivity.CALLER_KEY, "Bookmark");
							startActivity(intent);
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the local activity manager whether this pause comes before the
		// activity is destroyed.
		this.localActivityManager.dispatchPause(isFinishing());
		// Pairs with registration in onResume. Broadcasts sent while paused are missed, and
		// onResume does not reload the list itself.
		unregisterReceiver(dataChangeReceiver);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		this.localActivityManager.dispatchResume();
		// The action string must match the one used by senders of history data changes, or
		// refreshList will not be reached through this receiver.
		IntentFilter intentFilter = new IntentFilter("com.priratec.mimsconsult.HISTORY_NOTIFY_DATA_CHANGES");
		registerReceiver(dataChangeReceiver, intentFilter);
	}

}
