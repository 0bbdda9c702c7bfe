/*
 * Loads one page of a DRC group from the publication middleware on a background thread. Six
 * trimmed String arguments fill a five-placeholder path, which ServiceUrls resolves into a URL. A
 * GET carries the email and token as form parameters. The resulting map reaches the
 * ServiceCallback on the UI thread, tagged with the constructor's ApiAction.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class DrcGroupTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public DrcGroupTask(ServiceCallback callback, ApiAction type) {
    	this.callback = callback;
    	this.type = type;
    }
    
	@Override
	protected final Object doInBackground(Object... args) {
		String email = ((String)args[0]).trim();
		String token = ((String)args[1]).trim();
		String version = ((String)args[2]).trim();
		// args[3] to args[5] are the channel id, DRC id and offset, all required and non-null.
		// They go only into the path, not into the form parameters.
		String channelId = ((String)args[3]).trim();
		String drcId = ((String)args[4]).trim();
		String offset = ((String)args[5]).trim();
		
		ContentValues params = new ContentValues();
		params.put("email", email);
		params.put("token", token);
		String path;
		String url;
		ServiceUrls serviceHelper;
		
		path = "BASE_PUB_MIDDLEWARE_URL/mApi/%s/PortalType/%s/Country/IN/Channel/%s/DRC/%s/DRCGroup/%s";
		// Placeholders fill in order: version, portal type, channel, DRC, offset. For example, v2,
		// 7, 12 and 0 give
		// .../mApi/v2/PortalType/MIMS%20Publication/Country/IN/Channel/7/DRC/12/DRCGroup/0.
		path = String.format(path, version, "MIMS%20Publication", channelId, drcId, offset);
		serviceHelper = new ServiceUrls(callback.getApplicationContext());
		url = serviceHelper.resolveUrls(path);
		result = http.sendFormRequest(url, "GET", params);
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    } 
}
