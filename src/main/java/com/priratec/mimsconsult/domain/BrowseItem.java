/*
 * Turns a received key-value map into a new BrowseItem. It uses the specialty layout or the
 * listing layout depending on whether a "specialtyId" key is present.
 */
package com.priratec.mimsconsult.domain;

import java.util.HashMap;

// Domain model for browse list items; specialty entries use a different payload.
public final class BrowseItem extends DomainModel {
	
	private HashMap<String, Object> data;
	
	public String specialtyId;
	public String specialtyName;
	
	public String imageUrl;

	public String displayName;
	public String safeUrl;
	
	public BrowseItem fromMap( HashMap<String, Object> dataMap ) {
		data = standardizeMap( dataMap );
		
		BrowseItem rcvdDomain = new BrowseItem();
		
		HashMap<String, Object> map = standardizeMap( dataMap );
		rcvdDomain.data = map;
		
		// The presence of the key, not its value, picks the branch, so a "specialtyId" mapped to
		// null takes this branch and throws NullPointerException on toString.
		if( map.containsKey("specialtyId") ) {
			rcvdDomain.specialtyId = map.get("specialtyId").toString();
			// specialtyName must be present and non-null here, while imageUrl may be absent and is
			// then left null.
			rcvdDomain.specialtyName = map.get("specialtyName").toString();
			rcvdDomain.imageUrl = map.get("imageUrl") == null ? null : map.get("imageUrl").toString();
		} else {
			rcvdDomain.displayName = map.get("DisplayName").toString();
			rcvdDomain.safeUrl = map.get("SafeUrl").toString();
			if( map.get("LogoImageId") != null ) {
				map.get("LogoImageId").toString();
			}
			// The logo URL comes from the "OriginalThumbnailImageUrl" entry of the nested
			// "LogoImage" map; without LogoImage, imageUrl stays null.
			rcvdDomain.imageUrl = map.get("LogoImage") == null ? null : ((HashMap<String, Object>)map.get("LogoImage")).get("OriginalThumbnailImageUrl").toString();
		}
		
		return rcvdDomain;
	}
	
	@Override
	public DomainModel getInstance( HashMap<String, Object> dataMap ) {
		return (DomainModel) this.fromMap( dataMap );
	}

	// The map is used as received.
	@Override
	public HashMap<String, Object> standardizeMap( HashMap<String, Object> dataMap ) {
		return dataMap;
	}
}
