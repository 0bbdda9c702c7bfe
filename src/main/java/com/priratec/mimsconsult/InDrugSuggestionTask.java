package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in, then fetches drug name suggestions on a background thread. The result is the suggestion
 * list, or null if any step fails.
 */
final class InDrugSuggestionTask extends AsyncTask
{
    
    private DrugSearchProvider_IN provider;
    
    private HttpHelper            httpHelper = new HttpHelper();
    
    public InDrugSuggestionTask(DrugSearchProvider_IN provider)
    {
        this.provider = provider;
    }
    
    /**
     * params must hold at least four non-null strings in this order: user id, password, search
     * text, device id. Fewer throws ArrayIndexOutOfBoundsException, and a null entry fails on
     * trim.
     */
    private ArrayList<String> fetchSuggestions(String... params)
    {
        ArrayList<String> suggestions = null;
        // Step1: Get user information from params
        String userId = params[0].trim();
        String password = params[1].trim();
        String searchString = params[2].trim();
        String deviceId = params[3].trim();
        // step2: Prepare for Authentication validation request
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("email", userId));
        pairs.add(new BasicNameValuePair("token", password));
        ServiceUrls serviceUrls = new ServiceUrls(provider.getContext());
        String authUrl = serviceUrls.resolveUrls("BASE_API_URL/mAPI/login");
        // procees the auth url
        HashMap<String, String> responseMap = HttpHelper.sendRequest(authUrl,
                "POST", pairs);
        String responseString = responseMap
                .get("RESPONSE_STRING");
        // Only status 200 moves on to the suggestion request; anything else returns null.
        String responseStatus = responseMap
                .get("RESPONSE_STATUS");
        // Step3: Process Authentication request response received
        if (responseStatus.equals("200"))
        {
            JSONObject jsonfullObject;
            String token;
            try
            {
                jsonfullObject = new JSONObject(responseString);
                jsonfullObject = jsonfullObject
                        .getJSONObject("MIMSCONSULT_RESPONSE");
                // The suggestion call uses this token, not the password. A missing
                // MIMSCONSULT_RESPONSE or value key throws JSONException, which is caught below,
                // and null is returned.
                token = jsonfullObject.getString("value");
                // Step4: Prepare for suggestions request
                pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("email", userId));
                pairs.add(new BasicNameValuePair("token", token));
                pairs.add(new BasicNameValuePair("searchString", searchString));
                // For deviceId abc this gives BASE_API_URL/abc/India/mAutoSuggest/search, which
                // then goes through resolveUrls like the login path.
                String suggestionsPath = String.format(
                        "BASE_API_URL/%s/India/mAutoSuggest/search",
                        deviceId);
                authUrl = new ServiceUrls(provider.getContext())
                        .resolveUrls(suggestionsPath);
                StringBuilder logBuiler = new StringBuilder();
                logBuiler.append("Suggestion request url:  > ").append(authUrl);
                // Step5: Process suggestions request
                responseMap = HttpHelper.sendRequest(authUrl, "POST", pairs);
                responseString = responseMap
                        .get("RESPONSE_STRING");
                responseStatus = responseMap
                        .get("RESPONSE_STATUS");
                
                // Step6: Process suggestions response
                if (responseStatus.equals("200"))
                {
                    ObjectMapper responseMapper = new ObjectMapper();
                    Map<String, ArrayList<String>> objectMap = null;
                    try
                    {
                        objectMap = responseMapper.readValue(responseString,
                                HashMap.class);
                        // The body must be a JSON object whose result key holds an array of
                        // strings. A missing key leaves null, and a parse error is caught and also
                        // yields null.
                        suggestions = objectMap.get("result");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return suggestions;
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The cast works only when execute is given a real String[]. Strings passed as separate
        // varargs arrive in an Object[] and throw ClassCastException.
        return fetchSuggestions((String[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        
    }
    
}
