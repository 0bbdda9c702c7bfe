/*
 * Posts a topic-list request for one entity in the background and returns the response map to a
 * ServiceCallback. The entity and placement type ints given at construction select which URL
 * template is filled, and the publication version comes from the stored user profile.
 * doInBackground stores the HttpHelper result, and onPostExecute hands it, with the ApiAction, to
 * callback.onResult on the UI thread.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

public final class TopicListTask2 extends AsyncTask {

    /**
     * Compared with the EntityType constants; any other value falls back to the
     * treatment-guideline URL.
     */
    private int entityType;
    /**
     * Only consulted when entityType is BRAND.
     */
    private int placementType;
    private ServiceCallback callback;
    private HttpHelper apiClient = new HttpHelper();
    private ApiAction requestType;
    private HashMap<String, String> response = null;

    public TopicListTask2(ServiceCallback callback, ApiAction requestType, int entityType, int placementType) {
        this.callback = callback;
        this.requestType = requestType;
        this.entityType = entityType;
        this.placementType = placementType;
    }

    @Override
    protected final Object doInBackground(Object[] parameters) {
        String[] params = Arrays.copyOf(parameters, parameters.length, String[].class);

        String email = params[0].trim();
        String token = params[1].trim();
        String apiKey = params[2].trim();
        // Only this argument may be null; it is then sent as a null value. The first three
        // arguments are trimmed and must not be null.
        String mimsEntityId = params[3];
        if (mimsEntityId != null)
            mimsEntityId = mimsEntityId.trim();

        List params1 = new ArrayList();
        params1.add(new BasicNameValuePair("email", email));
        params1.add(new BasicNameValuePair("token", token));
        params1.add(new BasicNameValuePair("mimsEntityId", mimsEntityId));

        SessionPreferences session = new SessionPreferences(callback.getApplicationContext());
        // profile.pubVersion fills the api segment of every URL below, so getUserProfile must
        // return a non-null profile.
        UserCredentials profile = session.getUserProfile();
        String request_url;
        if (entityType == EntityType.TREATMENT_GUIDELINE) {
            request_url = String.format("BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/%s/MIMSEntity/%s/Placement/%s/Topic", profile.pubVersion, "MIMS%20Publication", "disease", "Treatment%20Guideline", "Mobile%20RHS");
        }
        else if (entityType == EntityType.BRAND) {
            // BRAND with BRAND_RESOURCE uses the BRAND segment and the Brand Resource placement;
            // any other placement uses disease and Mobile RHS.
            if (placementType == PlacementType.BRAND_RESOURCE)
                request_url = String.format("BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/%s/MIMSEntity/%s/Placement/%s/Topic", profile.pubVersion, "MIMS%20Publication", "BRAND", "Brand", "Brand%20Resource");
            else
                request_url = String.format("BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/%s/MIMSEntity/%s/Placement/%s/Topic", profile.pubVersion, "MIMS%20Publication", "disease", "Brand", "Mobile%20RHS");
        }
        else {
            // Same URL as the TREATMENT_GUIDELINE branch.
            request_url = String.format("BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/%s/MIMSEntity/%s/Placement/%s/Topic", profile.pubVersion, "MIMS%20Publication", "disease", "Treatment%20Guideline", "Mobile%20RHS");
        }

        ServiceUrls urls = new ServiceUrls(callback.getApplicationContext());
        String serverPath = urls.resolveUrls(request_url);
        // Unlike ConferenceTask2, this request uses POST with the same kind of name-value list.
        response = HttpHelper.sendRequest(serverPath, "POST", params1);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        callback.onResult(response, requestType);
    }

}
