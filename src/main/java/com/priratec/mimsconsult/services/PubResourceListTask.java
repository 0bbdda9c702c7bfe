/*
 * Lists publication topics for MIMS entities of one category, in the background. The first six
 * arguments set credentials, API version, portal type, entity ids and record count, and two
 * optional ones add paging. The ApiAction picks the topic types sent, and the GuidelineCategory
 * picks the entity segment of the path. After the POST the response map is passed to the
 * ServiceCallback with the same action.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class PubResourceListTask extends AsyncTask{
    private ServiceCallback callback;
	private GuidelineCategory category;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public PubResourceListTask(ServiceCallback origin, ApiAction type, GuidelineCategory category) {
    	this.callback = origin;
    	this.type = type;
    	this.category = category;
    }

	@Override
	protected final Object doInBackground(Object... args) {
		
		// general parameters
		String email    = ((String)args[0]).trim();
		String token    = ((String)args[1]).trim();
		String version  = ((String)args[2]).trim();
		// portalType and entityIds may be null and are trimmed only when present. recordsCount is
		// passed through untrimmed, null included.
		String portalType  = (String)args[3];
		String entityIds  = (String)args[4];
		String recordsCount  = (String)args[5];
		
		portalType  = portalType != null ? portalType.trim() : portalType;
		entityIds  = entityIds != null ? entityIds.trim() : entityIds;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("entityIds", entityIds)); 
         
        // multimedia requests are sent without a record count
        if(type == ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA){
            // Multimedia requests send an empty topicTypes and no recordsCount.
            params.add(new BasicNameValuePair("topicTypes", ""));   
        }else {
            // News, clinical and special-report actions each send their own pipe-separated topic
            // list. Any other action sends no topicTypes but still sends recordsCount.
            if(type == ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS){
        	 params.add(new BasicNameValuePair("topicTypes", "Conference Updates|In Practice|Drug Profile|Clinical Review|Case Study|Clinical Pharmacy|Research Reviews|Conference Coverage|Feature|Practice Insights|Spotlight|Journal Summaries|Drug Announcements|Congress Spotlight|Market Watch|CME|Pub Announcements|News|Shorts|Forum"));   
            }else if(type == ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL){
                params.add(new BasicNameValuePair("topicTypes", "Clinical Articles|Guidelines|Peer Review|Drug Announcement|Safety Alerts"));   
            }else if(type == ApiAction.GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT){
                params.add(new BasicNameValuePair("topicTypes", "Industry Updates|Symposium Highlights|New Product Highlights|Highlight Bulletin|Expert Opinion|Disease Focus"));   
            }
            
            params.add(new BasicNameValuePair("recordsCount", recordsCount));     
        }
      
         // optional paging parameters: offset id and navigate
		if(args.length == 8){
			
			// Paging is added only when exactly eight arguments are given. With seven, or more
			// than eight, the extra entries are ignored.
			String offsetId    = ((String)args[6]).trim();
			String navigate    = ((String)args[7]).trim();
			
			params.add(new BasicNameValuePair("navigate", navigate));   
			params.add(new BasicNameValuePair("offsetId", offsetId));   
		}
        String apiUrl = "BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/MIMSEntity/%s/Topic";

        String categoryFilter = "";
        // Only BRAND gives Brand. Every other value, including a null category, gives
        // Treatment%20Guideline with the space encoded for the URL path.
        if (category == GuidelineCategory.BRAND) {
        	categoryFilter = "Brand";
        } else {
        	categoryFilter = "Treatment Guideline".replace(" ", "%20");
        }
        
        // Example: version v1, portal type P and BRAND give
        // BASE_PUB_MIDDLEWARE_URL/api/v1/PortalType/P/Country/India/MIMSEntity/Brand/Topic. A null
        // portalType is formatted as the text null.
        String path = String.format(apiUrl, version, portalType, categoryFilter);
        
        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls(path);
		
		result = HttpHelper.sendRequest(url, "POST", params);
		return null;
	}
	
	@Override  
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    } 
}
