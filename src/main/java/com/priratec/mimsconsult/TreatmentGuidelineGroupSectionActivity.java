/*
 * Fetches the sections of one treatment guideline group through DrcGroupTask and renders them as
 * HTML from a Mustache template in a WebView. onCreate reads the serialized Specialty and
 * GroupSection from the intent and starts the task with the user's credentials and three safe
 * URLs. onResult parses the JSON Sections array into GuidelineSection objects, sorts them and
 * hands them to loadSections, which fills the template with each section's raw map. The group name
 * titles both the action bar and the tracked page.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.GroupSection;
import com.priratec.mimsconsult.domain.GuidelineSection;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DrcGroupTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Guideline Treatment activity
 */
public class TreatmentGuidelineGroupSectionActivity extends AbstractActivity  implements ServiceCallback {
	
	private Specialty diseaseResource;
	private GroupSection resourceSectionGroup;
	private DrcGroupTask sectionTask;
	
	/**
	 * Any failure while opening the asset, compiling or rendering is only printed, which leaves
	 * the WebView empty.
	 */
	private void loadSections(ArrayList<GuidelineSection> result){
		
		WebView view = (WebView)findViewById(R.id.webView);
		
		try{
			BufferedReader in = new BufferedReader(
					new InputStreamReader(getAssets().open("treatment-guideline-group-section.mustache")));

			view.getSettings().setJavaScriptEnabled(true);
			// With emptyStringIsFalse, a field holding an empty string counts as false in the
			// template, so its conditional blocks are skipped.
			Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
			Template template;
			try {
				template = compiler.compile(in);
			} finally {
				in.close();
			}
			Map<String,Object> params = new HashMap<String,Object>();

			ArrayList<HashMap<String,Object>> sections = new ArrayList<HashMap<String,Object>>();
			for(int i =0; i < result.size(); i++){
				// The template receives each section's raw map rather than the GuidelineSection
				// fields, so its tags refer to keys of those raw maps.
				sections.add(result.get(i).raw);
			}
			params.put("Sections", sections);
			String output = template.execute(params);
			// The asset base URL lets relative links in the rendered HTML resolve against the
			// app's assets folder.
			view.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "UTF-8", null);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(HashMap<String, String> data, ApiAction action) {

		String responseString = data.get("RESPONSE_STRING");
		String responseStatus = data.get("RESPONSE_STATUS");
		
		switch(action){
			case GET_DISEASE_RESOURCE_GROUP_SECTION:
				// Only a status of exactly "200" is processed; any other status leaves the screen
				// without sections.
				if(responseStatus.equals("200")){
					try{
						ObjectMapper mapper = new ObjectMapper();
						HashMap<String,Object> object =
								mapper.readValue(responseString, HashMap.class);

						ArrayList<HashMap<String,Object>> sections = (ArrayList<HashMap<String,Object>> )object.get("Sections");

						ArrayList<GuidelineSection> guidelineSectionList = new ArrayList<GuidelineSection>();
						for(int i =0; i < sections.size(); i++){
							HashMap<String,Object> item = sections.get(i);
							guidelineSectionList.add(new GuidelineSection().fromMap(item));
						}
			
						//Sort these sections by display order
						Collections.sort(guidelineSectionList, new Comparator() {
						    @Override
						    public int compare(Object first, Object second) {
						    	GuidelineSection one = (GuidelineSection)first;
						    	GuidelineSection two = (GuidelineSection)second;
						        return one.displayOrder.compareToIgnoreCase(two.displayOrder);
						    }
						});
			
						loadSections(guidelineSectionList);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			break;
		}
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.treatment_guideline_group_section_layout);
		//Get extras
		diseaseResource = (Specialty)getIntent().getSerializableExtra("disease_resource");
		
			//Get Section data
		getIntent().getSerializableExtra("disease_resource_item");
		String specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
		
		resourceSectionGroup = 
				(GroupSection)getIntent().getSerializableExtra("disease_resource_section_group");

		//Get shared preferences
		SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
		UserCredentials userProfile = sessionPreferences.getUserProfile();
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
		
		sectionTask = 
				new DrcGroupTask(this, ApiAction.GET_DISEASE_RESOURCE_GROUP_SECTION); 
		// The arguments are email, token, the profile's pubVersion, then the specialty, disease
		// and group safe URLs. diseaseResource and resourceSectionGroup must be non-null here, and
		// the result arrives later in onResult.
		sectionTask.execute(userProfile.email,userProfile.token,userProfile.pubVersion,
				specialtySafeUrl, diseaseResource.safeUrl,
				resourceSectionGroup.groupSafeUrl);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new TreatmentGuidelineGroupSectionBackAction(this));
		actionBar.setTitle(resourceSectionGroup.groupName);

		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
        AdListener listener = new AdListener(){

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
                // The LinearLayout's params are cast to RelativeLayout.LayoutParams, which holds
                // only while main_layout sits inside a RelativeLayout.
                RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                mlp.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(mlp);
            }

            @Override
            public void onAdLoaded() {

                RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
                layout.setVisibility(View.VISIBLE);
                Integer.toString(layout.getHeight());

            }
        };
		showAdWithKeys(layout, listener, "NO-RHS", specialtySafeUrl, diseaseResource.safeUrl);
    }
    
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Runs on every resume, so returning to this screen records the page again under the
		// group's name.
		AnalyticsTracker.trackPage(
				getApplication(),
				"DRC",
				"DRC Treatment Guideline Group" + " - " + resourceSectionGroup.groupName,
				diseaseResource.itemName,
				TrackingProperty.PROP_23,PlatformType.SECOND);
	}
}
