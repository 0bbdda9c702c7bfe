/*
 * Fetches one page of topics for a user from the community service in the background and returns
 * the raw response map through a ServiceCallback. The caller passes six strings to execute, in
 * order: email, token, user id, type, page size and page index. doInBackground sends them as form
 * values in a GET and stores the reply in a field. onPostExecute then hands that field to the
 * callback on the UI thread, tagged with the request type given at construction.
 */
package com.priratec.mimsconsult.community.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

//receive results through a callback and updates the UI if needed
public final class GetTopicListTask extends AsyncTask {
    private HttpHelper client = new HttpHelper();
    private ServiceCallback callback;
    private HashMap<String, String> response = null;
    private ApiAction requestType;

    public GetTopicListTask(ServiceCallback response, ApiAction requestType) {
        this.callback = response;
        this.requestType = requestType;
    }

    //called by execute
    @Override
    protected final Object doInBackground(Object[] p) {
        // Requires a String[] with at least six non-null entries; each is trimmed before use, so "
        // 20 " is sent as "20".
        String email = ((String[])p)[0].trim();
        String token = ((String[])p)[1].trim();
        String userId = ((String[])p)[2].trim();
        String type = ((String[])p)[3].trim();
        String pageSize = ((String[])p)[4].trim();
        String pageIndex = ((String[])p)[5].trim();

        // Everything except the user id goes out as form values; type, page size and page index
        // stay strings and are passed unchanged.
        ContentValues credentials_values = new ContentValues();
        credentials_values.put("email", email);
        credentials_values.put("token", token);
        credentials_values.put("type", type);
        credentials_values.put("pageSize", pageSize);
        credentials_values.put("pageIndex", pageIndex);

        // The user id is the only path segment, filling the single %s.
        String serviceAddr = new ServiceUrls(callback.getApplicationContext())
                .resolveUrls("BASE_COMMUNITY_URL/api/%s/topics");

        StringBuilder url = new StringBuilder();
        url.append("> ").append(serviceAddr);

        response = client.sendFormRequest(
                String.format(serviceAddr, userId),
                "GET",
                credentials_values
        );
        return null;
    }

    //called after doInBackground
    @Override
    protected final void onPostExecute(Object arg) {
        // Delivers the stored response on the UI thread after the request finishes.
        callback.onResult(response, requestType);
    }
}
