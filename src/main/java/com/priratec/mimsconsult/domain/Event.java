/*
 * Turns an event map into an Event. standardizeMap converts up to twenty-seven known keys to
 * strings and rewrites the start and end dates from month/day/year text to "dd MMMM yyyy". fromMap
 * copies the id, name, dates and organiser onto a new instance. rawData is the caller's map
 * itself, and normalizedData holds the converted strings.
 */
package com.priratec.mimsconsult.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public final class Event extends DomainModel {
	
	public HashMap<String, Object> rawData = null;
	public HashMap<String, Object> normalizedData = null;
	
	public String eventId;
	public String eventName;
	public String startDate;
	public String endDate;
	public String organiser;

	/**
	 * Expects month, day and year separated by slashes. Each part is parsed as an integer, so
	 * 4/7/YYYY and 04/07/YYYY give the same result. The month is decremented because Calendar
	 * months start at zero: month 4 becomes index 3 and prints as April, with day 07. Too few
	 * slashes or non-numeric parts throw.
	 */
	private static String formatDate(String date) {
		String month = date.split("/")[0];
		String day = date.split("/")[1];
		String year = date.split("/")[2];

		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month) - 1;
		int d = Integer.parseInt(day);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Calendar is lenient by default, so out-of-range parts roll over instead of failing; day
		// 31 of month 4 becomes 01 May. The hour and minute keep the current clock's values, which
		// the pattern does not print.
		c.set(y, m, d);

		final SimpleDateFormat sdf = new SimpleDateFormat(
				"dd MMMM yyyy");
		final String utcTime = sdf.format(new Date());
		// Both the calendar and the formatter use UTC, so the printed day does not shift with the
		// device time zone. The month name follows the default locale.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String formattedDate = sdf.format(c.getTime());
		return formattedDate;
	}

	public Event fromMap(HashMap<String, Object> map){
		
		// As in the other models, the receiver's maps are overwritten too, while the parsed fields
		// go only on the returned copy.
		this.normalizedData = standardizeMap(map);
		this.rawData = map;
		
		Event copy = new Event();
		copy.normalizedData = this.standardizeMap(map);
		copy.rawData = map;
		
		copy.eventId = (String)this.normalizedData.get("event_id");
		copy.eventName = (String)this.normalizedData.get("event_name");
		copy.startDate = (String)this.normalizedData.get("start_date");
		copy.endDate = (String)this.normalizedData.get("end_date");
		
		String countryId = (String)this.normalizedData.get("country_id");
		String city = (String)this.normalizedData.get("city");
		String state = (String)this.normalizedData.get("state");
		String eventType = (String)this.normalizedData.get("event_type");
		String location = (String)this.normalizedData.get("location");
		String eventDetail = (String)this.normalizedData.get("event_detail");
		String regFee = (String)this.normalizedData.get("reg_fee");
		String audience = (String)this.normalizedData.get("audience");
		String specialityId = (String)this.normalizedData.get("speciality_id");
		String speciality = (String)this.normalizedData.get("speciality");
		// Reads the "organisor" key, the same spelling that standardizeMap writes.
		copy.organiser = (String)this.normalizedData.get("organisor");
		
		String telNo = (String)this.normalizedData.get("tel_no");
		String faxNo = (String)this.normalizedData.get("fax_no");

		String organisorWebsite = (String)this.normalizedData.get("organisor_website");
		String orgAddr = (String)this.normalizedData.get("org_addr");
		String status = (String)this.normalizedData.get("status");
		String modifiedTodayAccount = (String)this.normalizedData.get("mta");
		String modifiedDate = (String)this.normalizedData.get("p_date");
		String source = (String)this.normalizedData.get("source");
		String important = (String)this.normalizedData.get("important");
		String country = (String)this.normalizedData.get("country");
		String orgWebsite = (String)this.normalizedData.get("org_website");
		
		return copy;
		
	}

	@Override
	public DomainModel getInstance(HashMap map) {
		return this.fromMap(map);
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
		
		HashMap<String, Object> returnMap = new HashMap<String, Object>();

		// Only presence is checked, so a present key must hold a non-null value because toString
		// is called on it. Missing keys become ""; for example, a map without city gives "".
		returnMap.put("event_id", map.containsKey("event_id") ? map.get("event_id").toString() : "");
		returnMap.put("event_name", map.containsKey("event_name") ? map.get("event_name").toString() : "");
		returnMap.put("country_id", map.containsKey("country_id") ? map.get("country_id").toString() : "");
		returnMap.put("city", map.containsKey("city") ? map.get("city").toString() : "");
		returnMap.put("state", map.containsKey("state") ? map.get("state").toString() : "");
		returnMap.put("event_type", map.containsKey("event_type") ? map.get("event_type").toString() :"");
		returnMap.put("location", map.containsKey("location") ? map.get("location").toString() : "");
		returnMap.put("event_detail", map.containsKey("event_detail") ? map.get("event_detail").toString() : "");
		

    	// A failure here stores "" instead of propagating.
    	try {
    		returnMap.put("organisor_website", map.containsKey("organisor_website") ? map.get("organisor_website").toString() : "");
    	}catch(Exception e) {
    		returnMap.put("organisor_website", "");
    	}
    	returnMap.put("reg_fee", map.containsKey("reg_fee") ? map.get("reg_fee").toString() : "");
    	returnMap.put("audience", map.containsKey("audience") ? map.get("audience").toString() : "");
    	returnMap.put("speciality_id", map.containsKey("speciality_id") ? map.get("speciality_id").toString() : "");
    	returnMap.put("speciality", map.containsKey("speciality") ? map.get("speciality").toString() : "");
    	returnMap.put("organisor", map.containsKey("organisor") ? map.get("organisor").toString() : "");
    	returnMap.put("tel_no", map.containsKey("tel_no") ? map.get("tel_no").toString() : "");
    	returnMap.put("fax_no", map.containsKey("fax_no") ? map.get("fax_no").toString() : "");
    	returnMap.put("email", map.containsKey("email") ? map.get("email").toString() : "");
    	returnMap.put("org_website", map.containsKey("org_website") ? map.get("org_website").toString() : "");
    	returnMap.put("org_addr", map.containsKey("org_addr") ? map.get("org_addr").toString() : "");
    	returnMap.put("status", map.containsKey("status") ? map.get("status").toString() : "");
    	returnMap.put("mta", map.containsKey("mta") ? map.get("mta").toString() : "");
    	returnMap.put("p_date", map.containsKey("p_date") ? map.get("p_date").toString() : "");
    	returnMap.put("source", map.containsKey("source") ? map.get("source").toString() : "");
    	returnMap.put("important", map.containsKey("important") ? map.get("important").toString() : "");
    	returnMap.put("country", map.containsKey("country") ? map.get("country").toString() : "");
    	// Only the text before the first space is kept, so "4/7/YYYY 10:00 AM" passes "4/7/YYYY"
    	// to formatDate. A malformed start_date throws out of standardizeMap.
    	if(map.containsKey("start_date")) {
        	returnMap.put("start_date", formatDate(map.get("start_date").toString().split(" ")[0]));
		}else {
        	returnMap.put("start_date", "");
    	}

    	// A malformed end_date is swallowed and leaves no end_date entry, so fromMap sets endDate
    	// to null.
    	try {
    	
			if(map.containsKey("end_date")) {
				returnMap.put("end_date", formatDate(map.get("end_date").toString().split(" ")[0]));
			} else {
				returnMap.put("end_date", "");
			}
    	} catch(Exception e) {}
		
		return returnMap;
	}
	
}
