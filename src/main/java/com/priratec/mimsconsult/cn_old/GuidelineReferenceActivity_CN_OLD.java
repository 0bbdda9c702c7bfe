/*
 * Lists guideline references for a disease and specialty given in the launching intent. onCreate
 * shows references from the disease-resource content cache when present, otherwise starts a
 * GuidelineTask with the stored credentials; replies come back through onResult, which parses the
 * JSON and fills the list through ReferenceAdapter. A 401 on that request starts a login with the
 * saved email and password, and a login reply is saved before the references request is repeated.
 * Failures end in an error dialog or only a logged stack trace.
 */
package com.priratec.mimsconsult.cn_old;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.AbstractActivity;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class GuidelineReferenceActivity_CN_OLD extends AbstractActivity implements ServiceCallback {

	private ListView listView;
	/**
	 * Intent extras read in onCreate; diseaseId and specialtyId are reused when the request is
	 * repeated after a login.
	 */
	private String diseaseId;
	private String specialtyId;
	private String resourceName;
	
	private ReferenceAdapter adapter;
	private GuidelineTask referencesTask;
	private LoginTask reLoginTask;
	
	/**
	 * Builds a fresh adapter on each call, so every result replaces the whole list; result is the
	 * raw list of reference maps.
	 */
	private void showReferences(ArrayList result) {
		//fill data
		adapter = new ReferenceAdapter(this,result); 	        
		listView.setAdapter(adapter);
	}
	
	@Override
	public final void onResult(HashMap<String, String> result, ApiAction requestType) {
		// A null map is treated as a network failure: a dialog is shown and nothing else happens.
		if (result == null) {
			com.priratec.mimsconsult.DialogHelper.showDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
			return;
		}
		try {
			String response = result.get("RESPONSE_STRING");
			String responseCode = result.get("RESPONSE_STATUS");
			
			ProgressDialog progDialog = null;
			switch (requestType) {
	        case LOGIN:
	        	// 404 is accepted like 200 here; both go through saveResponse, which declares
	        	// JSONException for a reply it cannot parse.
	        	if (responseCode.equalsIgnoreCase("200") || responseCode.equalsIgnoreCase("404")) {
	        		try {
	                    UserCredentials userCredentials = this.saveResponse(response);

	                    //Get Guideline References
	                    if(userCredentials.version != null){
		                    // Repeated only when the saved credentials have a version; otherwise
		                    // no further request is made and the list stays as it was.
		                    new GuidelineTask(this, ApiAction.GET_GUIDELINE_REFERENCES)
		                    		.execute(userCredentials.email, userCredentials.token, userCredentials.version, diseaseId, specialtyId);	                    	
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    ErrorDialogs.showHttpErrorDialog(this, responseCode, ErrorType.DEFAULT);
	        			if (progDialog != null) progDialog.dismiss();
	                }
				} else {
					ErrorDialogs.showHttpErrorDialog(this, responseCode, ErrorType.DEFAULT);
					if (progDialog != null) progDialog.dismiss();
				}
				break;
	        case GET_GUIDELINE_REFERENCES:
	            if (responseCode.equalsIgnoreCase("200")) {

	            	try {
		                ObjectMapper objMapper = new ObjectMapper();
		                // Jackson reads the body into an untyped map; the guidelineReferences
		                // entry is taken as a list of maps, and a missing key gives null, which
		                // the adapter counts as zero rows.
		                Map<String, ArrayList> resultObjs = objMapper.readValue(response, HashMap.class);
		                final ArrayList references = resultObjs.get("guidelineReferences");
		                // Posting to the UI thread keeps the adapter swap on the thread that owns
		                // the ListView.
		                runOnUiThread(new Runnable(){
		    				@Override
		    				public void run() {
		    					showReferences(references);
		    				}
		                });
	        								
	            	} catch (Exception e) {
	                    e.printStackTrace();
	                }
					if (progDialog != null) progDialog.dismiss();
	            }
	            else if(responseCode.equalsIgnoreCase("401")){
	            	// On 401 a login is started with the stored email and password; when its reply
	            	// arrives as LOGIN, the case above saves it and repeats this request.
	            	userPrefs = new SessionPreferences(getApplicationContext());
	            	UserCredentials userCredentials = userPrefs.getUserProfile();
	            	reLoginTask = new LoginTask(this);
	        		reLoginTask.execute(userCredentials.email,userCredentials.password);
	            }	
	            // Codes other than 200 and 401 end here with no dialog and no retry.
	            break;
			}
		} catch (Exception e) {
			// Also catches a null status code, whose equalsIgnoreCase call throws; such failures
			// are only logged.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_reference_layout_cn_old);

		// Setup action bar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new GuidelineBackAction(this));
		actionBar.setTitle(R.string.str_guideline_references);
		listView = (ListView) findViewById(R.id.list_view);
		
		//GetIntent
		diseaseId = this.getIntent().getStringExtra("diseaseId");
		specialtyId = this.getIntent().getStringExtra("specialtyId");
		resourceName = this.getIntent().getStringExtra("name");
		
		//First check if this page is already in cache
		userPrefs = new SessionPreferences(getApplicationContext());
	    UserCredentials userCredentials = userPrefs.getUserProfile();
		// The shown lookup passes no disease or specialty id, so any cached list is shown as is.
		ContentCache dCache = new ContentCache(getApplicationContext(),CacheKey.DISEASE_RESOURCE);

		ArrayList cachedReferences = dCache.getResourceGuidelineReference();
		
		if (cachedReferences != null) {
			showReferences(cachedReferences);
		} else {
			//Get from API
			referencesTask = new GuidelineTask(this, ApiAction.GET_GUIDELINE_REFERENCES);
			// Arguments go in the order email, token, version, disease id, specialty id, the same
			// order as the repeated request in onResult.
			referencesTask.execute(userCredentials.email, userCredentials.token, userCredentials.version, diseaseId, specialtyId);
		}
		
		// Logged on every creation, whether the list came from the cache or from the network.
		com.priratec.mimsconsult.AnalyticsTracker
		.trackEvent(getApplication(), "DRC",
				"DRC Guideline References list", resourceName,
				TrackingProperty.PROP_23, PlatformType.SECOND);
	}
}
