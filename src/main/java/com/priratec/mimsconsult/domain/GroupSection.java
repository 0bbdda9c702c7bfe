/*
 * Builds a GroupSection from a received map, keeping its display order, group name and group safe
 * URL as strings, and orders sections through compareDisplayOrder. Each optional key becomes null
 * when it is absent or null.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

public final class GroupSection extends DomainModel {

	private HashMap<String, Object> data = null;

	public String displayOrder;
	public String groupName;
	public String groupSafeUrl;

	// Fields read:
	// TGGroupSectionId
	// TreatmentGuidelineDRCId
	// TreatmentGuidelineDRC
	// ShowGroupName
	// TGGroupSectionDisplayOrder
	// SubGroups
	// GroupName
	// GroupSafeUrl
	public GroupSection fromMap(HashMap<String, Object> dataMap) {
		// fromMap changes only the receiver's private data map and returns a separate instance, so
		// callers must use the return value.
		data = standardizeMap( dataMap );

		GroupSection rcvdDomain = new GroupSection();

		HashMap<String, Object> map = standardizeMap( dataMap );
		rcvdDomain.data = map;

		// TGGroupSectionId is the one key read without a null check, so a map lacking it throws
		// NullPointerException before any field is set.
		String tgGroupSectionId = map.get("TGGroupSectionId").toString();

		String treatmentGuidelineDRCId = null;
		if (map.get("TreatmentGuidelineDRCId") != null) {
			treatmentGuidelineDRCId = map.get("TreatmentGuidelineDRCId").toString();
		}
		String treatmentGuidelineDRC = null;
		if (map.get("TreatmentGuidelineDRC") != null) {
			treatmentGuidelineDRC = map.get("TreatmentGuidelineDRC").toString();
		}

		String showGroupName = null;
		if (map.get("ShowGroupName") != null) {
			showGroupName = map.get("ShowGroupName").toString();
		}

		String displayOrder = null;
		if (map.get("TGGroupSectionDisplayOrder") != null) {
			displayOrder = map.get("TGGroupSectionDisplayOrder").toString();
		}

		String subGroups = null;
		if (map.get("SubGroups") != null) {
			subGroups = map.get("SubGroups").toString();
		}

		String groupName = null;
		if (map.get("GroupName") != null) {
			groupName = map.get("GroupName").toString();
		}

		String groupSafeUrl = null;
		if (map.get("GroupSafeUrl") != null) {
			groupSafeUrl = map.get("GroupSafeUrl").toString();
		}

		rcvdDomain.displayOrder = displayOrder;
		rcvdDomain.groupName = groupName;
		rcvdDomain.groupSafeUrl = groupSafeUrl;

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

	/**
	 * Orders two sections by displayOrder: as numbers when both values are numeric text,
	 * otherwise as text ignoring case.
	 */
	public static int compareDisplayOrder(GroupSection group1, GroupSection group2) {
		// Example: " 10" and "9" compare as 10 against 9 and give a positive result, whereas text
		// ordering would put "10" first. A pair such as "10" and "A" falls back to
		// case-insensitive text on the untrimmed values. A null displayOrder on either side throws
		// NullPointerException, which is not caught here.
		try {
			return Integer.valueOf(group1.displayOrder.trim()).compareTo(
					Integer.valueOf(group2.displayOrder.trim()));
		} catch (NumberFormatException e) {
			return group1.displayOrder.compareToIgnoreCase(group2.displayOrder);
		}
	}
}
