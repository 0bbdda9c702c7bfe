/*
 * Normalizes a monograph map into strings and copies the product name, product type and brand name
 * onto a new Monograph. Advertisement uses it for the first entry of its monograph list.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

public final class Monograph extends DomainModel{
	
	public String brandName;
	public String productName;
	public String productType;
	
	
	private HashMap<String, Object> values = null;
	
	public Monograph fromMap(HashMap<String, Object> map){ 
		
		// Overwrites the receiver's map too; only the returned copy gets the field values.
		this.values = standardizeMap(map);
		
		Monograph copy = new Monograph();
		copy.values = this.standardizeMap(map);
		
		String name = (String)this.values.get("name");
		
		copy.productName = (String)this.values.get("p_name");
		copy.productType = (String)this.values.get("type");
		copy.brandName = (String)this.values.get("brand_name");
		
		return copy;
		
	}

	@Override
	public DomainModel getInstance(HashMap map) {
		return this.fromMap(map);
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
		
		HashMap<String, Object> returnMap = new HashMap<String, Object>();
		
		// Missing or null values become "", so the parsed fields are never null. For example, a
		// map without brand_name yields brandName "".
		returnMap.put("name", (map.containsKey("name") && map.get("name") != null) ? map.get("name").toString() : "");
		returnMap.put("p_name", (map.containsKey("p_name") && map.get("p_name") != null) ? map.get("p_name").toString() : "");
		
		returnMap.put("type", (map.containsKey("type") && map.get("type") != null) ? map.get("type").toString() : "");
		returnMap.put("brand_name", (map.containsKey("brand_name") && map.get("brand_name") != null) ? map.get("brand_name").toString() : "");
		
		return returnMap;
	}
	
	

}
