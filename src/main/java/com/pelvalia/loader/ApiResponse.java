/*
 * Base result of an API call. It holds a response code, a message, a notification count and a
 * parsed message object. A code of 0 means success. Negative codes are set on the client: -1 for a
 * null JSON object and -3 when parsing fails, while LayerListRequest uses -2 for I/O errors.
 */
package com.pelvalia.loader;

import com.pelvalia.data.message.Message;
import com.pelvalia.data.message.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	protected int responseCode;
	public int notificationsCount;
	protected String responseMessage;
	protected Message message;
	
	public ApiResponse(int code) {
		responseCode = code;
	}
	
	public ApiResponse(JSONObject json) {
		try {
			parse(json);
		} catch (JSONException e) {
			responseCode = -3;
		}
	}
	
	public void parse(JSONObject json) throws JSONException {
		if (json == null) {
			responseCode = -1;
		} else {
			// errorCode takes precedence over responseCode. If neither key is present, getInt
			// throws, and the JSON constructor turns that into -3.
			if (json.has("errorCode")) {
				responseCode = json.getInt("errorCode"); 
			} else {
				responseCode = json.getInt("responseCode");
			}
			if (json.has("errorString")) {
				responseMessage = json.getString("errorString");
			} else {
				responseMessage = json.optString("responseMessage");
			}
			// A missing count defaults to 0.
			notificationsCount = json.optInt("notifications_available",0);
			message = MessageManager.parse(json.optJSONObject("message"));
		}
	}
	
	public boolean isSuccess() {
		return getResponseCode() == 0;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public String getResponseMessage() {
		return responseMessage;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public String toString() {

		StringBuilder b = new StringBuilder();
		
		b.append(" responsecode "+responseCode+"\n");
		b.append(" notificationsCount "+notificationsCount+"\n");
		b.append(" responsecode "+responseCode+"\n");
		b.append(" responseMessage "+responseMessage+"\n");
		
		return b.toString();
	}

	
	
}
