/*
 * Parses one page of discussion topics: the paging values are read, and each entry of the Topics
 * list is turned, in order, into a Topic on a new TopicPage.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicPage extends DomainModel {

	private ArrayList<Object> rawTopics = null;
	/**
	 * Starts empty for every instance; only the object returned by parse gets entries.
	 */
	public ArrayList<Topic> topics = new ArrayList<Topic>();

	private static String PAGE_INDEX_KEY        = "PageIndex";
	private static String PAGE_SIZE_KEY         = "PageSize";
	private static String HAS_NEXT_PAGE_KEY     = "HasNextPage";
	private static String HAS_PREVIOUS_PAGE_KEY = "HasPreviousPage";
	private static String TOPICS_KEY            = "Topics";

	private HashMap<String, Object> data = null;

	public final TopicPage parse(HashMap<String, Object> data) {

		this.data = standardizeMap(data);
		TopicPage page = new TopicPage();
		page.data = standardizeMap(data);

		// PageIndex, PageSize, HasNextPage and HasPreviousPage must be present with these types,
		// or unboxing throws, even though none of them is kept on the page.
		int pageIndex = (Integer)this.data.get(PAGE_INDEX_KEY);
		int pageSize = (Integer)this.data.get(PAGE_SIZE_KEY);
		boolean hasNextPage = (Boolean)this.data.get(HAS_NEXT_PAGE_KEY);
		boolean hasPreviousPage = (Boolean)this.data.get(HAS_PREVIOUS_PAGE_KEY);

		// Topics must be a list, since a null value throws at size(). An empty list gives a page
		// with no topics, and two topic maps give two topics in the same order.
		page.rawTopics = (ArrayList<Object>)data.get(TOPICS_KEY);

		for(int i = 0; i < page.rawTopics.size(); i++) {

			Topic topic = new Topic().parse((HashMap<String, Object>)page.rawTopics.get(i));
			page.topics.add(topic);
		}

		return page;
	}

	@Override
	public final DomainModel getInstance(HashMap data) {
		return this.parse(data);
	}

	@Override
	public final HashMap<String, Object> standardizeMap(HashMap<String, Object> data) {
		return data;
	}
}
