/*
 * Fetches search suggestions in the background for DrugSearchProvider_VN using two POSTs. First, a
 * login with the caller's email and token returns a request token. Second, that token is sent with
 * the email and search text to an auto-suggest endpoint. The task returns the endpoint's result
 * list, or null when either call's status is not 200 or a reply fails to parse.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

final class VnSuggestionTask extends AsyncTask<String, Integer, ArrayList<String>> {

	private DrugSearchProvider_VN provider;

	private HttpHelper requester = new HttpHelper();

	public VnSuggestionTask(DrugSearchProvider_VN provider) {
		this.provider = provider;
	}

	@Override
	protected final void onPostExecute(ArrayList<String> result) {
		
	}

	private ArrayList<String> fetchSuggestions(String... args) {
		// args must hold at least four strings, in the order email, token, search text, region.
		// Each one is trimmed, so a null entry or a shorter array throws.
		String email = args[0].trim();
		String tok = args[1].trim();
		String searchText = args[2].trim();
		String region = args[3].trim();

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", tok));

		String loginResponse = "";
		String url = new ServiceUrls(provider.getContext())
				.resolveUrls("BASE_API_URL/mAPI/login");

		HashMap<String, String> result = HttpHelper.sendRequest(url, "POST",
				nameValuePairs);

		loginResponse = result.get("RESPONSE_STRING");
		String responseStatus = result.get("RESPONSE_STATUS");
		if (responseStatus.equals("200")) {
			try {
				JSONObject jObject = new JSONObject(loginResponse);
				JSONObject responseObject = jObject
						.getJSONObject("MIMSCONSULT_RESPONSE");

				// The login reply must contain a MIMSCONSULT_RESPONSE object whose value string
				// becomes the token for the second request. If either is missing, the
				// JSONException is caught below and the method returns null.
				String requestToken = responseObject.getString("value");

				List nameValuePairss = new ArrayList();
				nameValuePairss.add(new BasicNameValuePair("email", email));
				nameValuePairss
						.add(new BasicNameValuePair("token", requestToken));
				nameValuePairss.add(new BasicNameValuePair("searchString",
						searchText));

				// The region fills the first path segment. Region abc gives
				// BASE_API_URL/abc/India/mAutoSuggest/search, which ServiceUrls then resolves.
				String suggestionApi = String.format(
						"BASE_API_URL/%s/India/mAutoSuggest/search", region);
				String suggestUrl = new ServiceUrls(provider.getContext())
						.resolveUrls(suggestionApi);
				
				HashMap<String, String> resultMessage = HttpHelper.sendRequest(
						suggestUrl, "POST", nameValuePairss);

				String healthAd = resultMessage.get("RESPONSE_STRING");
				String adResponseStatus = resultMessage
						.get("RESPONSE_STATUS");
				if (adResponseStatus.equals("200")) {
					ObjectMapper mapper = new ObjectMapper();

					try {
						// The reply is read as a generic map whose result entry is cast to a list.
						// Any parse or cast failure is caught here and falls through to null.
						Map suggestionResult = (Map) mapper.readValue(healthAd,
								HashMap.class);
						ArrayList<String> result2 = (ArrayList) suggestionResult
								.get("result");
						return result2;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final ArrayList<String> doInBackground(String[] args) {
		// Runs off the UI thread, as AsyncTask does for doInBackground.
		return fetchSuggestions(args);
	}
}
