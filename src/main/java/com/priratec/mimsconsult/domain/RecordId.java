/*
 * Extracts the "Id" value of a map as a string into a new RecordId.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

public final class RecordId extends DomainModel {
	
	
	public String recordId;
	
	private HashMap<String, Object> values = null;
	
	public RecordId fromMap(HashMap<String, Object> map){ 
		
		this.values = standardizeMap(map);
		
		RecordId copy = new RecordId();
		copy.values = this.standardizeMap(map);
		
		// standardizeMap returns the input map itself, so "Id" must be present and non-null or
		// toString throws. A numeric 7 becomes "7".
		copy.recordId = this.values.get("Id").toString();
		
		return copy;
		
	}

	@Override
	public DomainModel getInstance(HashMap map) {
		return this.fromMap(map);
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
		return map;
	}

}
