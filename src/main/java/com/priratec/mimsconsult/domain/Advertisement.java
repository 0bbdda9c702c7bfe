/*
 * Builds an advertisement from a loosely typed map, such as parsed JSON. standardizeMap turns
 * fourteen known keys into strings, and fromMap copies several of them into fields of a new
 * instance. The first entry of the "monographs" list becomes a Monograph. getInstance lets a
 * prototype instance act as a factory through the DomainModel contract.
 */
package com.priratec.mimsconsult.domain;

import java.util.ArrayList;
import java.util.HashMap;

public final class Advertisement extends DomainModel {
	
	public String advertisementId;
	public String placementType;
	public String resourcePath;
	public String guidelinePathZip;
	public String patientCounsellingPathZip;
	
	/**
	 * Normalized map; on a prototype instance it holds whatever the last fromMap call parsed.
	 */
	public HashMap<String, Object> values = null;	
	public Monograph monograph;

	public Advertisement() {
		// A new advertisement, and one parsed without monographs, therefore carries an empty
		// Monograph rather than null.
		monograph = new Monograph();
	}
	
	public Advertisement fromMap(HashMap<String, Object> map){ 

		// Overwrites this instance's map as well, while the parsed fields are set only on the
		// returned copy.
		this.values = standardizeMap(map);
		
		Advertisement copy = new Advertisement();
		// The copy gets its own normalized map. The reads below use this.values, which has the
		// same content.
		copy.values = this.standardizeMap(map);
		
		copy.advertisementId = (String)this.values.get("advertisement_id");
		copy.placementType = (String)this.values.get("placement_type");
		String placementRedirectUrl = (String)this.values.get("placement_redirect_url");
		String positionActionType = (String)this.values.get("position_action_type");
		String compatibilityType = (String)this.values.get("compatibility_type");
		copy.resourcePath = (String)this.values.get("resource_path");
		String guidelinePath = (String)this.values.get("guideline_path");
		String patientCounsellingPath = (String)this.values.get("patient_counselling_path");
		copy.guidelinePathZip = (String)this.values.get("guideline_path_zip");
		copy.patientCounsellingPathZip = (String)this.values.get("patient_counselling_path_zip");
		String guidelinePathBoxView = (String)this.values.get("guideline_path_boxview");
		String patientCounsellingPathBoxView = (String)this.values.get("patient_counselling_path_boxview");
		String guidelinePathHtml = (String)this.values.get("guideline_path_html");
		String patientCounsellingPathHtml = (String)this.values.get("patient_counselling_path_html");
		
		// Read from the raw map because standardizeMap keeps only the fourteen string keys and
		// drops this list. Only the first monograph is used, and a missing or empty list leaves
		// the constructor's blank Monograph.
		ArrayList<Object> monographList = ((ArrayList<Object>)map.get("monographs"));
		
		if(monographList != null && monographList.size() != 0) {
			HashMap h = (HashMap<String, Object>)monographList.get(0);
			Monograph ms = new Monograph().fromMap(h);
			copy.monograph = ms;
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
		
		// Each key maps to its value's string form, or to "" when absent or null, so the String
		// casts in fromMap never yield null. For example, {advertisement_id: 42} gives "42", and a
		// missing placement_type gives "".
		returnMap.put("advertisement_id", (map.containsKey("advertisement_id") && map.get("advertisement_id") != null) ? map.get("advertisement_id").toString() : "");
		returnMap.put("placement_type", (map.containsKey("placement_type") && map.get("placement_type") != null) ? map.get("placement_type").toString() : "");
		returnMap.put("placement_redirect_url", (map.containsKey("placement_redirect_url") && map.get("placement_redirect_url") != null) ? map.get("placement_redirect_url").toString() : "");
		returnMap.put("position_action_type", (map.containsKey("position_action_type") && map.get("position_action_type") != null) ? map.get("position_action_type").toString() : "");
		returnMap.put("compatibility_type", (map.containsKey("compatibility_type") && map.get("compatibility_type") != null) ? map.get("compatibility_type").toString() : "");
		returnMap.put("resource_path", (map.containsKey("resource_path") && map.get("resource_path") != null) ? map.get("resource_path").toString() : "");
		returnMap.put("guideline_path", (map.containsKey("guideline_path") && map.get("guideline_path") != null) ? map.get("guideline_path").toString() : "");
		returnMap.put("patient_counselling_path", (map.containsKey("patient_counselling_path") && map.get("patient_counselling_path") != null) ? map.get("patient_counselling_path").toString() : "");
		
		returnMap.put("guideline_path_zip", (map.containsKey("guideline_path_zip") && map.get("guideline_path_zip") != null) ? map.get("guideline_path_zip").toString() : "");
		returnMap.put("patient_counselling_path_zip", (map.containsKey("patient_counselling_path_zip") && map.get("patient_counselling_path_zip") != null) ? map.get("patient_counselling_path_zip").toString() : "");
		returnMap.put("guideline_path_boxview", (map.containsKey("guideline_path_boxview") && map.get("guideline_path_boxview") != null) ? map.get("guideline_path_boxview").toString() : "");
		returnMap.put("patient_counselling_path_boxview", (map.containsKey("patient_counselling_path_boxview") && map.get("patient_counselling_path_boxview") != null) ? map.get("patient_counselling_path_boxview").toString() : "");
		returnMap.put("guideline_path_html", (map.containsKey("guideline_path_html") && map.get("guideline_path_html") != null) ? map.get("guideline_path_html").toString() : "");
		returnMap.put("patient_counselling_path_html", (map.containsKey("patient_counselling_path_html") && map.get("patient_counselling_path_html") != null) ? map.get("patient_counselling_path_html").toString() : "");
		
		return returnMap;
	}
	
	
	
}
