/*
 * Posts a disease resource search to the main API in the background. It hands the raw response map
 * to the callback on the UI thread, tagged with the action given at construction. The search
 * filter given at construction picks whether the request asks for a brand or a specialty search.
 */
package com.priratec.mimsconsult.cn_old;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LegacyDiseaseResourceTask extends AsyncTask {
	private ServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> response = null;
    private ApiAction requestType;
    private int searchType;

    public LegacyDiseaseResourceTask(ServiceCallback caller, ApiAction operation, int searchFilter) {
        callback = caller;
        requestType = operation;
        searchType = searchFilter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Params must be five strings: email, token, country code, search string and records
        // count. Each one is trimmed, so a null one or fewer than five throws.
        String[] request = (String[]) params;

        final String email = request[0].trim();
        final String token = request[1].trim();
        final String countryCode = request[2].trim();
        final String searchString = request[3].trim();
        final String recordsCount = request[4].trim();

        // Setup request data.
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        data.add(new BasicNameValuePair("email", email));
        data.add(new BasicNameValuePair("token", token));

        // Any filter value other than SearchType.BRAND is sent as Specialty.
        String type = (searchType == SearchType.BRAND)? "BRAND" : "Specialty"; 
        data.add(new BasicNameValuePair("searchType", type));
        
        data.add(new BasicNameValuePair("searchString", searchString));
        data.add(new BasicNameValuePair("recordsCount", recordsCount));

        // The country code is the only variable part: with "sg", the path becomes
        // BASE_API_URL/sg/India/mDiseaseResources before ServiceUrls resolves it.
        String path = String.format("BASE_API_URL/%s/India/mDiseaseResources", countryCode);
        ServiceUrls urls = new ServiceUrls(callback.getApplicationContext());
        String url = urls.resolveUrls(path);
        response = HttpHelper.sendRequest(url, "POST", data);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    	// The response field is set in doInBackground, which finishes before onPostExecute runs,
    	// so the callback sees the completed request.
    	callback.onResult(response, requestType);
    }		
}
