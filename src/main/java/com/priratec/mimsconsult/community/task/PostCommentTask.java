/*
 * Posts a new comment on a topic in the background and hands the raw response map back through a
 * ServiceCallback. execute takes email, token, user id, topic id and message, in that order. The
 * message and topic id are serialized with Gson into a CommentJSON body, while email and token
 * travel as form values. The user id fills the URL path, and onPostExecute forwards the stored
 * reply on the UI thread.
 */
package com.priratec.mimsconsult.community.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.JSON.CommentJSON;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

//receive results through a callback and updates the UI if needed
public final class PostCommentTask extends AsyncTask {
    private HttpHelper client = new HttpHelper();
    private ServiceCallback callback;
    private HashMap<String, String> response = null;
    private ApiAction requestType;

    public PostCommentTask(ServiceCallback response, ApiAction requestType) {
        this.callback = response;
        this.requestType = requestType;
    }

    //called by execute
    @Override
    protected final Object doInBackground(Object[] p) {
        // Requires a String[] with at least five non-null entries; each is trimmed, including the
        // message, so leading and trailing spaces the user typed are dropped.
        String email = ((String[])p)[0].trim();
        String token = ((String[])p)[1].trim();
        String userId = ((String[])p)[2].trim();
        String topicId = ((String[])p)[3].trim();
        String message = ((String[])p)[4].trim();

        ContentValues credentials_values = new ContentValues();
        credentials_values.put("email", email);
        credentials_values.put("token", token);

        // The topic id goes in the JSON body, not the URL.
        CommentJSON data = new CommentJSON();
        data.Message = message;
        data.TopicId = topicId;

        Gson gson = new Gson();
        String body = gson.toJson(data);
        String serviceAddr = new ServiceUrls(callback.getApplicationContext())
                .resolveUrls("BASE_COMMUNITY_URL/api/%s/comments");
        // Only the user id fills the path.
        String addr = String.format(serviceAddr, userId);
        StringBuilder url = new StringBuilder();
        url.append("> ").append(serviceAddr);

        // Sends the POST with the credentials as form values and the JSON body.
        response = client.sendJsonRequest(
            addr,
            "POST",
            credentials_values,
            body
        );

        return null;
    }

    //called after doInBackground
    @Override
    protected final void onPostExecute(Object arg) {
        // Passes the response to the callback on the UI thread.
        callback.onResult(response, requestType);
    }
}
