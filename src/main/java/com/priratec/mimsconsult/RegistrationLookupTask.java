/*
 * Loads the registration form's lookup lists in the background: job titles, doctor specialties and
 * countries. Each list comes from a GET request whose JSON body must hold a "UWS_Success" object.
 * The entries found are appended to lists the caller passed in and still holds, so the caller sees
 * them once the task ends. If the server adds no countries, a bundled countries.json asset in the
 * same shape is read instead. onPreExecute shows a non-cancelable wait dialog stored on the
 * activity, and onPostExecute dismisses it.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.codehaus.jackson.map.ObjectMapper;

final class RegistrationLookupTask extends AsyncTask<Object, Void, Object> {

	private RegistrationActivity activity;
	private ArrayList<HashMap<String, Object>> jobTitles;
	private ArrayList<HashMap<String, Object>> specialties;
	private ArrayList<HashMap<String, Object>> countries;


	public RegistrationLookupTask(
	        final RegistrationActivity activity, 
	        final ArrayList<HashMap<String, Object>> jobTitles, 
	        final ArrayList<HashMap<String, Object>> specialties,
	        final ArrayList<HashMap<String, Object>> countries) {
		
		super();
		this.activity = activity;
		this.jobTitles = jobTitles;
		this.specialties = specialties;
		this.countries = countries;
	}

	/**
	 * Runs the three requests one after another on the background thread; a non-200 status or a
	 * parse error leaves that list unchanged and moves on to the next request.
	 */
	private String loadLookups() {
	
		String jobTitleUrl = "SSO_BASE_URL/dataapi/professions?country=%s";
		
		// The country code is fixed, so "%s" always becomes "IN" before the URL is resolved.
		jobTitleUrl = String.format(jobTitleUrl, "IN");

		ServiceUrls serviceUrls = new ServiceUrls(activity.getApplicationContext());
		
		jobTitleUrl = serviceUrls.resolveUrls(jobTitleUrl);
		


		// The returned map is read for the status under "RESPONSE_STATUS" and the body under
		// "RESPONSE_STRING", and only a "200" body is parsed.
		HashMap<String, String> response = HttpHelper.sendRequest(jobTitleUrl, "GET", null);

		String responseCode = response.get("RESPONSE_STATUS");
		String responseStr = response.get("RESPONSE_STRING");

		if (responseCode.equals("200")) {
			ObjectMapper mapper = new ObjectMapper();

			try {
				HashMap<String, HashMap<String, Object>> userjson = mapper.readValue(responseStr, HashMap.class);
				HashMap<String, Object> json_success = userjson.get("UWS_Success");

				if (json_success != null) {
					// A missing "job_titles" key gives null, and addAll then throws inside the
					// try, leaving jobTitles as it was.
					ArrayList<HashMap<String, Object>> json_job_titles = (ArrayList<HashMap<String, Object>>) json_success.get("job_titles");
					
					jobTitles.addAll(json_job_titles);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Specialties are requested for the DOCTOR profession only and read from the
		// "specialities" key.
		String specUrl = "SSO_BASE_URL/dataapi/specialties?country=%s&profession=DOCTOR";

		specUrl = String.format(specUrl, "IN");

		serviceUrls = new ServiceUrls(activity.getApplicationContext());
				
		specUrl = serviceUrls.resolveUrls(specUrl);
		


		HashMap<String, String> specResponse = HttpHelper.sendRequest(specUrl, "GET", null);

		String specCode = specResponse.get("RESPONSE_STATUS");
		String specMsg = specResponse.get("RESPONSE_STRING");

		if (specCode.equals("200")) {
			ObjectMapper specMapper = new ObjectMapper();
			try {
				HashMap<String, HashMap<String, Object>> specJson = specMapper.readValue(specMsg, HashMap.class);
				HashMap<String, Object> specSuccess = specJson.get("UWS_Success");

				if (specSuccess != null) {
					ArrayList<HashMap<String, Object>> jsonSpecialties = (ArrayList<HashMap<String, Object>>) specSuccess.get("specialities");
					
					specialties.addAll(jsonSpecialties);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String cntUrl = "SSO_BASE_URL/dataapi/countries?country=%s";
		
		cntUrl = String.format(cntUrl, "IN");

		serviceUrls = new ServiceUrls(activity.getApplicationContext());
		
		cntUrl = serviceUrls.resolveUrls(cntUrl);
		

		HashMap<String, String> cntResponse = HttpHelper.sendRequest(cntUrl, "GET", null);

		String cntCode = cntResponse.get("RESPONSE_STATUS");
		String cntMsg = cntResponse.get("RESPONSE_STRING");

		// Server countries are appended here; the bundled asset below is parsed and appended only
		// when the server added none.
		int cntBefore = countries.size();
		if (cntCode.equals("200")) {
			ObjectMapper cntMapper = new ObjectMapper();
			try {
				ArrayList<HashMap<String, Object>> lst_country = new ArrayList<HashMap<String, Object>>();
				
				HashMap<String, HashMap<String, Object>> cntJson = cntMapper.readValue(cntMsg, HashMap.class);
				
				HashMap<String, Object> cntSuccess = cntJson.get("UWS_Success");

				if (cntSuccess != null) {
					ArrayList<HashMap<String, Object>> jsonCountries = (ArrayList<HashMap<String, Object>>)cntSuccess.get("countries");
					
					countries.addAll(jsonCountries);
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only a readable asset is parsed; the server response is not added twice.
		cntMsg = null;
		// Example: with 2 countries passed in and 195 added by the server, the sizes differ and
		// the asset is skipped; with none added, both sizes are 2 and the asset is read.
		if (countries.size() == cntBefore) try {
			// If the asset cannot be opened, cntMsg stays null and the parse below is skipped.
			BufferedReader reader = new BufferedReader( new InputStreamReader(activity.getAssets().open("countries.json")) ); 
			
			// The first line is kept as read, and each later line is trimmed and joined with no
			// separator, giving one JSON string for the mapper.
			cntMsg = reader.readLine();
		    
			String mLine;
			
		    while ( (mLine = reader.readLine()) != null) {		    	
		    	cntMsg += mLine.trim();
		    }
		    
		    reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// Appends the asset entries to countries; the asset is read only when the server added
		// none.
		ObjectMapper cntMapper = new ObjectMapper();
		if (cntMsg != null) try {
				ArrayList<HashMap<String, Object>> lst_country = new ArrayList<HashMap<String, Object>>();
				
				HashMap<String, HashMap<String, Object>> cntJson = cntMapper.readValue(cntMsg, HashMap.class);
				
				HashMap<String, Object> cntSuccess = cntJson.get("UWS_Success");

				if (cntSuccess != null) {
					ArrayList<HashMap<String, Object>> jsonCountries = (ArrayList<HashMap<String, Object>>)cntSuccess.get("countries");
					
					countries.addAll(jsonCountries);
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadLookups();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Checking both null and isShowing means a dialog that is not showing is not dismissed
		// again.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The dialog lives in the activity field that onPostExecute reads, and
		// setCancelable(false) keeps the user from closing it before the lookups finish.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getString(R.string.str_please_wait));
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

}
