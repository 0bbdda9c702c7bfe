/*
 * Reads an app version reply into a new AppVersionResponse: whether an update is required, a
 * default message, and any per-language messages. Each per-language message is copied into a
 * LocalizedMessage holding its language code, text and source map.
 */
package com.priratec.mimsconsult.domain.response;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppVersionResponse extends BaseResponse {

	private HashMap<String, Object> data = null;

	/**
	 * version is a fixed default and is not set from the received map.
	 */
	public String version = "1.8.0";
	public boolean mustUpdate;
	public String defaultMessage;

	private ArrayList<LocalizedMessage> localizedMessages;
	private ArrayList<Object> localizedMessagesRaw;

	public AppVersionResponse fromMap(HashMap<String, Object> dataMap) {
		data = dataMap;
		AppVersionResponse rcvdDomain = new AppVersionResponse();
		rcvdDomain.data = dataMap;
		// mustUpdate must be a non-null Boolean. A missing value throws NullPointerException on
		// unboxing outside the try block, so the exception reaches the caller.
		rcvdDomain.mustUpdate = (Boolean) data.get("mustUpdate");
		rcvdDomain.defaultMessage = (String) data.get("defaultMessage");
		try {
			// An absent or empty localizedMessages list leaves both list fields null rather than
			// empty.
			if ((dataMap.get("localizedMessages") != null) && (((ArrayList) dataMap.get("localizedMessages")).size() != 0)) {
				rcvdDomain.localizedMessagesRaw = ((ArrayList) dataMap.get("localizedMessages"));
				rcvdDomain.localizedMessages = new ArrayList<LocalizedMessage>();

				for (int i = 0; i < rcvdDomain.localizedMessagesRaw.size(); i++) {
					LocalizedMessage item = new LocalizedMessage();

					item.data = (HashMap<String, Object>) rcvdDomain.localizedMessagesRaw.get(i);
					LocalizedMessage rcvdDomainItem = new LocalizedMessage();

					HashMap<String, Object> mapItem = (item.data);
					rcvdDomainItem.data = mapItem;

					String languageCode = (String) item.data.get("languageCode");
					rcvdDomainItem.languageCode = languageCode;

					String languageMessage = (String) item.data.get("message");
					rcvdDomainItem.message = languageMessage;

					rcvdDomain.localizedMessages.add(rcvdDomainItem);

					// Prefer the localized message matching the build's country code
					if ("IN".equals("CN") && rcvdDomainItem.languageCode.toLowerCase().equals("zh-chs")) {
						rcvdDomain.defaultMessage = rcvdDomainItem.message;
					}


					if ("IN".equals("VN") && rcvdDomainItem.languageCode.toLowerCase().equals("vi-vn")) {
						rcvdDomain.defaultMessage = rcvdDomainItem.message;
					}

					if ("IN".equals("TH") && rcvdDomainItem.languageCode.toLowerCase().equals("th-th")) {
						rcvdDomain.defaultMessage = rcvdDomainItem.message;
					}
				}
			}
		} catch (Exception e) {
			// A failure while reading entries, such as an element that is not a map or a message
			// that is not a String, is printed and swallowed. Messages added before it stay in the
			// list, and the partly filled response is still returned.
			e.printStackTrace();
		}

		return rcvdDomain;
	}

}
