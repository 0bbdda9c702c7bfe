/*
 * Sets or clears the current user's like on one comment by sending a PUT with a small JSON body,
 * then returns the raw response map through a ServiceCallback. execute takes email, token, user
 * id, comment id and mode, in that order. Email, token and comment id go as form values, and user
 * and comment ids also fill the URL path. onPostExecute passes the stored reply and the
 * constructor's request type to the callback on the UI thread.
 */
package com.priratec.mimsconsult.community.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.JSON.LikeJSON;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

//receive results through a callback and updates the UI if needed
public final class LikeCommentTask extends AsyncTask {
    private HttpHelper client = new HttpHelper();
    private ServiceCallback callback;
    private HashMap<String, String> response = null;
    private ApiAction requestType;

    public LikeCommentTask(ServiceCallback response, ApiAction requestType) {
        this.callback = response;
        this.requestType = requestType;
    }

    //called by execute
    @Override
    protected final Object doInBackground(Object[] p) {
        // Requires a String[] with at least five non-null entries; each is trimmed before use.
        String email = ((String[])p)[0].trim();
        String token = ((String[])p)[1].trim();
        String userId = ((String[])p)[2].trim();
        String commentId = ((String[])p)[3].trim();
        String mode = ((String[])p)[4].trim();

        ContentValues credentials_values = new ContentValues();
        credentials_values.put("email", email);
        credentials_values.put("token", token);
        credentials_values.put("commentId", commentId);

        LikeJSON data = new LikeJSON();
        // Only the exact string "true" yields a like; "false", "True", "1" or anything else all
        // serialize as false.
        data.Value = "true".equals(mode);

        Gson gson = new Gson();
        // Gson turns the LikeJSON object into the JSON request body, using the field names as
        // declared there.
        String body = gson.toJson(data);
        String serviceAddr = new ServiceUrls(callback.getApplicationContext())
                .resolveUrls("BASE_COMMUNITY_URL/api/%s/comment/%s/like");
        // User id fills the first %s and comment id the second, for example
        // ".../api/7/comment/33/like".
        String addr = String.format(serviceAddr, userId, commentId);
        StringBuilder url = new StringBuilder();
        url.append("> ").append(serviceAddr);
        // Sends the credentials alongside the JSON body.
        response = client.sendJsonRequest(
                addr,
                "PUT",
                credentials_values,
                body
        );

        return null;
    }

    //called after doInBackground
    @Override
    protected final void onPostExecute(Object arg) {
        // Hands the response to the callback on the UI thread.
        callback.onResult(response, requestType);
    }
}
