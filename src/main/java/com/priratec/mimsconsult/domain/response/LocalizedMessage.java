/*
 * Holds one language's message text, its language code and its source map.
 */
package com.priratec.mimsconsult.domain.response;

import java.util.HashMap;

public final class LocalizedMessage extends BaseResponse {

	public HashMap<String, Object> data = null;
	
	public String languageCode;
	public String message;

}
