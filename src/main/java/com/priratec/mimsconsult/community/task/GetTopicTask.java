/*
 * Loads one topic by id from the community service in the background and returns the raw response
 * map through a ServiceCallback. execute takes email, token, user id and topic id, in that order.
 * Unlike the comment fetch, the topic id goes into the URL path, and only email and token are sent
 * as form values. onPostExecute forwards the stored reply with the constructor's request type on
 * the UI thread.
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
public final class GetTopicTask extends AsyncTask {
    private HttpHelper client = new HttpHelper();
    private ServiceCallback callback;
    private HashMap<String, String> response = null;
    private ApiAction requestType;

    public GetTopicTask(ServiceCallback response, ApiAction requestType) {
        this.callback = response;
        this.requestType = requestType;
    }

    //called by execute
    @Override
    protected final Object doInBackground(Object[] p) {
        // Requires a String[] with at least four non-null entries; each is trimmed.
        String email = ((String[])p)[0].trim();
        String token = ((String[])p)[1].trim();
        String userId = ((String[])p)[2].trim();
        String topicId = ((String[])p)[3].trim();

        ContentValues credentials_values = new ContentValues();
        credentials_values.put("email", email);
        credentials_values.put("token", token);

        // Two placeholders: the first gets the user id, the second the topic id, so user "7" and
        // topic "12" give ".../api/7/topics/12".
        String serviceAddr = new ServiceUrls(callback.getApplicationContext())
                .resolveUrls("BASE_COMMUNITY_URL/api/%s/topics/%s");

        StringBuilder url = new StringBuilder();
        url.append("> ").append(serviceAddr);

        response = client.sendFormRequest(
                String.format(serviceAddr, userId, topicId),
                "GET",
                credentials_values
        );
        return null;
    }

    //called after doInBackground
    @Override
    protected final void onPostExecute(Object arg) {
        // Runs on the UI thread once doInBackground has stored the response.
        callback.onResult(response, requestType);
    }
}
