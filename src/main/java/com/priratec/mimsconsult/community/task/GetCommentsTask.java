/*
 * Fetches the comments of one topic from the community service off the main thread and hands the
 * raw response map back through a ServiceCallback. The caller passes email, token, user id and
 * topic id, in that order, to execute. doInBackground builds the form values, resolves the URL and
 * stores the reply in a field. onPostExecute, which AsyncTask runs on the UI thread afterwards,
 * forwards that field with the request type given at construction.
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
public final class GetCommentsTask extends AsyncTask {
    private HttpHelper client = new HttpHelper();
    private ServiceCallback callback;
    private HashMap<String, String> response = null;
    private ApiAction requestType;

    public GetCommentsTask(ServiceCallback response, ApiAction requestType) {
        this.callback = response;
        this.requestType = requestType;
    }

    //called by execute
    @Override
    protected final Object doInBackground(Object[] p) {
        // execute must receive a String[] with at least four non-null entries in this order; each
        // is trimmed, so " 42 " becomes "42".
        String email = ((String[])p)[0].trim();
        String token = ((String[])p)[1].trim();
        String userId = ((String[])p)[2].trim();
        String topicId = ((String[])p)[3].trim();

        ContentValues credentials_values = new ContentValues();
        credentials_values.put("email", email);
        credentials_values.put("token", token);
        // The topic id travels as a form value here, not in the path.
        credentials_values.put("topicId", topicId);

        // ServiceUrls replaces the BASE_COMMUNITY_URL prefix; the single %s left in the path is
        // filled below.
        String serviceAddr = new ServiceUrls(callback.getApplicationContext())
                .resolveUrls("BASE_COMMUNITY_URL/api/%s/comments");

        StringBuilder url = new StringBuilder();
        url.append("> ").append(serviceAddr);

        // String.format fills only the one %s with the user id and ignores the extra topic id
        // argument.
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
        // Runs on the UI thread, so the callback may update views directly.
        callback.onResult(response, requestType);
    }
}
