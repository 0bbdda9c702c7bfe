/*
 * Wraps a reply map in a new SimpleResponse that shares that map.
 */
package com.priratec.mimsconsult.domain.response;

import java.util.HashMap;

public final class SimpleResponse extends BaseResponse {

	private HashMap<String, Object> data = null;
	
	public SimpleResponse fromMap(HashMap<String, Object> dataMap) {
		data = dataMap;
		
		SimpleResponse rcvdDomain = new SimpleResponse();
		rcvdDomain.data = dataMap;
		
		// Result must be a non-null Boolean; otherwise unboxing throws NullPointerException or the
		// cast throws ClassCastException.
		boolean result = ((Boolean) data.get("Result")).booleanValue();
		
		if( data.get("Message") != null ) {
			data.get("Message");
		}
		
		if( data.get("Payload") != null ) {
			data.get("Payload");
		}
		
		return rcvdDomain;
	}
}
