/*
 * Parses one page of news results. standardizeMap extracts the paging counters as strings, and
 * getInstance parses them and converts each entry of the "news" list into a NewsItem through
 * NewsItem.fromMap. The items are collected in order on the returned page.
 */
package com.priratec.mimsconsult.domain;

import java.util.ArrayList;
import java.util.HashMap;

public final class NewsPage extends DomainModel {

	private HashMap<String, Object> data = null;

	private ArrayList<Object> rawNews = null;
	private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

	@Override
	public DomainModel getInstance(HashMap<String, Object> dataMap) {
		data = standardizeMap( dataMap );

		NewsPage rcvdDomain = new NewsPage();

		HashMap<String, Object> map = standardizeMap( dataMap );
		rcvdDomain.data = map;

		// standardizeMap turns a missing paging key into "", and Integer.parseInt("") throws
		// NumberFormatException, so totalCount, recordsPerPage and totalPage must all be present
		// and numeric.
		int totalCount = Integer.parseInt((String) map.get("totalCount"));
		int recordsPerPage = Integer.parseInt((String) map.get("recordsPerPage"));
		int totalPage = Integer.parseInt((String) map.get("totalPage"));
		String hasNextPage = map.get("hasNextPage").toString();
		String hasPreviousPage = map.get("hasPreviousPage").toString();

		// The news list is read from the original dataMap because standardizeMap does not carry it
		// over. A missing "news" key leaves rawNews null, and size() then throws
		// NullPointerException.
		ArrayList<Object> rawNews = (ArrayList<Object>) dataMap.get("news");
		rcvdDomain.rawNews = rawNews;
		for (int i = 0, c = rcvdDomain.rawNews.size(); i < c; i++) {
			NewsItem item = new NewsItem();
			item = item.fromMap((HashMap<String, Object>) rcvdDomain.rawNews.get( i ));
			rcvdDomain.newsItems.add( item );
		}

		return rcvdDomain;
	}

	@Override
	public HashMap<String, Object> standardizeMap(HashMap<String, Object> dataMap) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("totalCount", dataMap.containsKey("totalCount") ? dataMap.get("totalCount").toString() : "");
		map.put("recordsPerPage", dataMap.containsKey("recordsPerPage") ? dataMap.get("recordsPerPage").toString() : "");
		map.put("totalPage", dataMap.containsKey("totalPage") ? dataMap.get("totalPage").toString() : "");
		map.put("hasNextPage", dataMap.containsKey("hasNextPage") ? dataMap.get("hasNextPage").toString() : "");
		map.put("hasPreviousPage", dataMap.containsKey("hasPreviousPage") ? dataMap.get("hasPreviousPage").toString() : "");

		return map;
	}

}
