/*
 * Parses one of two map shapes into a Specialty, choosing by whether the key "specialtyId" is
 * present. Specialty items fill the id, name, image, description and resource fields, while other
 * maps fill the display name, guideline image URL and safe URL. standardizeMap normalizes only the
 * first shape and passes other maps through unchanged. The fields of the shape not used stay null.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

public final class Specialty extends DomainModel{
	
	public HashMap<String, Object> rawData = null;
	private HashMap<String, Object> normalizedData = null;
	
	public String specialtyId;
	public String specialtyName;
	public String itemName;
	public String itemId;
	public String imageUrl;
	public String description;
	public String resourceZip;
	public String resourceHtml;
	public String guidelineImageUrl;
	public String displayName;
	public String safeUrl;
	
	public Specialty fromMap(HashMap<String, Object> map){ 
		
		
		this.normalizedData = standardizeMap(map);
		this.rawData = map;
		
		Specialty copy = new Specialty();
		copy.normalizedData = this.standardizeMap(map);
		// Shares the caller's map rather than copying it.
		copy.rawData = map;
		
		// Key presence alone decides the shape, even when the value is null.
		if(this.normalizedData.containsKey("specialtyId")) {
		
			// Every key read here was written by standardizeMap as a string or "", so these
			// toString calls cannot hit null.
			copy.specialtyId = this.normalizedData.get("specialtyId").toString();
			copy.specialtyName = this.normalizedData.get("specialtyName").toString();
			copy.itemName = this.normalizedData.get("name").toString();
			copy.itemId = this.normalizedData.get("id").toString();
			copy.imageUrl = this.normalizedData.get("imageUrl").toString();
			copy.description = this.normalizedData.get("description").toString();
			
			String edition = this.normalizedData.get("edition").toString();
			String resource = this.normalizedData.get("resource").toString();
			
			copy.resourceZip = this.normalizedData.get("resource_zip").toString();
			
			String resourceBoxView = this.normalizedData.get("resource_boxview").toString();
			copy.resourceHtml = this.normalizedData.get("resource_html").toString();
		
			
			
		} else {
			
			// This branch reads the caller's map as it is. DisplayName, TreatmentGuidelineName and
			// SafeUrl must be present and non-null, or toString throws.
			copy.displayName = this.normalizedData.get("DisplayName").toString();
			
			String treatmentGuidelineName = this.normalizedData.get("TreatmentGuidelineName").toString();
			
			if(normalizedData.get("TreatmentGuidelineImageData") != null) {
				String treatmentGuidelineImageData = this.normalizedData.get("TreatmentGuidelineImageData").toString();
			}
			// The image URL is optional; without it, guidelineImageUrl is null.
			if(normalizedData.get("TreatmentGuidelineImageUrl") != null) {
				copy.guidelineImageUrl = this.normalizedData.get("TreatmentGuidelineImageUrl").toString();
			} else {
				copy.guidelineImageUrl = null;
			}
			
			copy.safeUrl = this.normalizedData.get("SafeUrl").toString();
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
		
		// For example, {specialtyId: 12, name: null} yields specialtyId "12", name "" and "" for
		// the other nine keys.
		if(map.containsKey("specialtyId")) {
		
				returnMap.put("specialtyId", (map.get("specialtyId") != null) ? map.get("specialtyId").toString() : "");
				
				try {
					returnMap.put("specialtyName", (map.get("specialtyName") != null) ? map.get("specialtyName").toString() : "");
				} catch(Exception e) {
					returnMap.put("specialtyName", "");
				}
				
				returnMap.put("name", (map.get("name") != null) ? map.get("name").toString() : "");
				returnMap.put("id", (map.get("id") != null) ? map.get("id").toString() : "");
				
				returnMap.put("imageUrl", (map.get("imageUrl") != null) ? map.get("imageUrl").toString() : "");
				returnMap.put("description", (map.get("description") != null) ? map.get("description").toString() : "");
				
				returnMap.put("edition", (map.get("edition") != null) ? map.get("edition").toString() : "");
				returnMap.put("resource", (map.get("resource") != null) ? map.get("resource").toString() : "");
				returnMap.put("resource_zip", (map.get("resource_zip") != null) ? map.get("resource_zip").toString() : "");
				returnMap.put("resource_boxview", (map.get("resource_boxview") != null) ? map.get("resource_boxview").toString() : "");
				returnMap.put("resource_html", (map.get("resource_html") != null) ? map.get("resource_html").toString() : "");
				
				// Reassigning map makes the single return below yield the normalized map for this
				// shape and the unchanged input otherwise.
				map = returnMap;
	}
		
		return map;
	}
	
}
