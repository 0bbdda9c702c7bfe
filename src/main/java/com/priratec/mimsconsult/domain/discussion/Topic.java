/*
 * Builds a Topic from one decoded discussion topic map. Plain fields are cast directly, the
 * creator goes through UserProfile, an optional shared link goes through SharedLink, and the
 * category name and discussion type lists are taken as given. TopicPage calls parse once for each
 * entry of a page.
 */
package com.priratec.mimsconsult.domain.discussion;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class Topic extends DomainModel {

	public int commentCount;
	public String createdOn;
	public SharedLink sharedInfo;
	public String id;
	public String title;
	public String imageUrl;
	public String description;
	public UserProfile creator;
	public int likeCount;
	public boolean liked;
	public String categoryName;

	private HashMap<String, Object> data = null;
	public ArrayList<String> discussionTypes = null;
	public ArrayList<String> discussionSubTypes = null;

	public final Topic parse(HashMap<String, Object> data) {

		this.data = standardizeMap(data);
		Topic topic = new Topic();
		topic.data = standardizeMap(data);

		topic.id = (String)this.data.get("Id");
		topic.title = (String)this.data.get("Title");
		topic.imageUrl = (String)this.data.get("TopicImageUrl");
		topic.description = (String)this.data.get("Description");
		topic.createdOn = (String)this.data.get("CreatedOn");
		// LikeCount and CommentCount must be non-null Integers, or unboxing throws
		// NullPointerException.
		topic.likeCount = (Integer)this.data.get("LikeCount");
		topic.commentCount = (Integer)this.data.get("CommentCount");

		// Creator is required, and its map gains a DisplayName_ entry.
		topic.creator = new UserProfile().parse((HashMap<String, Object>)this.data.get("Creator"));

		// LastComment is optional and parsed only when present; the result is not kept on the
		// topic.
		if(this.data.get("LastComment") != null) {
			CommentPreview commentPreview = new CommentPreview().parse((HashMap<String, Object>)this.data.get("LastComment"));
		}

		// A missing SharedTopicInfo leaves sharedInfo null, so callers must check it before use.
		if(this.data.get("SharedTopicInfo") == null) {
			topic.sharedInfo = null;
		}
		else {
			topic.sharedInfo = new SharedLink().parse((HashMap<String, Object>)this.data.get("SharedTopicInfo"));
		}
		// IsSharedUrlTopic and ILiked must be present as Booleans, or unboxing throws.
		boolean isSharedTopic = (Boolean)this.data.get("IsSharedUrlTopic");
		topic.liked = (Boolean)this.data.get("ILiked");
		topic.categoryName = (String)this.data.get("CategoryName");

		// The casts are unchecked, so element types are not verified, and a missing key gives null
		// rather than an empty list.
		topic.discussionTypes = (ArrayList<String>)data.get("DiscussionTypes");
		topic.discussionSubTypes = (ArrayList<String>)data.get("DiscussionSubTypes");

		return topic;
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
