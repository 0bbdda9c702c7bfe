/*
 * Shows a treatment guideline's landing screen: a list whose first entry opens an overview,
 * followed by the guideline's group sections and then by resource entries that appear only when
 * the server has content for them. onResume fetches the guideline item once. onResult turns that
 * item into titles and starts loadResources. loadResources runs a chain of async requests one at a
 * time; each callback sets a loaded flag and calls loadResources again. handleResourceResponse
 * parses list replies, caches them and sets the exists flags that decide which entries are added.
 * Taps go through openSection, which picks the target screen by the tapped title, so the order of
 * sectionTitles fixes what every list position means.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.GroupSection;
import com.priratec.mimsconsult.domain.RecordId;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.TreatmentGuideline;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ConferenceTask;
import com.priratec.mimsconsult.services.DiseaseResourceTask;
import com.priratec.mimsconsult.services.DrcSpecialtyTask;
import com.priratec.mimsconsult.services.EntityType;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PlacementType;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.TopicListTask2;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;

public class DiseasePortalNewActivity extends
		AbstractResourceCentreActivity implements ServiceCallback {

	/**
	 * Backs the list adapter, so its order fixes what each tap position means. onResult fills it
	 * with Overview and the group names, and each loadResources step can append to it. Nothing
	 * here removes entries.
	 */
	final ArrayList<String> sectionTitles = new ArrayList<String>();
	private DiseaseResourceTask diseaseResourceTask;
	
	/**
	 * Read from the intent in onResume, before the guideline request, and passed to most screens
	 * opened from the list.
	 */
	String specialtySafeUrl;
	/**
	 * The disease resource passed in the starting intent; its specialtyId is filled in later by
	 * the specialty step of loadResources.
	 */
	Specialty diseaseResource;
	/**
	 * Built from the guideline item reply in onResult and null until then; its guidelineId keys
	 * every resource request in the chain.
	 */
	TreatmentGuideline diseaseResourceItem;
	private DiseasePortalNewBookmarkAction actionBarCallback;
	/**
	 * Set in handleResourceResponse from a randomly chosen brand row, then passed to the brand
	 * resources screen and its ad.
	 */
	private String adsKey;

	public DiseasePortalNewActivity() {
		// the handler and the runnable are created but the runnable is never scheduled
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				// here we need to determine what stuff is shown for the current
				// disease resource centre
				// and show what info is displayed.
				new DiseasePortalNewNewsResourceTask(DiseasePortalNewActivity.this).execute();
				new DiseasePortalNewClinicalResourceTask(DiseasePortalNewActivity.this).execute();
				new DiseasePortalNewMultimediaResourceTask(DiseasePortalNewActivity.this).execute();
				new DiseaseResourceBrandTask(DiseasePortalNewActivity.this, EntityType.TREATMENT_GUIDELINE, PlacementType.MOBILE_RHS).execute();
				new DiseasePortalNewGuidelineTask(DiseasePortalNewActivity.this).execute();
				new DiseasePortalNewHighlightTask(DiseasePortalNewActivity.this).execute();			
			}
		};
	}

	/**
	 * Listener for the ads shown in onResume and after opening brand resources. On load it reveals
	 * the ad container; on failure it clears the main layout's margins.
	 */
	private AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout adView = (RelativeLayout) DiseasePortalNewActivity.this.findViewById(R.id.ads_layout);
				adView.setVisibility(RelativeLayout.VISIBLE);
				String height = Integer.toString(adView.getHeight());

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LinearLayout layout = (LinearLayout) DiseasePortalNewActivity.this.findViewById(R.id.main_layout);
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
				lParams.setMargins(0, 0, 0, 0);
				layout.setLayoutParams(lParams);
			}
		};
	}
	
	/**
	 * Picks the target screen by comparing the tapped title with the fixed resource titles; any
	 * title that matches none of them is taken to be a guideline group section. Position 0 never
	 * gets here, because the click listener handles Overview itself.
	 */
	final void openSection(int position, final ArrayList<GroupSection> guidelineSections) {
		LinearLayout adview = (LinearLayout) findViewById(R.id.main_layout);
				
		if(sectionTitles.get(position).equals(getString(R.string.str_drug_information))) {
			// drug information
			Intent intent = new Intent(getApplicationContext(), DrugSearchDRCActivity.class);
			intent.putExtra("diseaseId", diseaseResourceItem.guidelineId);
			intent.putExtra("specialtyId", diseaseResource.specialtyId);
			intent.putExtra("caller", "DiseasePortal");
			intent.putExtra("name", diseaseResource.displayName);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			intent.putExtra("disease_resource_safe_url", diseaseResource.safeUrl);
			startActivity(intent);
		}
		else if(sectionTitles.get(position).equals(getString(R.string.str_news_cme_drc_brc))) {
			// news and clinical resources
			Intent intent = new Intent(getApplicationContext(), PubResourceMainLayout.class);
			intent.putExtra("diseaseId", diseaseResourceItem.guidelineId);
			
			// These exists flags are the ones handleResourceResponse set during the chain, so the
			// opened screen learns which of the three lists had content.
			intent.putExtra("isResourceClinicalExists", clinicalExists);
			intent.putExtra("isResourceNewsExists", newsExists);		
			intent.putExtra("isResourceSpecialReportExists", specialReportExists);
			intent.putExtra(AbstractResourceCentreActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);	
			// itemName is preferred when set, with displayName as the fallback; the same choice
			// recurs in the branches below.
			if( diseaseResource.itemName != null)
			intent.putExtra("name", diseaseResource.itemName);
			else
				intent.putExtra("name", diseaseResource.displayName);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			intent.putExtra("disease_resource_safe_url", diseaseResource.safeUrl);
			intent.putExtra("caller", "DiseasePortal");
			startActivity(intent);
	    }
		else if(sectionTitles.get(position).equals(getString(R.string.str_conference_reports))) {
			// conference reports
			Intent intent = new Intent(getApplicationContext(), PubDRCConferenceHighlightActivity.class);
			intent.putExtra("diseaseId", diseaseResourceItem.guidelineId);
			if( diseaseResource.itemName != null)
				intent.putExtra("name", diseaseResource.itemName);
				else
					intent.putExtra("name", diseaseResource.displayName);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			intent.putExtra("disease_resource_safe_url", diseaseResource.safeUrl);
			startActivity(intent);
		}
		else if(sectionTitles.get(position).equals("Multimedia")) {
			// multimedia
			Intent intent = new Intent(getApplicationContext(), PubResourceMultimediaListActivity.class);
			intent.putExtra("id", diseaseResourceItem.guidelineId);
			intent.putExtra(AbstractResourceCentreActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);	
			intent.putExtra("caller", "DiseasePortal");
			if( diseaseResource.itemName != null)
			intent.putExtra("name", diseaseResource.itemName);
			else
				intent.putExtra("name", diseaseResource.displayName);
			startActivity(intent);
		}
		else if(sectionTitles.get(position).equals(getString(R.string.str_guideline_references))) {
			// guideline references
			Intent intent = new Intent(getApplicationContext(), GuidelineReferenceActivity.class);
			intent.putExtra("diseaseId", diseaseResourceItem.guidelineId);
			intent.putExtra("name", diseaseResource.safeUrl);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			startActivity(intent);
		}
		else if(sectionTitles.get(position).equals("Brand Resources")) {
			// brand resources
			Intent intent = new Intent(getApplicationContext(), BrandResourceListActivity.class);
			intent.putExtra("id", diseaseResourceItem.guidelineId);
			intent.putExtra("caller", "DiseasePortal");
			if( diseaseResource.itemName != null)
			intent.putExtra("name", diseaseResource.itemName);
			else
				intent.putExtra("name", diseaseResource.displayName);
			intent.putExtra("name", diseaseResource.safeUrl);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			intent.putExtra("adskey", adsKey);
			startActivity(intent);
			// Also requests the main layout's ad with RHS placement and the brand adsKey. This
			// entry is listed only after the brand step found rows, which is the same branch that
			// assigns adsKey.
			showAdWithKeys(adview, createAdListener(), "RHS", specialtySafeUrl,diseaseResource.safeUrl, adsKey);
		}
		else {
			Intent intent = new Intent(this, TreatmentGuidelineGroupSectionActivity.class);
			intent.putExtra("specialty_safe_url", specialtySafeUrl);
			intent.putExtra("disease_resource", diseaseResource);
			intent.putExtra("disease_resource_item", diseaseResourceItem);
			// Group section titles sit right after Overview, in the same sorted order as
			// guidelineSections, so position p maps to index p-1. For example, with titles
			// Overview, Diagnosis, Treatment, tapping position 2 opens guidelineSections.get(1),
			// which is Treatment.
			intent.putExtra("disease_resource_section_group",guidelineSections.get(position-1));
			startActivity(intent);
		}
	}

	/**
	 * Parses a JSON array reply into News items, filters multimedia rows, caches the list under
	 * the key for its type and sets that type's exists flag. It is synchronized on the activity,
	 * so two replies never write the cache or the flags at once. Parse errors propagate to the
	 * caller.
	 */
	final synchronized void handleResourceResponse(NewsSectionType contentSource,String jsonString) throws Exception {
		ObjectMapper mapper = new ObjectMapper();

		final ArrayList<Object> documentRows;
			
		// Only this exact text, an empty array followed by a newline, skips Jackson. Any other
		// text goes through readValue, and malformed text throws.
		if (jsonString.equals("[]\n"))
			documentRows = new ArrayList<Object>();
		else
			documentRows = mapper.readValue(jsonString, ArrayList.class);

		ArrayList<News> rows = new ArrayList<News>();
		// parse fields
		for (int i = 0; i < documentRows.size(); i++) {
			// Jackson's untyped ArrayList read yields each element as a map from field name to
			// value, which News.getInstance turns into an item.
			HashMap<String, Object> row = (HashMap<String, Object>) documentRows.get(i);
	
			News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(row);
			
			// A multimedia row is kept only if at least one of its mapped assets has the type
			// Embedded Video. A row with only image assets, or with no assets, is dropped.
			if (contentSource == NewsSectionType.RESOURCE_MULTIMEDIA)
			{
				boolean containsVideo = false;
				if (item.topicDigitalAssetMappingItems
						.size() != 0) {
					for (int idx = 0; idx < item.topicDigitalAssetMappingItems
							.size(); idx++) {
						if (item.topicDigitalAssetMappingItems
								.get(idx).assetType.assetTypeName
								.equals("Embedded Video")) {
							containsVideo = true;
							break;
						}
					}
				}
				if (containsVideo) {
					rows.add(item);
				}
			} else
				rows.add(item);
		}				
		
	
		// Each type is saved under its own cache key. News, clinical and special reports are saved
		// and flagged even when empty, so their flags can become false. Multimedia and brand are
		// saved and flagged only when rows remain, so an empty reply leaves their flags unchanged.
		final CacheEntry entry = new CacheEntry();
		entry.newsList = rows;

		// cache
		if (contentSource == NewsSectionType.RESOURCE_NEWS) {
			new ContentCache(getApplicationContext(), CacheKey.NEWS)
					.savePubNewsList(entry, NewsSectionType.RESOURCE_NEWS);
			newsExists = rows.size() == 0 ? false : true;
		} else if (contentSource == NewsSectionType.RESOURCE_CLINICAL) {
			new ContentCache(getApplicationContext(), CacheKey.CLINICAL)
					.savePubNewsList(entry, NewsSectionType.RESOURCE_CLINICAL);
			clinicalExists = rows.size() == 0 ? false : true;				
		} else if (contentSource == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
			new ContentCache(getApplicationContext(), CacheKey.SPECIAL_REPORT)
					.savePubNewsList(entry, NewsSectionType.RESOURCE_SPECIAL_REPORT);
			specialReportExists = rows.size() == 0 ? false : true;				
		} else if (contentSource == NewsSectionType.RESOURCE_MULTIMEDIA) {
			if (rows.size() != 0)
			{
				new ContentCache(getApplicationContext(),
						CacheKey.MULTIMEDIA).savePubNewsList(entry,
						NewsSectionType.RESOURCE_MULTIMEDIA);
				multimediaExists = (rows.size() == 0 ? false : true);
			}
		} else if (contentSource == NewsSectionType.RESOURCE_BRAND) {
			if (rows.size() != 0) {
				new ContentCache(getApplicationContext(), CacheKey.BRAND).savePubNewsList(
						entry, NewsSectionType.RESOURCE_BRAND);
				brandResourceExists = rows.size() == 0 ? false : true;
				Random randomGenerator = new Random();
				// nextInt(n) returns a value from 0 to n-1, so with three brand rows index 0, 1 or
				// 2 is picked. The size cannot be zero here because of the check above.
				int r = randomGenerator.nextInt(entry.newsList.size());
				adsKey = entry.newsList.get(r).newsPriorityChannel.newsChannel.adsKey;
			}
		} 
	}

	/**
	 * One step of the chain: fetches the guideline's resource list of this type, hands it to
	 * handleResourceResponse, runs loaded (which sets the step's flag) and calls loadResources again,
	 * also when the list fails to parse, so the section is left out and the chain goes on.
	 */
	private void loadResourceList(final NewsSectionType type, ApiAction apiAction,
			final ArrayList<GroupSection> guidelineSections, UserCredentials creds, final Runnable loaded) {
		PubResourceListTask resourceTask = new PubResourceListTask(
				new ServiceCallback() {

					@Override
					public void onResult(HashMap<String, String> data,
							ApiAction action) {
						try {
							// handleResourceResponse runs before loaded, so the step's lambda sees
							// the exists flag set by this reply.
							handleResourceResponse(type, data.get("RESPONSE_STRING"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						loaded.run();
						loadResources(guidelineSections);
					}

					@Override
					public Context getApplicationContext() {
						return DiseasePortalNewActivity.this;
					}

				}, apiAction, GuidelineCategory.TREATMENT_GUIDELINE);
		resourceTask.execute(creds.email, creds.token, creds.pubVersion,
				"MIMS%20Publication", diseaseResourceItem.guidelineId, "20");
	}

	/**
	 * Runs the section loading as a chain. Each call starts at most one async step: specialty,
	 * news, special reports, clinical, multimedia, guideline references, brand, then conferences.
	 * The step's callback sets its loaded flag and calls this method again, so the steps run
	 * strictly in that order. A reply that fails to parse leaves its section out and the chain goes
	 * on; only the last step, conferences, then leaves its flag false.
	 */
	final void loadResources(final ArrayList<GroupSection> guidelineSections) {
		// Credentials are reread from session preferences on every step, so each request in the
		// chain uses the current profile.
		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials creds = userPrefs.getUserProfile();

		// Only the first unfinished step in this chain runs; its callback sets the flag and
		// re-enters here for the next step.
		if (specialtyLoaded == false) {
			// specialty
			DrcSpecialtyTask d = new DrcSpecialtyTask(new ServiceCallback() {

				@Override
				public void onResult(HashMap<String, String> data,
						ApiAction action) {
					String dataString = data.get("RESPONSE_STRING");
					String status = data.get("RESPONSE_STATUS");
					
						ObjectMapper mapper = new ObjectMapper();
	
						try {
							HashMap<String, Object> map = mapper.readValue(
									dataString, HashMap.class);
							RecordId specialtyId = new RecordId().fromMap(map);
	
							// The drug information entry is added only when the specialty reply
							// parses. specialtyLoaded is set either way, so a bad reply drops the
							// entry and the chain still moves on.
							diseaseResource.specialtyId = specialtyId.recordId;
	
							sectionTitles.add(getString(R.string.str_drug_information));
	
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						specialtyLoaded = true;
						loadResources(guidelineSections);
				}

				@Override
				public Context getApplicationContext() {
					return DiseasePortalNewActivity.this;
				}

			}, ApiAction.GET_DRC_SPECIALTY);

			d.execute(new String[] { creds.email, creds.token, creds.pubVersion,
					specialtySafeUrl, diseaseResource.safeUrl });
		} else if (newsLoaded == false) {
			loadResourceList(NewsSectionType.RESOURCE_NEWS, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS, guidelineSections, creds,
					() -> newsLoaded = true);
		} else if (specialReportLoaded == false) {
			loadResourceList(NewsSectionType.RESOURCE_SPECIAL_REPORT, ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT, guidelineSections, creds,
					() -> specialReportLoaded = true);
		} else if (clinicalLoaded == false) {
			loadResourceList(NewsSectionType.RESOURCE_CLINICAL, ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, guidelineSections, creds, () -> {
				// News, special reports and clinical share a single list entry, so it is
				// added once, after all three have loaded, if any has content.
				clinicalLoaded = true;
				if(clinicalExists ||newsExists || specialReportExists)
				sectionTitles.add(getString(R.string.str_news_cme_drc_brc));
			});
		} else if (multimediaLoaded == false) {
			loadResourceList(NewsSectionType.RESOURCE_MULTIMEDIA, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, guidelineSections, creds, () -> {
				multimediaLoaded = true;
				if(multimediaExists)
				sectionTitles.add("Multimedia");
			});
		} else if (guidelineReferencesLoaded == false) {
			// Guideline references need no request: the entry is always added, and the chain goes
			// straight on by recursing synchronously.
			sectionTitles.add(getString(R.string.str_guideline_references));
			guidelineReferencesLoaded = true;
			loadResources(guidelineSections);
		} else if (brandLoaded == false) {
			TopicListTask2 topicTask = new TopicListTask2(
					new ServiceCallback() {

						@Override
						public void onResult(HashMap<String, String> data,
								ApiAction action) {
							String dataString = data.get("RESPONSE_STRING");
							try {								
								// Brand rows come from TopicListTask2 rather than
								// PubResourceListTask, but they share handleResourceResponse,
								// which sets brandResourceExists and adsKey.
								handleResourceResponse(NewsSectionType.RESOURCE_BRAND, dataString);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							brandLoaded = true;
							if(brandResourceExists)
							sectionTitles.add("Brand Resources");
							loadResources(guidelineSections);
						}

						@Override
						public Context getApplicationContext() {
							return DiseasePortalNewActivity.this;
						}

					}, ApiAction.GET_BRAND_RESOURCE_LIST,
					EntityType.TREATMENT_GUIDELINE, PlacementType.MOBILE_RHS);

			topicTask.execute(new String[] { creds.email, creds.token, creds.pubVersion,
					diseaseResourceItem.guidelineId });
		} else if (conferenceLoaded == false) {
			new ConferenceTask(new ServiceCallback() {

				@Override
				public void onResult(HashMap<String, String> data, ApiAction action) {
					try {
						// Only the array's size matters here; the items are not kept. An empty
						// array means no conference entry is added.
						conferenceHighlightExists = new ObjectMapper().readValue(data.get("RESPONSE_STRING"), ArrayList.class).size() > 0;
						conferenceLoaded = true;
						if (conferenceHighlightExists)
							sectionTitles.add(getString(R.string.str_conference_reports));
						loadResources(guidelineSections);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public Context getApplicationContext() {
					return DiseasePortalNewActivity.this;
				}

			}, ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT).execute(new String[] { creds.email, creds.token,
					creds.pubVersion, "MIMS%20Publication", diseaseResourceItem.guidelineId });
		}

		// The adapter is rebuilt on every call, including the call after each step, so entries
		// appear in the list as their steps finish.
		ListView sectionsList = (ListView) findViewById(R.id.list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				sectionTitles);
		sectionsList.setAdapter(adapter);

		sectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout adview = (LinearLayout) findViewById(R.id.main_layout);
				// Position 0 is always Overview, since onResult adds it first; every other
				// position goes to openSection, which resolves it by title.
				switch (position) {
				case 0:
					// overview
					Intent intent = new Intent(DiseasePortalNewActivity.this,TreatmentGuidelineOverviewActivity.class);
					intent.putExtra("disease_resource", diseaseResource);
					intent.putExtra("disease_resource_item", diseaseResourceItem);
					intent.putExtra("specialty_safe_url", specialtySafeUrl);
					startActivity(intent);
					break;
				case 1:
					openSection(position, guidelineSections);
					break;
				default:
					openSection(position, guidelineSections);
					break;
				}				
			}
		});
	}

	@Override
	public final void onResult(HashMap<String, String> data, ApiAction action) {
		String dataString = data.get("RESPONSE_STRING");
		String status = data.get("RESPONSE_STATUS");
		switch (action) {
		case GET_DISEASE_RESOURCE_ITEM:
			if (status.equals("200")) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					HashMap<String, Object> map = mapper.readValue(dataString,HashMap.class);
					diseaseResourceItem = new TreatmentGuideline().fromMap(map);

					// sort guideline sections based on display order
					ArrayList<GroupSection> sections = (ArrayList<GroupSection>) diseaseResourceItem.sections.clone();

					Collections.sort(sections, new Comparator() {
						public int compare(Object o1, Object o2) {
							GroupSection group1 = (GroupSection) o1;
							GroupSection group2 = (GroupSection) o2;
							return GroupSection.compareDisplayOrder(group1, group2);
						}
					});

					sectionTitles.add("Overview");
					for (int idx = 0; idx < sections.size(); idx++) {
						GroupSection section = sections.get(idx);
						sectionTitles.add(section.groupName);
					}

					itemLoaded = true;
					// Starting the chain only after the group names are added means resource
					// entries always follow the group sections in the list.
					loadResources(sections);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_portal_new_layout);

		Intent intent = getIntent();
		// Later code reads diseaseResource without a null check, so the starting intent must carry
		// it.
		diseaseResource = (Specialty) intent.getSerializableExtra("disease_resource");

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new DiseasePortalNewBackAction(this));
		actionBarCallback = new DiseasePortalNewBookmarkAction(this);
		actionBar.addAction(actionBarCallback);
		String specialtyName = intent.getStringExtra("specialty_name");
		if (specialtyName != null)
			actionBar.setTitle(specialtyName);

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(diseaseResource.displayName);

		LinearLayout diseasePanel = (LinearLayout) findViewById(R.id.viewGuideline_panel);
		// The guideline panel is hidden only when zip and html are both present and both empty; if
		// either is null, the panel stays visible.
		if (diseaseResource.resourceZip != null
				&& diseaseResource.resourceHtml != null)
			if (diseaseResource.resourceZip.equals("")
					&& diseaseResource.resourceHtml.equals("")) {
				diseasePanel.setVisibility(View.GONE);
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** Called when the app is visible to the user. */
	@Override
	protected void onResume() {
		super.onResume();
		// Set before the request below, because the task and the later openSection calls read it.
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");

		// track analytics
		if (diseaseResource.itemName != null)
			analyticsTracker.trackEvent(
					getApplication(),
					"DRC",
					"DRC Treatment Guideline",
					diseaseResource.itemName,
					TrackingProperty.PROP_23,
					PlatformType.SECOND);
		else
			analyticsTracker.trackEvent(
					getApplication(),
					"DRC",
					"DRC Treatment Guideline",
					diseaseResource.displayName,
					TrackingProperty.PROP_23,
					PlatformType.SECOND);

		// Once titles exist, later resumes keep the list and skip the fetch. A failed or non-200
		// reply leaves the list empty, so the next resume requests the item again.
		if (sectionTitles.size() == 0) {
			diseaseResourceTask = new DiseaseResourceTask(this, ApiAction.GET_DISEASE_RESOURCE_ITEM);

			userPrefs = new SessionPreferences(getApplicationContext());
			UserCredentials creds = userPrefs.getUserProfile();

			// get treatment guideline
			diseaseResourceTask.execute(new String[] { creds.email,
					creds.token, creds.pubVersion, specialtySafeUrl,
					diseaseResource.safeUrl });
		}

		LinearLayout adview = (LinearLayout) findViewById(R.id.main_layout);
		// Every resume requests an ad with the NO-RHS placement; openSection requests the RHS one
		// when brand resources are opened.
		showAdWithKeys(adview, createAdListener(), "NO-RHS", specialtySafeUrl,diseaseResource.safeUrl);
	}		
}
