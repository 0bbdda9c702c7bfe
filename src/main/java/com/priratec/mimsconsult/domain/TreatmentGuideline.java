/*
 * Parses a treatment guideline map into its id, its details text and a list of GroupSection
 * objects, built one per raw "GroupSections" entry, in order.
 */
package com.priratec.mimsconsult.domain;

import java.util.ArrayList;
import java.util.HashMap;

public final class TreatmentGuideline extends DomainModel {
	
	
	private HashMap<String, Object> normalizedData = null;
	public ArrayList<GroupSection> sections = null;
	
	public String guidelineId;
	public String details;

	private ArrayList<Object> rawSections = null;

	public TreatmentGuideline() {
		// Created here so each copy starts with an empty list that fromMap appends to.
		sections = new ArrayList<GroupSection>();
	}
	
	public TreatmentGuideline fromMap(HashMap<String, Object> map){ 
		
		// standardizeMap returns the input unchanged. Id, TreatmentGuidelineId, Details,
		// TreatmentGuidelineName and SafeUrl must therefore all be present and non-null, or
		// toString throws.
		this.normalizedData = standardizeMap(map);
		
		TreatmentGuideline copy = new TreatmentGuideline();
		copy.normalizedData = this.standardizeMap(map);
		
		//recordId
		String recordId = this.normalizedData.get("Id").toString();
		
		copy.guidelineId = this.normalizedData.get("TreatmentGuidelineId").toString();
		copy.details = this.normalizedData.get("Details").toString();
		
		String guidelineName = this.normalizedData.get("TreatmentGuidelineName").toString();
		
		if(normalizedData.get("TreatmentGuidelineImageData") != null) {
			String TreatmentGuidelineImageData = this.normalizedData.get("TreatmentGuidelineImageData").toString();
		}
		
		if(normalizedData.get("TreatmentGuidelineImageUrl") != null) {
			String titleImageUrl = this.normalizedData.get("TreatmentGuidelineImageUrl").toString();
		}
		
		String safeUrl = this.normalizedData.get("SafeUrl").toString();
		
		// The raw list is kept by reference. It must be present and hold HashMaps, or the loop
		// below throws.
		copy.rawSections = (ArrayList<Object>)this.normalizedData.get("GroupSections");
		
		for(int i = 0; i < copy.rawSections.size(); i++)
		{
			copy.sections.add(new GroupSection().fromMap((HashMap<String, Object>)copy.rawSections.get(i)));
		}
		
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
