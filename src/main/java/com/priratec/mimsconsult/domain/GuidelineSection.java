/*
 * Builds a GuidelineSection from a received map, keeping the full map as raw and the section
 * display order as a string. Every key read here except TreatmentGuidelineDRC, SubGroups,
 * GroupName and GroupSafeUrl must be present with a non-null value, otherwise toString throws
 * NullPointerException.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

public final class GuidelineSection extends DomainModel {

	private HashMap<String, Object> data = null;

	public HashMap<String, Object> raw = null;
	public String displayOrder;

	// Fields read:
	// Id
	// TGSectionId
	// SectionName
	// ShowSectionName
	// TGSectionDisplayOrder
	// Data
	// SectionIndex
	// SectionSafeUrl
	// TGGroupSectionId
	// TreatmentGuidelineDRCId
	// TreatmentGuidelineDRC
	// ShowGroupName
	// TGGroupSectionDisplayOrder
	// SubGroups
	// GroupName
	// GroupSafeUrl
	public GuidelineSection fromMap(HashMap<String, Object> dataMap) {
		data = standardizeMap( dataMap );
		// fromMap also sets raw on the receiver, so the calling instance keeps a reference to the
		// last map it parsed.
		this.raw = dataMap;

		GuidelineSection rcvdDomain = new GuidelineSection();

		HashMap<String, Object> map = standardizeMap( dataMap );
		rcvdDomain.data = map;
		// standardizeMap returns its argument, so the returned instance holds the caller's own map
		// object, and later changes to that map show through raw.
		rcvdDomain.raw = dataMap;

		String id = map.get("Id").toString();
		String tgSectionId = map.get("TGSectionId").toString();
		String sectionName = map.get("SectionName").toString();
		String showSectionName = map.get("ShowSectionName").toString();
		String displayOrder = map.get("TGSectionDisplayOrder").toString();
		String data = map.get("Data").toString();
		String sectionIndex = map.get("SectionIndex").toString();
		String sectionSafeUrl = map.get("SectionSafeUrl").toString();
		String tgGroupSectionId = map.get("TGGroupSectionId").toString();
		String treatmentGuidelineDRCId = map.get("TreatmentGuidelineDRCId").toString();
		String treatmentGuidelineDRC = null;

		if (map.get("TreatmentGuidelineDRC") != null)
			treatmentGuidelineDRC = map.get("TreatmentGuidelineDRC").toString();

		String showGroupName = map.get("ShowGroupName").toString();
		String tgGroupSectionDisplayOrder = map.get("TGGroupSectionDisplayOrder").toString();
		String subGroups = null;

		if (map.get("SubGroups") != null)
			subGroups = map.get("SubGroups").toString();

		String groupName = null;
		if (map.get("GroupName") != null)
			groupName = map.get("GroupName").toString();

		String groupSafeUrl = null;
		if (map.get("GroupSafeUrl") != null)
			groupSafeUrl = map.get("GroupSafeUrl").toString();

		// displayOrder comes from TGSectionDisplayOrder, not from TGGroupSectionDisplayOrder.
		rcvdDomain.displayOrder = displayOrder;

		return rcvdDomain;
	}

	@Override
	public DomainModel getInstance(HashMap<String, Object> dataMap) {
		return (DomainModel) this.fromMap( dataMap );
	}

	// The map is used as received.
	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> dataMap) {
		return dataMap;

	}
}
