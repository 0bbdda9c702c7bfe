/*
 * Shows one disease resource as a menu whose entries lead to the guideline overview, the full
 * guideline or one of its section groups. onCreate reads the resource from the intent and sets the
 * title and the guideline panel. Each onResume starts a DiseaseResourceTask with the user's stored
 * credentials. When the task reports back through onResult, the menu is built and the click
 * listener is wired. That listener needs diseaseResourceItem, so the menu stays empty until a 200
 * response has been parsed.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.GroupSection;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.TreatmentGuideline;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DiseaseResourceTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Disease Resource ACtivity
 * 
 */
public class DiseaseResourceActivity extends AbstractActivity implements
		ServiceCallback {

	/**
	 * Replaced on every onResume, so each return to this screen sends the request again.
	 */
	private DiseaseResourceTask resourceItemTask;

	/**
	 * The Specialty passed in under "disease_resource". Read once in onCreate and forwarded
	 * unchanged to the screens opened from the menu.
	 */
	Specialty diseaseResource;
	/**
	 * Filled only by a successful GET_DISEASE_RESOURCE_ITEM result. It is null until then.
	 */
	TreatmentGuideline diseaseResourceItem;

	/**
	 * Re-read from the intent on every resume, then passed along to every screen the menu opens.
	 */
	String specialtySafeUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_resource_page_layout);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new DiseaseResourceBackAction(this));
		actionBar.setTitle(R.string.str_treatment_guidelines);

		// core data
		diseaseResource = (Specialty) getIntent().getSerializableExtra(
				"disease_resource");

		// title
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		// Assumes the "disease_resource" extra is present, because displayName is read from it
		// directly.
		textView.setText(diseaseResource.displayName);

		LinearLayout viewGuideline = (LinearLayout) findViewById(R.id.viewGuideline_panel);

		// hide treatment guideline button if resource zip and resource html
		// are both empty
		if (diseaseResource.resourceZip != null
				&& diseaseResource.resourceHtml != null
				&& diseaseResource.resourceZip.equals("")
				&& diseaseResource.resourceHtml.equals("")) {
			// With View.GONE the panel takes no space. It is hidden only when both fields are
			// non-null and empty; a null zip or html leaves it shown.
			viewGuideline.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This must run before the task is built, because the task's fourth argument and the menu
		// intents both use the value.
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");

		AnalyticsTracker.track(this.getApplication(), "DRC",
				"DRC Treatment Guideline", diseaseResource.itemName,
				TrackingProperty.PROP_23, PlatformType.SECOND);

		// core resource item
		resourceItemTask = new DiseaseResourceTask(this,
				ApiAction.GET_DISEASE_RESOURCE_ITEM);
		// Credentials come from the stored session profile, not from the intent.
		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials credentials = userPrefs.getUserProfile();

		String username = credentials.email;
		String version = credentials.pubVersion;
		String token = credentials.token;
		
		// Argument order: email, token, pub version, specialty safe URL, resource safe URL.
		resourceItemTask.execute(new String[] { username, token, version, specialtySafeUrl, diseaseResource.safeUrl });
	
	}

	@Override
	public void onResult(HashMap<String, String> results, ApiAction apiCall) {
		// The task reports the raw body and the HTTP status as strings under these two keys.
		String responseString = results.get("RESPONSE_STRING");
		String responseStatus = results.get("RESPONSE_STATUS");

		switch (apiCall) {
		case GET_DISEASE_RESOURCE_ITEM:

			// Any status other than "200" is ignored, so the menu is simply not built.
			if (responseStatus.equals("200")) {
				try {

					ObjectMapper mapper = new ObjectMapper();

					@SuppressWarnings("unchecked")
					HashMap responseMap = mapper.readValue(responseString,
							HashMap.class);
					// Jackson parses the body into an untyped map, and TreatmentGuideline.fromMap
					// turns that map into the domain object.
					diseaseResourceItem = new TreatmentGuideline()
							.fromMap(responseMap);
					
					// The sections are sorted on a shallow copy, so diseaseResourceItem keeps the
					// order it was received in while the menu uses the display order.
					ArrayList<GroupSection> sections = (ArrayList<GroupSection>) diseaseResourceItem.sections.clone();

					// GroupSection.compareDisplayOrder decides the order. The listener below
					// indexes this same sorted list, so menu rows and sections stay aligned.
					Collections.sort(sections, new Comparator<Object>() {

						@Override
						public int compare(Object o1, Object o2) {
							GroupSection g1 = (GroupSection) o1;
							GroupSection g2 = (GroupSection) o2;

							return GroupSection.compareDisplayOrder(g1, g2);
						}
					});

					ListView menuListView = (ListView) findViewById(R.id.list_view);

					// The two fixed entries always take rows 0 and 1. Section names follow from
					// row 2 on.
					ArrayList<String> menuList = new ArrayList<String>();
					menuList.add("Overview");
					menuList.add("View Treatment Guideline");

					for (int i = 0; i < sections.size(); i++) {
						GroupSection section = sections.get(i);
						menuList.add(section.groupName);
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1,
							android.R.id.text1, menuList);
					menuListView.setAdapter(adapter);
					menuListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = null;

									// The row position picks the target screen. Rows 0 and 1 are
									// the fixed entries, and every other row is a section.
									switch (position) {
									case 0: // overview
										intent = new Intent(
												DiseaseResourceActivity.this,
												TreatmentGuidelineOverviewActivity.class);
										intent.putExtra("disease_resource",
												diseaseResource);
										intent.putExtra("disease_resource_item",
												diseaseResourceItem);
										intent.putExtra("specialty_safe_url", specialtySafeUrl);
										startActivity(intent);

										break;
									case 1: // view guidelines
										intent = new Intent(
												DiseaseResourceActivity.this,
												TreatmentGuidelineActivity.class);
										intent.putExtra(
												"treatment_guideline_id",
												diseaseResourceItem.guidelineId);
										intent.putExtra("specialty_safe_url", specialtySafeUrl);
										startActivity(intent);

										break;
									default:
										intent = new Intent(
												DiseaseResourceActivity.this,
												TreatmentGuidelineGroupSectionActivity.class);
										intent.putExtra("specialty_safe_url", specialtySafeUrl);
										intent.putExtra("disease_resource", diseaseResource);
										intent.putExtra("disease_resource_item", diseaseResourceItem);
										
										// The row index minus 2 skips the two fixed rows. For
										// example, tapping row 4 sends sections.get(2), the third
										// section in display order.
										intent.putExtra(
												"disease_resource_section_group",
												sections.get(position - 2));

										startActivity(intent);

										break;
									}
								}
							});

				} catch (Exception e) {
					// A parse or cast failure is only logged, and the list keeps whatever adapter
					// it had before.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

}
