/*
 * Runs a drug, disease or resource search in the background against the mdrug/search endpoint and
 * reports the reply to the ServiceCallback with ApiAction.SEARCH. The caller passes search string,
 * user email, token, page and API version, plus specialty id and disease id for any type other
 * than DRUG. The SearchType set at construction chooses the searchBy value and which extra fields
 * are sent.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class SearchTask extends AsyncTask {
	
	private ServiceCallback callback;
	private HttpHelper sender = new HttpHelper();	
	private HashMap<String, String> result = null;
	private SearchType searchType = SearchType.NONE;

	public SearchTask(ServiceCallback callback, SearchType searchType) {
		
		this.callback = callback;
		this.searchType = searchType;
	}

	protected final Object doInBackground(Object[] strings) {

		String token = "";
		String userId = "";
		String searchString = "";
		String page = "1";
		String apiVersion = "";
		String specialtyId = "";
		String diseaseId = "";
		
		// Copying into a new String[] lets callers pass plain varargs; an element that is not a
		// String throws ArrayStoreException.
		String[] params = java.util.Arrays.copyOf(strings, strings.length, String[].class);

		searchString = params[0].trim();
		userId = params[1].trim();
		token = params[2].trim();
		page = params[3].trim();
		apiVersion = params[4].trim();

		// Validate Search String
		if (searchString.length() > 0 || searchType.equals(SearchType.DISEASE_RESOURCE)) {
			
			// Prepare Arguments
			List list = new ArrayList();
			list.add(new BasicNameValuePair("email", userId));
			list.add(new BasicNameValuePair("token", token));
			list.add(new BasicNameValuePair("searchString", searchString));
			list.add(new BasicNameValuePair("page", page));
			
			// NONE also takes the else branch, so it is sent as a Disease search and needs indexes
			// 5 and 6.
			if(searchType.equals(SearchType.DRUG)) {
				// Drug Search
				list.add(new BasicNameValuePair("searchBy", "Drug"));
				
			} else {
				// Disease or Resource Search
				list.add(new BasicNameValuePair("searchBy", "Disease"));
				
				// Specialty Id
				specialtyId = params[5].trim();
				
				// Disease id
				diseaseId = params[6].trim();
				
				// Append to arguments
				list.add(new BasicNameValuePair("specialtyId", specialtyId));
				list.add(new BasicNameValuePair("diseaseId", diseaseId));
			}
			
			// Page size is fixed at 20 records.
			list.add(new BasicNameValuePair("recordPerPage", "20"));
		
			// Formulate url address
			String urlString = String.format("BASE_API_URL/%s/India/mdrug/search", apiVersion);
			urlString = new ServiceUrls(callback.getApplicationContext()).resolveUrls(urlString);

			// Send Search Request
			result = HttpHelper.sendRequest(urlString, "POST", list);
		}

		return null;
	}

	protected final void onPostExecute(Object obj) {

		callback.onResult(result, com.priratec.mimsconsult.services.ApiAction.SEARCH);
	}

}
