/*
 * Lists disease resources using the resource ids already held in the DISEASE_RESOURCES cache.
 * onCreate reads that cached JSON, collects every entry's itemId and sends the ids, together with
 * the stored credentials, through a DiseaseResourceListTask. On a 200 response the returned array
 * becomes Specialty objects in the list. Tapping an item writes its raw map to the DISEASE_PORTAL
 * cache and opens DiseasePortalNewActivity with channel and resource extras. The cache read, the
 * request and the callback setup share one try block.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.pub.PriorityMIMSChannel;
import com.priratec.mimsconsult.home.JSON.TreatmentGuidelineJSON;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DiseaseResourceListTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class DiseaseResourceListActivity extends AbstractActivity {

	/**
	 * Bound to its adapter only inside the response callback, so it stays empty until a 200
	 * arrives.
	 */
	ListView diseaseResourceListView;
	/**
	 * Replaced, not appended to, by each successful response. Click positions index the current
	 * list.
	 */
	ArrayList<Specialty> diseaseResources = new ArrayList<Specialty>();

	private DiseaseResourceListTask listTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getString(R.string.str_please_wait);
		setContentView(R.layout.disease_resource_list_layout);
		appHelper = new NetworkChecker(getApplicationContext(), this);

		diseaseResourceListView = (ListView) findViewById(R.id.diseaseresource_list);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new DiseaseResourceListBackAction(this));
		actionBar.setTitle(R.string.str_disease_resources);

		userPrefs = new SessionPreferences(getApplicationContext());
		ContentCache diseaseResourceCache = new ContentCache(
				getApplicationContext(), CacheKey.DISEASE_RESOURCES);
		// If the cache holds no usable JSON, the parse below throws, and the catch skips the
		// request entirely.
		String jsonString = diseaseResourceCache.getDiseaseResourceJson();

		try {
			ObjectMapper mapper = new ObjectMapper();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> diseaseResourceList = mapper.readValue(
					jsonString, HashMap.class);
			// The cached JSON is an object whose "diseaseResources" key holds an array of maps,
			// one per resource.
			ArrayList<HashMap> listHashMap = (ArrayList<HashMap>) diseaseResourceList
					.get("diseaseResources");
			Specialty disease = null;
			TreatmentGuidelineJSON json = new TreatmentGuidelineJSON();
			json.treatmentGuidelineIds = new ArrayList<String>();
			// Only the itemId of each cached entry is kept; the Specialty objects themselves are
			// dropped. For example, three cached resources give three ids in the request.
			for (int i = 0; i < listHashMap.size(); i++) {
				disease = new Specialty().fromMap(listHashMap.get(i));
				json.treatmentGuidelineIds.add(disease.itemId);
			}

			listTask = new DiseaseResourceListTask(new ServiceCallback() {
				@Override
				public void onResult(HashMap<String, String> results,
						ApiAction apiCall) {
					String responseString = results.get("RESPONSE_STRING");
					String responseStatus = results.get("RESPONSE_STATUS");
					// Non-200 responses leave the list untouched and show nothing.
					if (responseStatus.equals("200")) {
						try {
							ObjectMapper mapper = new ObjectMapper();
							@SuppressWarnings("unchecked")
							ArrayList<HashMap> listHashMap = mapper.readValue(responseString,
									ArrayList.class);
							Specialty disease = null;
							diseaseResources = new ArrayList<Specialty>();
							for (int i = 0; i < listHashMap.size(); i++) {
								disease = new Specialty().fromMap(listHashMap.get(i));
								diseaseResources.add(disease);
							}
							DiseaseResourceListAdapter arrayAdapter = new DiseaseResourceListAdapter(
									DiseaseResourceListActivity.this,
									DiseaseResourceListActivity.this,
									android.R.layout.simple_list_item_1,
									diseaseResources);
							diseaseResourceListView.setAdapter(arrayAdapter);
							diseaseResourceListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {

											Intent intent = new Intent(
													getApplicationContext(),
													DiseasePortalNewActivity.class);
											Specialty res = diseaseResources
													.get(position);
											// The id is taken from the raw map's "Id" value,
											// overwriting whatever itemId fromMap set.
											res.itemId = res.rawData.get("Id")
													.toString();
											// The specialty extras come from the resource's nested
											// "PriorityMIMSChannel" map, not from any specialty
											// this screen was opened with.
											PriorityMIMSChannel channel = new PriorityMIMSChannel().getInstance((HashMap) res.rawData.get("PriorityMIMSChannel"));
											ContentCache resourceCache = new ContentCache(
													getApplicationContext(),
													CacheKey.DISEASE_PORTAL);
											// The raw map is written to the DISEASE_PORTAL cache
											// before the activity starts.
											resourceCache.saveDiseasePortal(res.rawData);
											intent.putExtra("caller",
													"DiseaseResourceList");
											intent.putExtra("specialty_safe_url", channel.safeUrl);
											intent.putExtra("specialty_name", channel.displayName);
											intent.putExtra("disease_resource",
													res);
											startActivity(intent);

										}
									});

						} catch (Exception e) {
							// Parse failures in the callback are only logged, and the list stays
							// as it was.
							e.printStackTrace();
						}

					}

				}

				// the callback hands out the activity itself as its context
				@Override
				public Context getApplicationContext() {
					return DiseaseResourceListActivity.this;
				}
			}, ApiAction.DISEASE_RESOURCE_EXTRA);

			userPrefs = new SessionPreferences(getApplicationContext());
			UserCredentials credentials = userPrefs.getUserProfile();

			String username = credentials.email;
			String version = credentials.pubVersion;
			String token = credentials.token;

			// Gson serializes the TreatmentGuidelineJSON object, including its
			// treatmentGuidelineIds list, to build the fourth task argument.
			Gson gson = new Gson();
			// Argument order: email, token, pub version, JSON of the guideline ids.
			listTask.execute(new String[] { username, token, version,
					gson.toJson(json) });

		} catch (Exception e) {
			// Reached on any failure in reading the cache or starting the request. The transition
			// and tracking below still run.
			e.printStackTrace();
		}

		// Called after setContentView in onCreate, so the slide-in animation applies to this
		// screen's entry.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		String name = getIntent().getStringExtra("name");
		// The label is the intent's "name" extra, and it is sent whether or not the request
		// started.
		AnalyticsTracker.track(this.getApplication(), "BRANDPORTAL",
				"BRANDPORTAL_DISEASERESOURCES", name,
				TrackingProperty.PROP_23, PlatformType.SECOND);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
