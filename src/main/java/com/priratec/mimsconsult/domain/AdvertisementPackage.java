/*
 * Parses an advertisement package map into its order id, its package type and a list of
 * Advertisement objects, one per entry of the raw "advertisements" list, in list order.
 */
package com.priratec.mimsconsult.domain;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdvertisementPackage extends DomainModel {
	
	public HashMap<String, Object> rawData = null;
	private HashMap<String, Object> normalizedData = null;
	
	public String advertisementOrderId;
	public String packageType;
	private ArrayList<Object> advertisements = null;
	
	public ArrayList<Advertisement> advertisementList  = new ArrayList<Advertisement>();
	
	public AdvertisementPackage fromMap(HashMap<String, Object> map){ 
		
		this.normalizedData = standardizeMap(map);
		// Stored by reference, not copied, so later changes to the caller's map show through
		// rawData.
		this.rawData = map;
		
		AdvertisementPackage copy = new AdvertisementPackage();
		copy.normalizedData = this.standardizeMap(map);
		copy.rawData = map;
		
		boolean branded = Boolean.parseBoolean(normalizedData.get("branded").toString());
		
		copy.advertisementOrderId = (String)this.normalizedData.get("advertisement_order_id");
		copy.packageType = (String)this.normalizedData.get("package_type");
		
		// Taken from the raw map. It must be present and hold HashMaps, or the loop below throws.
		copy.advertisements = (ArrayList<Object>)copy.rawData.get("advertisements");
		
		for(int i = 0; i < copy.advertisements.size(); i++) {
			HashMap<String, Object> advHash = (HashMap<String, Object>)copy.advertisements.get(i);
			Advertisement adv = new Advertisement().fromMap(advHash);
			copy.advertisementList.add(adv);
		}
		
		return copy;
		
	}
	
	@Override
	public DomainModel getInstance(HashMap map) {
		return this.fromMap(map);
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
		
		HashMap<String, Object> returnMap = new HashMap<String, Object>();
		
		// Missing or null values become "", so the string casts in fromMap never see null.
		returnMap.put("branded", (map.containsKey("branded") && map.get("branded") != null) ? map.get("branded").toString() : "");
		returnMap.put("advertisement_order_id", (map.containsKey("advertisement_order_id") && map.get("advertisement_order_id") != null) ? map.get("advertisement_order_id").toString() : "");
		returnMap.put("package_type", (map.containsKey("package_type") && map.get("package_type") != null) ? map.get("package_type").toString() : "");
	
		return returnMap;
	}

}
