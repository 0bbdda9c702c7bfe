/*
 * Handles the GET_N_CLICK result that ShareAction starts, and opens ShareActivity with a share URL
 * and the current article's new_map. A null result shows a network-error dialog. A "200" status
 * uses the URL field of the JSON body, and any other status does nothing. If parsing or reading
 * the body throws, the data map's own shareUrl entry is used instead.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

final class ShareUrlCallback implements ServiceCallback {

    private PubAbstractTopicDetailActivityNew activity;

    public ShareUrlCallback(PubAbstractTopicDetailActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(HashMap<String, String> data, ApiAction action) {
        if (data == null) {
            // The final false is passed to showMessageDialog together with the error title and
            // long description.
            activity.alertHelper.showMessageDialog(activity, activity.getString(R.string.str_request_error), activity.getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                String responseBody = data.get("RESPONSE_STRING");
                String responseStatus = data.get("RESPONSE_STATUS");

                ObjectMapper mapper = new ObjectMapper();
                // Jackson parses the raw response body into a map; a null or malformed body throws
                // and goes to the catch block.
                HashMap<String, Object> dataMap = mapper.readValue(responseBody, HashMap.class);

                // The status is compared as text; a missing status throws NullPointerException,
                // which the catch block handles like a parse failure.
                if (responseStatus.equals("200")) {
                    String url = dataMap.get("URL").toString();
                    Intent i = new Intent(activity, ShareActivity.class);
                    i.putExtra(ShareActivity.SHARE_URL_KEY, url);
                    // The article is chosen by currentPosition when the response arrives, not when
                    // the share was requested.
                    i.putExtra(ShareActivity.DATA_KEY, activity.newsList.get(PubAbstractTopicDetailActivityNew.currentPosition).new_map);
                    activity.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Intent i = new Intent(activity, ShareActivity.class);
                // If shareUrl is also missing, toString throws here and the exception leaves
                // onResult.
                i.putExtra(ShareActivity.SHARE_URL_KEY, data.get("shareUrl").toString());
                i.putExtra(ShareActivity.DATA_KEY, activity.newsList.get(PubAbstractTopicDetailActivityNew.currentPosition).new_map);
                activity.startActivity(i);
            }
        }
    }

    /**
     * Gives the service layer the detail activity's application context.
     */
    @Override
    public final Context getApplicationContext() {
        return activity.getApplicationContext();
    }

}
