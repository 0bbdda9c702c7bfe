/*
 * Response that can be part of a paged sequence. nextPageKey is kept only when morePages is true,
 * so hasMorePages is false otherwise. The offset is set by the loader.
 */
package com.pelvalia.loader;

import org.json.JSONObject;

public class PageResponse extends ApiResponse {
	protected int offset = 0;
	protected String nextPageKey;
	
	public PageResponse(int responseCode) {
		super(responseCode);
	}
	
	public PageResponse(JSONObject json) {
		super(json);
		if (json.optBoolean("morePages")) {
			nextPageKey = json.optString("nextPageKey", null);
		}
	}
	
	public int getOffset() {
		return offset;
	}

	public boolean hasMorePages() {
		return nextPageKey != null;
	}
	
	public String getNextPageKey() {
		return nextPageKey;
	}
}
