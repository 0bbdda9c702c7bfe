/*
 * Normalizes a news article map into a fixed set of string entries and wraps the result in a
 * NewsItem. standardizeMap builds a new map in which every expected key is present, a missing key
 * becomes an empty string, and issueUtc is reformatted through AppUtils.formatMonthYear. fromMap
 * runs that normalization and stores the result on both the receiver and the returned instance.
 */
package com.priratec.mimsconsult.domain;

import com.priratec.mimsconsult.utils.AppUtils;

import java.util.HashMap;

public final class NewsItem extends DomainModel {

	private HashMap<String, Object> data;

	// Fields read:
	// id
	// url
	// title
	// introHtml
	// bodyHtml
	// publishedUtc
	// issueUtc
	// thumbnailUrl
	// defaultImageUrl
	// publicationGroupLogoUrl
	// author
	// publicationGroupId
	// publicationId
	// publicationIssueId
	// publicationGroupTitle
	// publicationTitle
	// showDoubleClick
	// showDoubleClick
	// doubleClickTargeting
	public NewsItem fromMap(HashMap<String, Object> dataMap) {
		// standardizeMap runs twice on the same input, so each fromMap call builds and
		// date-formats two separate maps, and the receiver and the returned item do not share one.
		data = standardizeMap( dataMap );

		NewsItem rcvdDomain = new NewsItem();

		HashMap<String, Object> map = standardizeMap( dataMap );
		rcvdDomain.data = map;

		// After normalization, none of these keys maps to null, and an absent one reads as "".
		Object id = map.get("id");
		Object url = map.get("url");
		Object title = map.get("title");
		Object introHtml = map.get("introHtml");
		Object bodyHtml = map.get("bodyHtml");
		Object publishedUtc = map.get("publishedUtc");
		Object issueUtc = map.get("issueUtc");
		Object thumbnailUrl = map.get("thumbnailUrl");
		Object defaultImageUrl = map.get("defaultImageUrl");
		Object publicationGroupLogoUrl = map.get("publicationGroupLogoUrl");
		Object author = map.get("author");
		Object publicationGroupId = map.get("publicationGroupId");
		Object publicationId = map.get("publicationId");
		Object publicationIssueId = map.get("publicationIssueId");
		Object publicationGroupTitle = map.get("publicationGroupTitle");
		Object publicationTitle = map.get("publicationTitle");

		Object showDoubleClick = map.get("showDoubleClick");
		map.get("showDoubleClick");
		Object doubleClickTargeting = map.get("doubleClickTargeting");

		return rcvdDomain;
	}

	@Override
	public DomainModel getInstance(HashMap<String, Object> dataMap) {
		return (DomainModel) this.fromMap( dataMap );
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> dataMap) {

		// A key that is present with a null value makes toString throw NullPointerException,
		// because containsKey is still true; only absent keys get the empty-string default.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("id", dataMap.containsKey("id") ? dataMap.get("id").toString() : "");
		map.put("url", dataMap.containsKey("url") ? dataMap.get("url").toString() : "");
		map.put("title", dataMap.containsKey("title") ? dataMap.get("title").toString() : "");
		map.put("introHtml", dataMap.containsKey("introHtml") ? dataMap.get("introHtml").toString() : "");
		map.put("bodyHtml", dataMap.containsKey("bodyHtml") ? dataMap.get("bodyHtml").toString() : "");
		map.put("publishedUtc", dataMap.containsKey("publishedUtc") ? dataMap.get("publishedUtc").toString() : "");

		// Convert Date
		String utcTime = dataMap.containsKey("issueUtc") ? dataMap.get("issueUtc").toString() : "";
		// An empty issueUtc, whether absent or sent as "", is stored as "" without calling
		// formatMonthYear; any other text is passed to it, and its result is stored as returned.
		if (utcTime.equals("")) {
			map.put("issueUtc", "");
		} else {
			String parsedTime = AppUtils.formatMonthYear( utcTime );
			map.put("issueUtc", parsedTime);
		}

		map.put("thumbnailUrl", dataMap.containsKey("thumbnailUrl") ? dataMap.get("thumbnailUrl").toString() : "");
		map.put("defaultImageUrl", dataMap.containsKey("defaultImageUrl") ? dataMap.get("defaultImageUrl").toString() : "");
		map.put("publicationGroupLogoUrl", dataMap.containsKey("publicationGroupLogoUrl") ? dataMap.get("publicationGroupLogoUrl").toString() : "");
		map.put("author", dataMap.containsKey("author") ? dataMap.get("author").toString() : "");
		map.put("publicationGroupId", dataMap.containsKey("publicationGroupId") ? dataMap.get("publicationGroupId").toString() : "");
		map.put("publicationId", dataMap.containsKey("publicationId") ? dataMap.get("publicationId").toString() : "");
		map.put("publicationIssueId", dataMap.containsKey("publicationIssueId") ? dataMap.get("publicationIssueId").toString() : "");

		map.put("publicationGroupTitle", dataMap.containsKey("publicationGroupTitle") ? dataMap.get("publicationGroupTitle").toString() : "");
		map.put("publicationTitle", dataMap.containsKey("publicationTitle") ? dataMap.get("publicationTitle").toString() : "");
		// publicationIssueTitle gets the same empty-string default, though it is not among the
		// keys fromMap reads.
		map.put("publicationIssueTitle", dataMap.containsKey("publicationIssueTitle") ? dataMap.get("publicationIssueTitle").toString() : "");

		// Non-string values are stored as their toString text; for example, a Boolean true for
		// showDoubleClick becomes "true".
		map.put("showDoubleClick", dataMap.containsKey("showDoubleClick") ? dataMap.get("showDoubleClick").toString() : "");
		map.put("doubleClickTargeting", dataMap.containsKey("doubleClickTargeting") ? dataMap.get("doubleClickTargeting").toString() : "");

		return map;
	}

}
