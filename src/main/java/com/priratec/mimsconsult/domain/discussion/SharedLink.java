/*
 * Reads a shared-link map into a new SharedLink holding the content URL and its domain.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public final class SharedLink extends DomainModel {

	public String contentUrl;
	public String urlDomain;

	private static String CONTENT_URL_KEY = "ContentUrl";
	private static String IMAGE_URL_KEY = "ImageUrl";
	private static String URL_DOMAIN_KEY = "UrlDomain";

	private HashMap<String, Object> data = null;

	public final SharedLink parse(HashMap<String, Object> data) {

		this.data = standardizeMap(data);
		SharedLink sharedLink = new SharedLink();
		sharedLink.data = standardizeMap(data);

		// A missing or null ContentUrl or UrlDomain becomes an empty string, so readers never see
		// null in these fields; a value that is not a String throws ClassCastException.
		sharedLink.contentUrl = this.data.get(CONTENT_URL_KEY) == null ? "" : (String)this.data.get(CONTENT_URL_KEY);
		Object imageUrl = this.data.get(IMAGE_URL_KEY) == null ? null : this.data.get(IMAGE_URL_KEY);
		sharedLink.urlDomain = this.data.get(URL_DOMAIN_KEY) == null ? "" : (String)this.data.get(URL_DOMAIN_KEY);

		return sharedLink;
	}

	@Override
	public final DomainModel getInstance(HashMap data) {
		return this.parse(data);
	}

	@Override
	public final HashMap<String, Object> standardizeMap(HashMap<String, Object> data) {
		return data;
	}
}
