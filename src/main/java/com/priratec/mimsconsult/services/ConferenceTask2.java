/*
 * Runs one conference GET request off the main thread and passes the result back through a
 * ServiceCallback. The constructor fixes the ApiAction. doInBackground reads positional string
 * arguments, builds the query pairs and a URL for that action, and stores the HttpHelper response
 * map in a field. onPostExecute then passes that map and the action to callback.onResult on the UI
 * thread. For any other action no request is made and the callback receives null.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class ConferenceTask2 extends AsyncTask {

    private ServiceCallback callback;
    private HttpHelper apiClient = new HttpHelper();
    private ApiAction requestType;
    /**
     * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask runs
     * after doInBackground returns; it stays null when the action matches no branch.
     */
    private HashMap<String, String> response = null;

    public ConferenceTask2(ServiceCallback callback, ApiAction requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    protected final Object doInBackground(Object[] parameters) {
        // Every argument must be a String, or Arrays.copyOf with String[].class throws
        // ArrayStoreException. Each element that is read is trimmed, so a null at any of those
        // indices throws NullPointerException.
        String[] params = java.util.Arrays.copyOf(parameters, parameters.length, String[].class);
        // Both list actions share one argument layout: email, token, apiKey, the PortalType
        // segment, recordsCount, then an optional offsetId and navigate pair.
        if (requestType == ApiAction.GET_CONFERENCE_REPORT_BADGE_LIST || requestType == ApiAction.GET_CONFERENCE_LIST) {
            String email = params[0].trim();
            String token = params[1].trim();
            String apiKey = params[2].trim();
            String countryName = params[3].trim();
            String recordsCount = params[4].trim();

            List params1 = new ArrayList();
            params1.add(new BasicNameValuePair("email", email));
            params1.add(new BasicNameValuePair("token", token));
			params1.add(new BasicNameValuePair("recordsCount", recordsCount));
            // Paging needs indices 5 and 6 together; exactly six arguments passes this check and
            // then makes params[6] throw ArrayIndexOutOfBoundsException.
            if (params.length > 5) {
                String offsetId = params[5].trim();
                String navigate = params[6].trim();
                params1.add(new BasicNameValuePair("navigate", navigate));
                params1.add(new BasicNameValuePair("offsetId", offsetId));
            }

            // For example apiKey k1 and params[3] P give
            // BASE_PUB_MIDDLEWARE_URL/mAPI/k1/PortalType/P/Country/India/conference before
            // resolveUrls turns it into the server path.
            String request_url = String.format("BASE_PUB_MIDDLEWARE_URL/mAPI/%s/PortalType/%s/Country/India/conference", apiKey, countryName);
            ServiceUrls urls = new ServiceUrls(callback.getApplicationContext());
            String serverPath = urls.resolveUrls(request_url);
            response = HttpHelper.sendRequest(serverPath, "GET", params1);
        }
        else if (requestType == ApiAction.GET_CONFERENCE_ARTICLES) {
            String email = params[0].trim();
            String token = params[1].trim();
            String apiKey = params[2].trim();
            String countryName = params[3].trim();
            String conference = params[4].trim();
            String recordsCount = params[5].trim();

            List params1 = new ArrayList();
            params1.add(new BasicNameValuePair("email", email));
            params1.add(new BasicNameValuePair("token", token));
			params1.add(new BasicNameValuePair("recordsCount", recordsCount));
			if (params.length > 6) {
				String offsetId = params[6].trim();
				String navigate = params[7].trim();
				params1.add(new BasicNameValuePair("navigate", navigate));
				params1.add(new BasicNameValuePair("offsetId", offsetId));
			}

            String request_url = String.format("BASE_PUB_MIDDLEWARE_URL/mAPI/%s/Country/India/Channel/%s/Conference/%s", apiKey, countryName, conference);
            ServiceUrls urls = new ServiceUrls(callback.getApplicationContext());
            String serverPath = urls.resolveUrls(request_url);
            response = HttpHelper.sendRequest(serverPath, "GET", params1);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread; response may be null here.
        callback.onResult(response, requestType);
    }

}
