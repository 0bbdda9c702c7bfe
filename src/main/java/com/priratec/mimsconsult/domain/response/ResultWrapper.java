/*
 * Holds a success flag, a message and a data map; identity returns its argument unchanged.
 */
package com.priratec.mimsconsult.domain.response;

import java.util.HashMap;

public final class ResultWrapper extends BaseResponse {
	
	public boolean success;
	public String message;
	public HashMap<String, Object> data = null;

	public static HashMap<String, Object> identity(HashMap<String, Object> dataMap) {
		return dataMap;
	}

}
